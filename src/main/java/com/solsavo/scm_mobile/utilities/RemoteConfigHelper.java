/*
 * Wraps FirebaseRemoteConfig: the constructor sets a 1200-second minimum fetch interval, registers
 * in-app defaults from remote_config_defaults and starts a fetch. Each successful fetch is
 * activated so getBoolean and getLong see the new values; fetchConfigWithCallback also reports
 * success or failure to a Kotlin Function1.
 */
package com.solsavo.scm_mobile.utilities;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.solsavo.scm_mobile.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RemoteConfigHelper {

    private final FirebaseRemoteConfig remoteConfig;
    public static final Companion companion = new Companion(null);

    private final long fetchInterval;
    private final Gson gson;

    public RemoteConfigHelper() {
        this.gson = new Gson();
        fetchInterval = 1200L;  // seconds
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchInterval)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchConfig();
    }

    public final void fetchConfig() {

        // The interval goes to fetch as the cache expiration, so a fetch within 1200 seconds of
        // the last successful one returns cached values.
        remoteConfig.fetch(fetchInterval).addOnCompleteListener(task -> onFetchCompleted(this, task));
    }

    public final void fetchConfigWithCallback(Function1<Boolean, Unit> success) {

        remoteConfig.fetch(fetchInterval).addOnCompleteListener(task -> onFetchCompletedWithCallback(this, success, task));
    }



    /**
     * Returns the active value, or the in-app default when no fetched value for the key has been
     * activated.
     */
    public final boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }


    public final long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    private static final void onFetchCompleted(RemoteConfigHelper helper, Task task) {

        if (task.isSuccessful()) {
            helper.remoteConfig.activate();
        }
    }

    private static final void onFetchCompletedWithCallback(RemoteConfigHelper helper, Function1<Boolean, Unit> success, Task task) {

        if (task.isSuccessful()) {
            helper.remoteConfig.activate();

        }

        // Runs on failure too, with false; activate() returns a Task that is not awaited, so new
        // values may not be active yet when the callback runs.
        success.invoke(task.isSuccessful());
    }

    /**
     * Has no state or methods; the static companion field holds the instance created in this file.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
