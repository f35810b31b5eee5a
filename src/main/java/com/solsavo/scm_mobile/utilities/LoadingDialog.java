/*
 * Shows and hides one shared, non-cancelable progress dialog whose text and background colour come
 * from stored settings. showLoading refreshes the static language and database helper, looks up
 * the localized loading label and passes it to showMessage on the singleton, which replaces any
 * dialog already tracked; hideLoading dismisses the tracked one. Exceptions in these paths are
 * printed rather than thrown.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;

public class LoadingDialog {
    /**
     * The only dialog that dismiss and showMessage act on; showDialog returns its dialog without
     * storing it here, so hideLoading cannot close that one.
     */
    private Dialog dialog = null;
    private static String language;
    private static ScmDBHelper dbHelper;
    private static LoadingDialog instance;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    private static void initLanguage(Context context) {
        dbHelper = ScmDBHelper.getInstance(context);
        language = SharedprefStorage.getInstance(context).getValue(IntentKeys.utilities.getLanguageCodeKey());
    }

    public static void showLoading(Context context) {
        try {
            initLanguage(context);
            // The label gets "..." appended, so a stored "Loading" shows as "Loading...".
            getInstance().showMessage(context, dbHelper.getConfigValue("ML_Common_Lbl_Loading",language) + "...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoading() {
        try {
            getInstance().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog createDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.StyledDialog);
        dialog.setContentView(R.layout.progress_dialog);

        SharedprefStorage pref = SharedprefStorage.getInstance(context);
        String languageColor = pref.getLanguage();

        // Color.parseColor throws IllegalArgumentException on a malformed value; showMessage
        // catches it after clearing the field, leaving no dialog tracked or shown.
        int color = Color.parseColor(languageColor);
        GradientDrawable background = SCMUtils.createRoundedGradientDrawable(1, color, color, 8);
        LinearLayout layout = dialog.findViewById(R.id.ll_progress_dialog);
        layout.setBackground(background);

        TextView tvMessage = dialog.findViewById(R.id.mTextView);
        tvMessage.setText(message);

        dialog.setCancelable(false);
        // A transparent window background lets the rounded drawable on the layout show its corners
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    public Dialog showDialog(Context context, String message) {
        Dialog dialog = createDialog(context, message);
        dialog.show();
        return dialog;
    }


    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(Context context, String message) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

            dialog = createDialog(context, message);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
