/*
 * Keeps one process-wide cache that reads a Google Sign-In account from a private
 * SharedPreferences file. getInstance creates it once under a static lock, and later calls return
 * the same object. getSignInAccount reads the default account id, then reads the entry stored
 * under googleSignInAccount:<id> and turns it into an account through GoogleSignInAccount.zaa.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInCache {
    private static SignInCache instance = null;
    private static final Lock instanceLock = new ReentrantLock();

    private final SharedPreferences prefs;
    private final Lock lock = new ReentrantLock();

    SignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept, so the cache outlives any Activity passed in.
                // Contexts passed in later calls are ignored.
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    // Preference keys are stored as "prefix:id"
    private static final String key(String value1, String value2) {
        return value1 + ":" + value2;
    }
    /**
     * Returns null when no default id is stored, when the keyed entry is missing, or when zaa
     * throws JSONException. For example, id 42 is looked up under googleSignInAccount:42.
     */
    public GoogleSignInAccount getSignInAccount() {
        String string = getString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        if (!TextUtils.isEmpty(string)) {
            string = getString(key("googleSignInAccount", string));
            if (string != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.zaa(string);
                } catch (JSONException e) {
                }
            }
        }
        return googleSignInAccount;
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            String string = this.prefs.getString(key, null);
            return string;
        } finally {
            this.lock.unlock();
        }
    }
}
