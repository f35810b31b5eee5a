/*
 * Three outcomes of a permission request, each given back the requester's holder.
 */
package com.solsavo.scm_mobile.utilities;

public interface PermissionCallback {
    void onGranted(FragmentCallbackHolder request);

    void onDenied(FragmentCallbackHolder request);

    void onNeverAskAgain(FragmentCallbackHolder request);
}
