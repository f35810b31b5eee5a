/*
 * Contract for receiving a Bundle of data through a single handleBundle call.
 */
package com.solsavo.scm_mobile.utilities;

import android.os.Bundle;

public interface BundleCallback  {
    void handleBundle(Bundle data);
}
