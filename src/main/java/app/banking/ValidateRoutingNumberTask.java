/*
 * Looks up a bank by routing number in the background and updates a form with the result. The
 * constructor starts the task at once, and onPreExecute shows a shared loading indicator.
 * fetchBankName calls the web service. showBankName hides the indicator and keyboard, then either
 * clears the input and shows an invalid-number message or writes the bank name and reveals
 * bankNameLayout.
 */
package app.banking;

import app.util.AppLog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account3.WebServices;

public class ValidateRoutingNumberTask extends AsyncTask {

    private Context context;
    private EditText routingInput;
    private LinearLayout bankNameLayout;
    private String bankName;


    public ValidateRoutingNumberTask(Context context, String routingNumber, EditText routingInput, LinearLayout bankNameLayout) {

        this.context = context;
        this.routingInput = routingInput;
        this.bankNameLayout = bankNameLayout;

        // The routing number travels as the single execute argument and is read back as params[0].
        this.execute(new String[]{routingNumber});
    }

    protected String fetchBankName(String... params){

        try {
            bankName  =  WebServices.getBankNameByRoutingNumber(params[0]);

        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns null if the lookup throws.
        return bankName;
    }

    protected void showBankName(String result){
        super.onPostExecute(result);
        try {
            LoadingDialog.hideLoading();
            SCMUtils.hideKeyboard(context);
            // A null result throws here and is caught, so only the indicator and keyboard get
            // hidden.
            if(!result.equalsIgnoreCase("") && !result.equalsIgnoreCase(null)){

                JSONArray jsonArrayResult = new JSONArray(result);

                JSONObject jsonObjectResult = null;


                // isNull(0) is true for an empty array or a JSON null first element; both are
                // treated as an unknown routing number.
                if(jsonArrayResult.isNull(0)) {

                    routingInput.setText("");

                    bankNameLayout.setVisibility(View.GONE);

                    ScmAppSettings.ScmUtils utils = ScmAppSettings.utilities;
                    utils.showMessageDialog(context, ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.ML_LabelKey_Invalidroutingnumber),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(utils.getLanguageCodeKey())));
                }else {

                    jsonObjectResult = jsonArrayResult.optJSONObject(0);
                    String bnkname  = jsonObjectResult.optString("BankName").toString();

                    AppLog.debug("ValidateRoutingNumberAsyncTask", bnkname.toString());

                    // The bank name replaces the routing number in routingInput itself.
                    routingInput.setText("" + bnkname);

                    bankNameLayout.setVisibility(View.VISIBLE);

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchBankName((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showBankName((String)o);
    }

    @Override
    protected void onPreExecute() {
        LoadingDialog.showLoading(context);
    }
}
