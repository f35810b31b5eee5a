/*
 * Keeps one process-wide list of hooks behind a lazily created singleton and forwards each
 * lifecycle call to every hook registered at that moment, in registration order. Registering,
 * removing and copying the list lock the instance, but each forwarding method calls the hooks
 * outside the lock. As a result, a hook may register or unregister hooks during a callback without
 * a ConcurrentModificationException, and the change applies from the next event on.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the lifecycle events of the thermostat screens (ThermoBaseActivity) on to the hooks
 * registered here, e.g. a vendor sign-in flow waiting for its redirect. reset() drops them all.
 */
public class ActivityHooks {
    private static ActivityHooks instance;
    private final List<Hook> hooks = new ArrayList<>();

    /** One receiver of the events; override only what is needed. */
    public interface Hook {
        default void onCreate(Activity activity) { }
        default void onNewIntent(Activity activity, Intent intent) { }
        default void onPause(Activity activity) { }
        default void onResume(Activity activity) { }
        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    }

    public static synchronized ActivityHooks getInstance() {
        if (instance == null) {
            instance = new ActivityHooks();
        }
        return instance;
    }

    public synchronized void register(Hook hook) {
        // Duplicates are detected with equals, so registering the same hook twice still delivers
        // each event to it once.
        if (!hooks.contains(hook)) hooks.add(hook);
    }

    public synchronized void unregister(Hook hook) {
        hooks.remove(hook);
    }

    public synchronized void reset() {
        hooks.clear();
    }

    private synchronized List<Hook> snapshot() {
        // Forwarding iterates this copy, not the live list, so a hook removed during dispatch may
        // still receive the event already in progress.
        return new ArrayList<>(hooks);
    }

    public void onCreate(Activity activity) {
        for (Hook hook : snapshot()) hook.onCreate(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (Hook hook : snapshot()) hook.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        for (Hook hook : snapshot()) hook.onPause(activity);
    }

    public void onResume(Activity activity) {
        for (Hook hook : snapshot()) hook.onResume(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Hook hook : snapshot()) hook.onActivityResult(activity, requestCode, resultCode, data);
    }
}
