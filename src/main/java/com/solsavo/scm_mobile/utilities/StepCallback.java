/*
 * Callback with three hooks: a primary action, a secondary action and dismissal.
 */
package com.solsavo.scm_mobile.utilities;

public interface StepCallback {
    void onPrimaryAction();
    void onSecondaryAction();
    void onDismiss();
}
