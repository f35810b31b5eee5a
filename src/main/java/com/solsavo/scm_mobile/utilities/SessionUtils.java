/*
 * Shows a network error alert whose title, message and button text come from the database config
 * for the saved language code, with built-in English text for any empty value.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;

public abstract class SessionUtils{
	public static void show(final Context context){
		final ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(context);
		String languageCode = SharedprefStorage.getInstance(context).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Each lookup key is a string resource's text, read for the saved language.
			String okBtnText = scmDBHelper.getConfigValue(context.getString(R.string.scm_ok), languageCode);
			String networkError = scmDBHelper.getConfigValue(context.getString(R.string.scm_errorTitle), languageCode);
			String errorDes = scmDBHelper.getConfigValue(context.getString(R.string.scm_errorDescription), languageCode);
			if (okBtnText.isEmpty())
				okBtnText = "Ok";
			if (networkError.isEmpty())
				networkError = "Network Error";
			if (errorDes.isEmpty())
				errorDes = "Seems like there is a problem with your internet connection. Check" +
						" your network and try again.";
			builder.setTitle(networkError);
			// Not cancelable, so back presses and outside taps don't close it; only the button
			// does.
			builder.setMessage(errorDes)
					.setCancelable(false)
					.setPositiveButton(okBtnText,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									try{
										dialog.cancel();
									}catch (Exception e){
										e.printStackTrace();
									}

								}
							});
			// Create the AlertDialog object
			Dialog dialog = builder.create();
			if(!dialog.isShowing()){
				dialog.show();
			}

		}catch (Exception e){
			// Any failure, such as a context that can't host a dialog window, is printed and no
			// dialog appears.
			e.printStackTrace();
		}
	}

}
