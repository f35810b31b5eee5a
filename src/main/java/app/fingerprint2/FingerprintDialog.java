/*
 * A dialog fragment that runs a fingerprint check through FingerprintHelper and reports the
 * outcome to a FingerprintCallback. Callers set the callback, crypto object and stage before
 * showing it. onCreateView builds the helper and falls back to the PASSWORD stage when fingerprint
 * is not usable. The helper listens between onResume and onPause, only in the FINGERPRINT stage.
 * Cancel always dismisses the dialog, while a success dismisses it only when a callback is set.
 */
package app.fingerprint2;

import app.util.AppLog;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FingerprintDialog extends DialogFragment
   implements TextView.OnEditorActionListener, FingerprintHelper.Callback
{
   private FingerprintCallback callback;
   private Button cancelButton;
   private FingerprintManager.CryptoObject cryptoObject;
   private FingerprintHelper fingerprintHelper;
   /**
    * Starts as FINGERPRINT, and onResume uses it to decide whether the helper listens.
    */
   private Stage stage = Stage.FINGERPRINT;
   private View statusView;

   /**
    * Sets the stage before refreshing views, then stops the helper's listening.
    */
   private void switchToPassword()
   {
      stage = Stage.PASSWORD;
      updateViews();
      fingerprintHelper.stopListening();
   }

   private void updateViews()
   {
      // Only the FINGERPRINT stage sets the cancel button text and shows the status view; the
      // other two stages leave the views unchanged.
      switch(stage)
      {
         case FINGERPRINT:
            cancelButton.setText(2131691149);
            statusView.setVisibility(View.VISIBLE);
            break;
         case NEW_FINGERPRINT_ENROLLED:
         case PASSWORD:
            break;
      }
   }

   @Override
   public void onHelp()
   {
   }

   @Override
   public void onAuthenticated()
   {
      // Any exception from the callback or from dismiss is caught and dropped, and with no
      // callback set the dialog stays open.
      try
      {
         if(callback != null)
         {
            AppLog.error("FingerprintAuthenticationDialogFragment", "onAuthenticated");
            callback.onAuthenticated();
            dismiss();
         }
      }
      catch(Exception e)
      {
      }
   }

   public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject)
   {
      this.cryptoObject = cryptoObject;
   }

   public void setCallback(FingerprintCallback callback)
   {
      this.callback = callback;
   }

   /**
    * Only stores the stage and does not refresh views, so it must be called before the view is
    * created or resumed to take effect.
    */
   public void setStage(Stage stage)
   {
      this.stage = stage;
   }

   @Override
   public void onAttach(final Context context)
   {
      super.onAttach(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Retaining the instance keeps the callback, crypto object and helper across activity
      // recreation.
      setRetainInstance(true);
      setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      getDialog().setTitle(getString(2131691132));
      View v = inflater.inflate(2131427520, container, false);
      cancelButton = (Button)v.findViewById(2131231007);
      cancelButton.setOnClickListener
      (
         new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               if(callback != null)
               {
                  AppLog.error("FingerprintAuthenticationDialogFragment", "onAuthenticated");
                  callback.cancel();
               }
               dismiss();
            }
         }
      );

      statusView = v.findViewById(2131231588);

      // The helper is created here, so onPause and onResume depend on onCreateView having run
      // first.
      FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
      ImageView fingerprintImage = (ImageView)v.findViewById(2131231590);
      TextView fingerprintStatus = (TextView)v.findViewById(2131231591);
      fingerprintHelper = new FingerprintHelper(fingerprintManager, fingerprintImage, fingerprintStatus, this);
      // Views are set for the current stage first; if fingerprint is not usable, switchToPassword
      // then moves to PASSWORD and stops the helper.
      updateViews();
      if(!fingerprintHelper.isFingerprintUsable())
         switchToPassword();

      return v;
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
   {
      // Consumes the GO editor action; other actions return false so default handling still runs.
      if(actionId == EditorInfo.IME_ACTION_GO)
         return true;

      return false;
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // Stops listening whatever the stage is.
      fingerprintHelper.stopListening();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Listening restarts on every resume while the stage is still FINGERPRINT, using the crypto
      // object set before showing.
      if(stage == Stage.FINGERPRINT)
         fingerprintHelper.startListening(cryptoObject);
   }

   /**
    * NEW_FINGERPRINT_ENROLLED and PASSWORD are handled alike by updateViews.
    */
   public enum Stage
   {
      FINGERPRINT,
      NEW_FINGERPRINT_ENROLLED,
      PASSWORD
   }
}
