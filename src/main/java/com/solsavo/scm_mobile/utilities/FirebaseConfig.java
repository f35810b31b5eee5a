/*
 * Captures three identifiers once, at construction: the application and project IDs from the
 * default FirebaseApp's options, and a web client ID string resource read through the GlobalAccess
 * context; the getters only return those stored values.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.solsavo.scm_mobile.R;

import java.util.Objects;

public final class FirebaseConfig {

    private String firebaseAppId;
    private String firebaseProjectId;
    private String label;

    public FirebaseConfig() {
        firebaseAppId = "";
        firebaseProjectId = "";
        label = "";

        // Each ID must be non-null, otherwise Objects.requireNonNull throws a NullPointerException
        // and no instance is built, so the empty-string defaults above never survive a successful
        // construction.
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        FirebaseOptions options = firebaseApp != null ? firebaseApp.getOptions() : null;
        firebaseAppId = options != null ? options.getApplicationId() : null;
        Objects.requireNonNull(firebaseAppId);
        FirebaseApp firebaseApp1 = FirebaseApp.getInstance();
        FirebaseOptions options1 = firebaseApp1 != null ? firebaseApp1.getOptions() : null;
        firebaseProjectId = options1 != null ? options1.getProjectId() : null;
        Objects.requireNonNull(firebaseProjectId);
        Context GAC = GlobalAccess.getInstance();
        Objects.requireNonNull(GAC);
        label = GAC.getResources().getString(R.string.firebase_web_client_id);
    }

    public final String getFirebaseAppId() {
        return firebaseAppId;
    }

    public final String getFirebaseProjectId() {
        return firebaseProjectId;
    }

    public final String getLabel() {
        return label;
    }
}
