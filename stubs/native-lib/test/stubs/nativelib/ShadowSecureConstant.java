// Stand-in for the app's native library "native-lib" (libnative-lib.so, not in the tree), which
// com.solsavo.scm.gcm.SecureConstant loads with System.loadLibrary and whose native methods return
// the app's hidden constants as ciphertext. The library can't be had, and its constants stay hidden:
// under Robolectric this shadow answers each native method with an empty value instead, so nothing is
// decoded and no plain text takes a constant's place. SecureConstant's getters then yield "", and the
// code's own paths for a failed encryption (they catch and go on) are the ones that run.
// A test-side file (stubs/native-lib/test is a test source root: it needs Robolectric). Registered in
// src/test/resources/robolectric.properties:
//   instrumentedPackages=com.solsavo.scm.gcm   (Robolectric then turns System.loadLibrary into a no-op
//                                               and routes the native methods to this shadow)
//   shadows=stubs.nativelib.ShadowSecureConstant
package stubs.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.solsavo.scm.gcm.SecureConstant", isInAndroidSdk = false)
public class ShadowSecureConstant {

    /** What the library would hand back in place of each hidden constant. */
    private static final String PLACEHOLDER = "";

    @Implementation
    protected String ALAE() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String ALSH() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String AP() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String APADD() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String AU() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String NCI() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String NCS() {
        return PLACEHOLDER;
    }

    @Implementation
    protected String enck() {
        return PLACEHOLDER;
    }
}
