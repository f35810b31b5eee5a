package app.session;

import com.solsavo.scm_mobile.utilities.GlobalAccess;

/**
 * The logged-in user's session: stop() ends its inactivity countdown, clearSession() also drops
 * what the session cached (allowed policies, labels) and its expired flag.
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void stop() {
        GlobalAccess.getInstance().stopSessionTimer();
    }

    public void clearSession() {
        stop();
        GlobalAccess globalAccess = GlobalAccess.getInstance();
        globalAccess.clearAllowedSet();
        globalAccess.getCache().clear();
        globalAccess.sessionExpired = false;
    }
}
