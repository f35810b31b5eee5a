/*
 * Edits budget-limit alert settings: three threshold checkboxes (fifty, seventyFive, ninety) and a
 * decimal "others" amount. onCreateView copies the incoming arguments into the fields and widgets,
 * attaches input filters, and may lock the form when the user lacks edit permission. The save
 * button reads the widgets back into the same fields and passes them on in a bundle. The bundle
 * goes either to Setting_Activity.onBudgetSelected or to the NotificationPreferenceFragment found
 * by tag, which is then shown while this fragment is hidden. The nested DecimalInputFilter limits
 * how many digits the amount field accepts.
 */
package app.location;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.notification.NotificationPreferenceFragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BudgetFragment extends Fragment {

    public TextView titleView;
    private CheckBox fiftyCheck,seventyFiveCheck,ninetyCheck;
    private EditText othersInput;

    private String moduleName,othersValue;
    private Button saveButton;

    private GlobalAccess globalAccess;
    private SharedprefStorage prefs;
    private String savedValue;
    private ScmDBHelper dbHelper = null;
    /**
     * These mirror the three checkboxes: they are filled from the arguments on creation and from
     * the checkboxes on save.
     */
    private boolean fifty,seventyFive,ninety;
    public BudgetFragment() {
        // Required empty public constructor
    }
    /**
     * Any exception here is only printed and leaves the fields null. onCreateView's first
     * globalAccess use then throws inside its own try, so the rest of the setup is skipped.
     */
    private void loadPreferences() {
        try {
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            savedValue = prefs.getString(ScmAppSettings.utilities.getLanguageCodeKey());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindViews(View view) {
        // headerTitle is looked up in the host activity's layout, not in this fragment's view.
        titleView = (TextView) getActivity().findViewById(R.id.headerTitle);
        saveButton=(Button)view.findViewById(R.id.save_btn);
        othersInput=(EditText)view.findViewById(R.id.average_bill_others);
        fiftyCheck=(CheckBox)view.findViewById(R.id.limit_amount_fifty);
        seventyFiveCheck=(CheckBox)view.findViewById(R.id.limit_amount_seventyFive);
        ninetyCheck=(CheckBox)view.findViewById(R.id.limit_amount_ninety);
        othersInput=(EditText)view.findViewById(R.id.average_bill_others);
    }
    /**
     * Needs bindViews to have run first. When the permission key is not allowed, the save button
     * is removed and the three checkboxes are passed to the host's setReadable. That cast throws
     * unless the host is a Notification_Prefernce_Activity.
     */
    private void applyReadOnlyMode() {
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.NotificationPrefrence.SaveButton.EditOnly")) {
            saveButton.setVisibility(View.GONE);
            ((Notification_Prefernce_Activity) getActivity()).setReadable(fiftyCheck);
            ((Notification_Prefernce_Activity) getActivity()).setReadable(seventyFiveCheck);
            ((Notification_Prefernce_Activity) getActivity()).setReadable(ninetyCheck);
            othersInput.setEnabled(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View rootView= inflater.inflate(R.layout.fragment_average_budget_limit_amount,container, false);
        // Must run before the try below, which uses globalAccess straight away.
        loadPreferences();
        try {
            globalAccess.translateViews((ViewGroup) rootView);
            bindViews(rootView);
            // Both filters run in array order on every edit: DecimalInputFilter(5,2) caps the
            // digit counts, then DecimalRangeFilter is given the bounds 0.1 and 100.00.
            othersInput.setFilters(new InputFilter[]{new DecimalInputFilter(5,2), new DecimalRangeFilter("0.1","100.00")});
            Bundle args = getArguments();
            if (args != null) {
                // Bundle keys are case-sensitive. Callers must use these exact keys, which differ
                // from the lowercase keys save writes for restoreArguments.
                moduleName = args.getString("MODULENAME");
                // getBoolean yields false for a missing key, so an absent flag leaves its checkbox
                // unchecked.
                fifty=args.getBoolean("FiFTY");
                seventyFive=args.getBoolean("SEVENTYFIVE");
                ninety=args.getBoolean("NINETY");
                othersValue=args.getString("OTHERS");
                args.getSerializable("filterData");

                    if(fifty){
                        fiftyCheck.setChecked(true);
                    }else{
                        fiftyCheck.setChecked(false);
                    }
                    if(seventyFive){
                        seventyFiveCheck.setChecked(true);
                    }else{
                        seventyFiveCheck.setChecked(false);
                    }
                    if(ninety){
                        ninetyCheck.setChecked(true);
                    }else{
                        ninetyCheck.setChecked(false);
                    }
                    othersInput.setText(othersValue);
                    // setText passes through the input filters, so re-reading the field keeps
                    // othersValue equal to what the field shows. A blank field leaves the argument
                    // value in place.
                    if(!othersInput.getText().toString().trim().equalsIgnoreCase("")){
                        othersValue=othersInput.getText().toString();
                    }
                    // This is called only when arguments are present, so a fragment created
                    // without them keeps an editable form.
                    applyReadOnlyMode();

            }
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
               try {
                   InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                   // Hiding the keyboard is best-effort: any failure is swallowed and saving still
                   // goes on.
                   imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);

               }catch (Exception ex){

               }

                    fifty=fiftyCheck.isChecked();
                    seventyFive=seventyFiveCheck.isChecked();
                    ninety=ninetyCheck.isChecked();
                    // An empty field is saved as "0". Only the exact empty string counts; text
                    // made of spaces is kept as typed.
                    if(othersInput.getText().toString().equalsIgnoreCase("")){
                        othersValue="0";
                    }
                    else {
                        othersValue=othersInput.getText().toString();
                    }

                    // The transaction is begun before the branch below but is committed only on
                    // the NotificationPreferenceFragment path.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    NotificationPreferenceFragment notificationPreferenceFragment = (NotificationPreferenceFragment) getFragmentManager().findFragmentByTag("Notification_Preference_Fragment");

                    BudgetFragment budgetLimitAmountFragment = (BudgetFragment) getFragmentManager().findFragmentByTag("Budget_Fragment");
                    Bundle bundle = new Bundle();
                    // moduleName is fixed to BUDGET_LIMIT; the other values come from the widgets
                    // just read.
                    bundle.putString("moduleName", "BUDGET_LIMIT");
                    bundle.putBoolean("fifty",fifty);
                    bundle.putBoolean("seventyfive", seventyFive);
                    bundle.putBoolean("ninety",ninety);
                    bundle.putString("others", othersValue);

                    // When no fragment carries that tag and the host is a Setting_Activity, the
                    // bundle goes to the activity and this fragment is left as it is.
                    if (notificationPreferenceFragment == null && getActivity() instanceof Setting_Activity) {
                        ((Setting_Activity) getActivity()).onBudgetSelected(bundle);
                        return;
                    }
                    // Hands the new values to the preference fragment, then swaps visibility in
                    // one transaction rather than popping the back stack.
                    notificationPreferenceFragment.restoreArguments(bundle);
                    ft.show(notificationPreferenceFragment);
                    ft.hide(budgetLimitAmountFragment);
                    ft.commit();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        return rootView;
    }
    //Decimal Input filter
    public class DecimalInputFilter implements InputFilter {
        /**
         * Compiled once per filter. With (5,2) the pattern is [0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?
         * which accepts up to four digits with an optional point and one decimal, an empty string,
         * or a lone point.
         */
        Pattern mPattern;

        public DecimalInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the text already in the field (dest) is matched, not the text after the edit,
            // so any value that still matches lets one more character in. With (5,2), "1234"
            // matches and a fifth digit is accepted, while "12345" fails and the next insertion
            // returns "" and is dropped. In the same way, "12.3" allows a second decimal but
            // "12.34" blocks further input.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            // null keeps the source text as typed.
            return null;
        }

    }
}
