/*
 * Pairs a Fragment with a PermissionActivity.PermissionType value. Only the PermissionType is
 * readable, through getListener.
 */
package com.solsavo.scm_mobile.utilities;

import androidx.fragment.app.Fragment;

public class FragmentCallbackHolder {
    private Fragment fragment;
    private PermissionActivity.PermissionType listener;

    public FragmentCallbackHolder(Fragment fragment, PermissionActivity.PermissionType listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public PermissionActivity.PermissionType getListener() {
        return this.listener;
    }
}
