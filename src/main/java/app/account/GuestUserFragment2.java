/*
 * Runs a form for inviting a guest user to one of the signed-in user's accounts, or for editing,
 * revoking or re-notifying a guest passed in the "GuestUser" argument. Creating the view starts a
 * chain of calls: the account list is requested, its success requests the role list, and only when
 * roles arrive does the form switch to edit or invite mode and set which buttons show, based on
 * GlobalAccess permission keys. The account and role are picked from a dialog whose inner adapter
 * writes the chosen value straight into this fragment's views and roleId. A static date picker
 * writes into the static dateView. Every API result comes back through onSuccess or onMessage
 * keyed by a tag string, and those handlers dismiss the progress dialog shown before each request.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.myaccount.controller.GuestUserTermsAndCondition;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.ui.ActivityRecyclerAdapter;
import app.util.AppLog;
import app.util.Utils;
import account.api.AccountApi;
import app.account2.AccountServiceParser;
import ui.devicedialog.DeviceSelectDialog;
import app.model.GuestUser;
import app.model.UserAccount;
import app.model.UserRole;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class GuestUserFragment2 extends BaseFragment implements ApiCallback {
    /**
     * Filled from the GET_USER_ACCOUNT_TAG response; the adapter reads its entries as plain
     * strings.
     */
    private ArrayList accountList;
    private EditText emailInput;
    private TextView revokeText;
    private LinearLayout detailsRowOne;
    private LinearLayout detailsRowTwo;
    private View detailsDividerOne;
    private View detailsDividerTwo;
    private TextView accountNameView;
    private TextView accountValueView;
    private LinearLayout resendLayout;
    private TextAwesome newUserIcon;
    private TextAwesome infoIcon;
    /**
     * Null means invite mode and non-null means edit mode; only showGuestDetails sets it, and
     * onSubmitClick reads it to choose between add and update.
     */
    private String guestUserId;
    /**
     * Read from preferences in onCreateView before the first request; it is sent as the requesting
     * user with account, add and update calls.
     */
    private String currentUserId = "";
    private ArrayList otherList;
    /**
     * Taken from the arguments in onCreateView so the details rows can be shown before any data
     * loads.
     */
    GuestUser initialGuestUser = null;
    private TextView termsLink;
    private AccountApi presenter;
    private CheckBox termsCheckBox;
    private LinearLayout accountLayout;
    private LinearLayout dateLayout;
    private TextView roleView;
    private Dialog selectionDialog;
    public Button submitButton;
    /**
     * Static so that the static DatePickerFragment, which holds no reference to this fragment, can
     * write the picked date; it points at the view from the most recent onCreateView.
     */
    static TextView dateView;
    private EditText nameInput;
    private TextView accountNumberView;
    /**
     * List of UserRole objects from GET_USER_ROLE_TAG, shown in the role picker.
     */
    private ArrayList roleList;
    /**
     * Set either by fillGuestForm from the guest being edited or by a role row click; it is sent
     * with add and update requests.
     */
    private String roleId;
    private LinearLayout roleLayout;
    /**
     * Set only in the GET_USER_ROLE_TAG handler in edit mode, so revoke does nothing until roles
     * have loaded.
     */
    private GuestUser guestUser;

    /**
     * Builds the same add request as onSubmitClick, except that the caller's email address
     * replaces currentUserId; its result also arrives under INVIVE_GUEST_USER_TAG.
     */
    private void inviteGuestUser(String emailAddress) {
        presenter.addGuestAccessRequestDefault(
                "INVIVE_GUEST_USER_TAG",
                accountNumberView.getText().toString(),
                nameInput.getText().toString(),
                roleId,
                emailInput.getText().toString(),
                dateView.getText().toString(),
                emailAddress,
                getLanguageCode(),
                getPrefStorage().getValue(ScmAppSettings.Keys.getCustomerIdKey())
        );
    }

    /**
     * Opens the terms screen as a separate activity on top of the host, leaving this fragment in
     * place.
     */
    private void onTermsLinkClick(View view) {
        requireActivity().startActivity(new Intent(requireActivity(), GuestUserTermsAndCondition.class));
    }

    /**
     * A request is sent only when all four fields are non-empty, the terms box is checked and the
     * email passes Utils.isValidEmail; otherwise the user sees one error dialog and focus moves to
     * the field at fault.
     */
    private void onSubmitClick(View view) {
        if (!accountNumberView.getText().toString().isEmpty() && !nameInput.getText().toString().isEmpty() && !roleView.getText().toString().isEmpty() && !emailInput.getText().toString().isEmpty() && termsCheckBox.isChecked()) {
            if (Utils.isValidEmail(emailInput.getText().toString())) {
                ((BaseActivity) requireActivity()).showProgressDialog();
                // The progress dialog shown above is dismissed by onSuccess or onMessage when the
                // reply comes back; update also carries guestUserId so the server changes the
                // existing guest instead of adding a new one.
                if (guestUserId == null) {
                    presenter.addGuestAccessRequestDefault(
                            "INVIVE_GUEST_USER_TAG",
                            accountNumberView.getText().toString(),
                            nameInput.getText().toString(),
                            roleId,
                            emailInput.getText().toString(),
                            dateView.getText().toString(),
                            currentUserId,
                            getLanguageCode(),
                            getPrefStorage().getValue(ScmAppSettings.Keys.getCustomerIdKey())
                    );
                    // Returning here keeps the email error below from showing after a request has
                    // been sent.
                    return;
                } else {
                    presenter.addUpdateGuestAccessRequestUser(
                            "INVIVE_GUEST_USER_TAG",
                            accountNumberView.getText().toString(),
                            nameInput.getText().toString(),
                            roleId,
                            emailInput.getText().toString(),
                            dateView.getText().toString(),
                            currentUserId,
                            getLanguageCode(),
                            guestUserId,
                            getPrefStorage().getValue(ScmAppSettings.Keys.getCustomerIdKey())
                    );
                    return;
                }
            }
            // Reached only when every field is filled and the terms box is checked, but the email
            // address is rejected as malformed.
            emailInput.requestFocus();
            showErrorDialog(getDbHelper().getConfigValue(getString(2131690780), getLanguageCode()));
            return;
        }
        // More than one missing input gets a single generic message
        int i = accountNumberView.getText().toString().isEmpty() ? 1 : 0;
        if (nameInput.getText().toString().isEmpty()) {
            i++;
        }
        if (roleView.getText().toString().isEmpty()) {
            i++;
        }
        if (emailInput.getText().toString().isEmpty()) {
            i++;
        }
        if (!termsCheckBox.isChecked()) {
            i++;
        }
        // Example: an empty name plus an unchecked terms box gives i = 2, so the generic alert
        // shows; an empty role alone gives i = 1, and the checks below handle it.
        if (i > 1) {
            ScmAppSettings.Keys.showAlert(requireActivity(), getDbHelper().getLabel(getString(2131689720), getLanguageCode()));
            return;
        }
        // At this point at most one input is missing, so only one of the following checks, taken
        // in the order account, name, role, email, terms, can match.
        if (accountNumberView.getText().toString().isEmpty()) {
            accountNumberView.requestFocus();
            showErrorDialog(getDbHelper().getLabel(getString(2131690521), getLanguageCode()));
            return;
        }
        if (nameInput.getText().toString().isEmpty()) {
            nameInput.requestFocus();
            showErrorDialog(getDbHelper().getConfigValue(getString(2131690577), getLanguageCode()));
            return;
        }
        if (roleView.getText().toString().isEmpty()) {
            roleView.requestFocus();
            showErrorDialog(getDbHelper().getConfigValue(getString(2131690827), getLanguageCode()));
            return;
        }
        if (emailInput.getText().toString().isEmpty()) {
            emailInput.requestFocus();
            showErrorDialog(getDbHelper().getConfigValue(getString(2131690780), getLanguageCode()));
        } else if (!termsCheckBox.isChecked()) {
            termsCheckBox.requestFocus();
            showErrorDialog(getDbHelper().getConfigValue(getString(2131689952), getLanguageCode()));
        }
    }

    /**
     * guestUser is non-null only in edit mode after roles have loaded, so a tap on the toolbar
     * text before that is ignored.
     */
    private void onRevokeClick(View view) {
        GuestUser guestUser = this.guestUser;
        if (guestUser != null) {
            showRevokeDialog(requireActivity());
        }
    }

    /**
     * The title and button label are looked up by resource string through the db helper; any
     * exception thrown while building, such as requireActivity on a detached fragment, is caught
     * and printed, and then no dialog appears.
     */
    public void showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getDbHelper().getLabel(getString(2131689763), getLanguageCode()));
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            builder.setMessage("" + message)
                    .setCancelable(true)
                    .setPositiveButton(getDbHelper().getLabel(getString(2131689776), getLanguageCode()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_addguest, container, false);
        // This text view belongs to the host activity's toolbar, not to this layout, so it
        // outlives the fragment; it is hidden here and again in onStop, and onSuccess shows it
        // only in edit mode.
        revokeText = (TextView) requireActivity().findViewById(R.id.toolbarEditIcon);
        revokeText.setText(getText(2131691586));
        revokeText.setVisibility(View.GONE);
        initDependencies();
        // Must be read before getInviteUserAccountNumber below, which sends it.
        this.currentUserId = getPrefStorage().getValue(ScmAppSettings.Keys.getUserIdKey());
        newUserIcon = (TextAwesome) view.findViewById(R.id.new_user_info);
        infoIcon = (TextAwesome) view.findViewById(R.id.guest_user_icon_info);
        Bundle args = getArguments();
        // Any non-null argument bundle hides the new-user icon, whereas onSuccess switches to edit
        // mode only if the "GuestUser" key is present.
        if (args != null) {
            initialGuestUser = (GuestUser) args.getSerializable("GuestUser");
            newUserIcon.setVisibility(View.GONE);
        } else {
            newUserIcon.setVisibility(View.VISIBLE);
        }
        // Set before the hint lookups below, which all go through getDbHelper.
        setDbHelper(ScmDBHelper.getInstance(requireActivity()));
        accountLayout = (LinearLayout) view.findViewById(R.id.account_data_layout);
        dateLayout = (LinearLayout) view.findViewById(R.id.add_guest_date_layout);
        accountNumberView = (TextView) view.findViewById(R.id.accountNumber);
        termsCheckBox = (CheckBox) view.findViewById(R.id.terms_checkbox);
        accountNumberView.setHint(getDbHelper().getLabel("ML_SERVICE_Place_Mandatory", getLanguageCode()));
        submitButton = (Button) view.findViewById(R.id.inviteButton);
        dateView = (TextView) view.findViewById(R.id.add_guest_date_text);
        dateView.setHint(getDbHelper().getLabel("ML_SERVICE_Place_Optional", getLanguageCode()));
        roleView = (TextView) view.findViewById(R.id.role_type_text);
        roleView.setHint(getDbHelper().getLabel("ML_SERVICE_Place_Mandatory", getLanguageCode()));
        nameInput = (EditText) view.findViewById(R.id.guest_user_name_input);
        nameInput.setHint(getDbHelper().getLabel("ML_SERVICE_Place_Mandatory", getLanguageCode()));
        emailInput = (EditText) view.findViewById(R.id.guest_user_email_input);
        emailInput.setHint(getDbHelper().getLabel("ML_SERVICE_Place_Mandatory", getLanguageCode()));
        roleLayout = (LinearLayout) view.findViewById(R.id.add_guest_role_layout);
        detailsRowOne = (LinearLayout) view.findViewById(R.id.guest_more_info_row);
        detailsRowTwo = (LinearLayout) view.findViewById(R.id.guest_last_login_row);
        detailsDividerOne = view.findViewById(R.id.guest_more_info_div);
        detailsDividerTwo = view.findViewById(R.id.guest_more_info_div2);
        accountNameView = (TextView) view.findViewById(R.id.guestUserAccountSelectText);
        accountValueView = (TextView) view.findViewById(R.id.guestUserDateSelectText);
        termsLink = (TextView) view.findViewById(R.id.terms_condition_text);
        resendLayout = (LinearLayout) view.findViewById(R.id.guest_user_resend_notify);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                onTermsLinkClick(view2);
            }
        });
        // Passing this fragment as the callback routes every request made through presenter to
        // onSuccess, onMessage, onError or onJsonError here.
        presenter = new AccountApi(new AccountServiceParser(), this);
        ((BaseActivity) requireActivity()).showProgressDialog();
        // Begins the chain: onSuccess for this tag requests roles, and the progress dialog shown
        // above stays up until the roles reply or an error message arrives.
        presenter.getInviteUserAccountNumber("GET_USER_ACCOUNT_TAG", this.currentUserId);
        // The account and role rows share showSelectionDialog; the type string picks the header,
        // the list and the adapter constructor.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuestUserFragment2 guestUserFragment2 = GuestUserFragment2.this;
                guestUserFragment2.showSelectionDialog(guestUserFragment2.requireActivity(), "Account");
            }
        });
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuestUserFragment2 guestUserFragment2 = GuestUserFragment2.this;
                guestUserFragment2.showSelectionDialog(guestUserFragment2.requireActivity(), "Role");
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date reaches the form through the static dateView, not through a
                // callback to this fragment.
                new DatePickerFragment().show(requireActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        // Only letters, digits, underscore and space are accepted in the name
        nameInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source, as sent for deletions, is returned unchanged, so removing
                // characters is never blocked.
                if (!source.toString().equals("") && source.length() != 0) {
                    return source.toString().matches("[A-Za-z0-9_ ]+") ? source : source.toString().substring(0, source.toString().length() - 1);
                }
                return source;
            }
        }});
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                onSubmitClick(view2);
            }
        });
        revokeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                onRevokeClick(view2);
            }
        });
        // In edit mode this sets guestUserId and shows the details rows right away; with no
        // argument it hides the rows and clears guestUserId.
        showGuestDetails(initialGuestUser);
        getGlobalAccess().translateViews((ViewGroup) view);
        return view;
    }

    /**
     * Static nested dialog that needs no reference to the fragment; it sends its result only
     * through GuestUserFragment2.dateView.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date date = sdf.parse((month + 1) + "/" + day + "/" + year);
                GuestUserFragment2.dateView.setText("" + sdf.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * If anything below throws, the exception is printed and dialog is returned as null.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog dialog = null;
            try {
                Calendar cal = Calendar.getInstance();
                // One day in milliseconds, 86,400,000, taken from now to get the picker's starting
                // date.
                long delay = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                cal.setTimeInMillis(cal.getTimeInMillis() - delay);
                int year = cal.get(1);
                int month = cal.get(2);
                int day = cal.get(5);
                dialog = new DatePickerDialog(requireActivity(), this, year, month, day);
                DatePicker dp = dialog.getDatePicker();
                try {
                    // Days before the current moment cannot be chosen; a failure here is printed
                    // and the dialog is still built.
                    dp.setMinDate(System.currentTimeMillis());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dp.setCalendarViewShown(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

    /**
     * Not cancelable, so the user has to press Yes or No; Yes sends the revoke and the reply comes
     * back under REVOKE_GUEST_ACCESS_TAG.
     */
    public void showRevokeDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getDbHelper().getLabel(requireActivity().getResources().getString(R.string.revoke), getLanguageCode()));
        alertDialogBuilder
                .setMessage(getDbHelper().getLabel(requireActivity().getResources().getString(R.string.revokemsg), getLanguageCode()))
                .setCancelable(false)
                .setPositiveButton(getDbHelper().getLabel(requireActivity().getResources().getString(R.string.yes), getLanguageCode()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ((BaseActivity) requireActivity()).showProgressDialog();
                                // Reads the guestUser field, which onRevokeClick checked was
                                // non-null before opening this dialog.
                                presenter.revokeGuestUserAccess("REVOKE_GUEST_ACCESS_TAG", "" + guestUser.getGuestUserId(), getLanguageCode());
                            }
                        }
                )
                .setNegativeButton(getDbHelper().getLabel(requireActivity().getResources().getString(R.string.no), getLanguageCode()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Each call builds a new dialog and stores it in selectionDialog, which both the cancel text
     * and the adapter's row click close.
     */
    public void showSelectionDialog(Context context, final String type) {
        this.selectionDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_DialogWhenLarge);
        this.selectionDialog.requestWindowFeature(1);
        this.selectionDialog.setContentView(R.layout.accountselectionlayout);
        RecyclerView recyclerView = (RecyclerView) this.selectionDialog.findViewById(R.id.accountRecycleView);
        TextView cancelText = (TextView) this.selectionDialog.findViewById(R.id.myAccountaccountCancelTextView);
        TextView headerText = (TextView) this.selectionDialog.findViewById(R.id.title);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuestUserFragment2.this.selectionDialog.cancel();
            }
        });
        ArrayList temp_list = new ArrayList<>();
        // The type is compared ignoring case; the header label comes from the db helper.
        if (type.equalsIgnoreCase("Account")) {
            headerText.setText(getDbHelper().getLabel("ML_Billing_lbl_AccNum", getLanguageCode()));
            temp_list = this.accountList;
        } else {
            headerText.setText(getDbHelper().getLabel("ML_Role", getLanguageCode()));
            temp_list = this.otherList;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // "Role" uses the role constructor, which leaves listType empty; anything else uses the
        // account constructor with listType "Account Number", which is how the adapter decides
        // whether a click fills accountNumberView or roleView.
        if (type.equalsIgnoreCase("Role")) {
            recyclerView.setAdapter(new GuestAccountAdapter(requireActivity(), this.roleList));
        } else {
            recyclerView.setAdapter(new GuestAccountAdapter(requireActivity(), temp_list, "Account Number"));
        }
        this.selectionDialog.setCancelable(true);
        this.selectionDialog.show();
    }

    /**
     * Shown after each successful invite, update, revoke or resend; its OK button closes the
     * dialog and pops the host's back stack, taking the user back a screen.
     */
    public void showMessageDialog(Context context, String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            String OK = ScmDBHelper.getTranslatedText(requireContext(), getString(R.string.ok));
            String error = ScmDBHelper.getTranslatedText(requireContext(), getString(R.string.error));
            // Fallback labels used when the translation lookup returns an empty string.
            if (OK.isEmpty()) {
                OK = "Ok";
            }
            if (error.isEmpty()) {
                error = "Message";
            }
            alertDialogBuilder.setTitle(error);
            alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.cancel();
                        ((Myaccount_Screen) requireActivity()).popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors reported through this callback are ignored, and the progress dialog is not dismissed
     * here.
     */
    @Override
    public void onError(String message, String tag) {
    }

    /**
     * Hides the progress dialog, then shows the platform network-error handling when the message
     * equals ApiConstants.NETWORK_ERROR, or otherwise shows the message text itself.
     */
    @Override
    public void onMessage(String errorMessage, String tag, int errorCode, ApiResponse response) {
        ((BaseActivity) requireActivity()).dismissProgressDialog();
        if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        } else {
            Utils.showUpdateAlert(requireActivity(), errorMessage);
        }
    }

    @Override
    public void onJsonError(JSONException e, String tag) {
    }

    /**
     * Dispatches on the tag given when the request was made; a response that is null, lacks a tag
     * or is not successful goes to the else branch, which hides progress and shows the response's
     * error message.
     */
    @Override
    public void onSuccess(ApiResponse getResponse, String responseTag) {
        if (getResponse != null && responseTag != null && getResponse.isSuccess()) {
            switch (responseTag) {
                case "GET_USER_ACCOUNT_TAG":
                    // The account list is stored and roles are requested next; progress stays
                    // visible until the roles reply.
                    this.accountList = (ArrayList) getResponse.getData();
                    this.presenter.getUserRole("GET_USER_ROLE_TAG", getLanguageCode());
                    break;
                case "GET_USER_ROLE_TAG":
                    this.roleList = (ArrayList) getResponse.getData();
                    // Edit mode depends on a GuestUser being present in the arguments, not only on
                    // the bundle existing; guestUser is set before fillGuestForm, which reads the
                    // field for the role name.
                    if (getArguments() != null && getArguments().getSerializable("GuestUser") != null) {
                        this.guestUser = (GuestUser) getArguments().getSerializable("GuestUser");
                        fillGuestForm(this.guestUser);
                        // Permission keys decide separately whether revoke and update are offered
                        // on an existing guest.
                        if (!GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.RevokeButton.EditOnly")) {
                            revokeText.setVisibility(8);
                        } else {
                            revokeText.setVisibility(0);
                        }

                        submitButton.setText(getDbHelper().getLabel("ML_ACCOUNT_Button_Update", getLanguageCode()));
                        showGuestDetails(this.guestUser);
                        if (!GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.EditButton.EditOnly")) {
                            submitButton.setVisibility(8);
                        } else {
                            submitButton.setVisibility(0);
                        }
                    } else {
                        // Invite mode: the invite permission decides whether submit shows, and
                        // revoke stays hidden.
                        if (!GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.InviteUserButton.EditOnly")) {
                            submitButton.setVisibility(8);
                        } else {
                            submitButton.setVisibility(0);
                        }
                        revokeText.setVisibility(8);
                        submitButton.setText(getDbHelper().getLabel("ML_OTP_Btn_Submit", getLanguageCode()));
                    }
                    ((BaseActivity) requireActivity()).dismissProgressDialog();
                    break;
                // Add and update share this tag, so both end in the same message dialog and back
                // navigation.
                case "INVIVE_GUEST_USER_TAG":
                    ((BaseActivity) requireActivity()).dismissProgressDialog();
                    showMessageDialog(requireActivity(), getResponse.getMessage());
                    break;
                case "REVOKE_GUEST_ACCESS_TAG":
                    ((BaseActivity) requireActivity()).dismissProgressDialog();
                    showMessageDialog(requireActivity(), getResponse.getMessage());
                    break;

                case "MYACCOUNT_CHECK_MULTIPLE_EMAILADDRESS":
                    ArrayList uAcctList = (ArrayList) getResponse.getData();
                    // With more than one account entry the user picks one and its email address is
                    // sent; a null pick only hides progress, and zero or one entry sends
                    // currentUserId instead.
                    if (uAcctList != null && uAcctList.size() > 1) {
                        DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog(requireActivity());
                        deviceSelectDialog.showDialog(uAcctList, new DeviceSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(UserAccount data) {
                                if (data == null) {
                                    ((BaseActivity) requireActivity()).dismissProgressDialog();
                                    return;
                                }
                                inviteGuestUser(data.getEmailAddress());
                            }
                        });
                    } else {
                        inviteGuestUser(this.currentUserId);
                    }
                    return;
                // Reply to the resend control set up in showGuestDetails.
                case "RESEND_GUEST_USER_TAG":
                    ((BaseActivity) requireActivity()).dismissProgressDialog();
                    showMessageDialog(requireActivity(), getResponse.getMessage());
                    break;
            }
        } else {
            ((BaseActivity) requireActivity()).dismissProgressDialog();
            ScmAppSettings.utilities.showMessage(requireActivity(), getResponse.getErrorMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The revoke text is part of the host toolbar, so it is hidden when this fragment stops to
        // keep it off other screens.
        this.revokeText.setVisibility(View.GONE);
    }

    /**
     * Put into the form the guest being edited; the email and account cannot be changed in edit
     * mode, while the name, role and date can.
     */
    private void fillGuestForm(GuestUser guestUser) {
        nameInput.setText(guestUser.getName());
        accountNumberView.setText(guestUser.getAccountNumber());
        emailInput.setText(guestUser.getEmail());
        // Concatenation stores the role id as a string, the form that add and update requests
        // take.
        this.roleId = "" + guestUser.getRoleId();
        this.emailInput.setEnabled(false);
        this.accountLayout.setClickable(false);
        dateView.setText(guestUser.getExpiryDate());
        // Reads the guestUser field rather than the parameter, so the field must be set first, as
        // the only caller does.
        roleView.setText(this.guestUser.getRoleName());
    }

    /**
     * Called with initialGuestUser from onCreateView and again with guestUser once roles load;
     * null hides the details rows and clears guestUserId, which puts submit in add mode.
     */
    private void showGuestDetails(GuestUser guestUser) {
        if (guestUser == null) {
            detailsRowOne.setVisibility(View.GONE);
            detailsRowTwo.setVisibility(View.GONE);
            detailsDividerOne.setVisibility(View.GONE);
            detailsDividerTwo.setVisibility(View.GONE);
            this.guestUserId = null;
            return;
        }
        detailsRowOne.setVisibility(View.VISIBLE);
        detailsRowTwo.setVisibility(View.VISIBLE);
        detailsDividerOne.setVisibility(View.VISIBLE);
        detailsDividerTwo.setVisibility(View.VISIBLE);
        accountNameView.setText(guestUser.getAccountName());
        accountValueView.setText(guestUser.getLastLoginDate());
        guestUserId = String.valueOf(guestUser.getGuestUserId());
        // The resend control is shown only for status "2", and the ResendButton permission check
        // below can hide it again.
        if (guestUser.getStatus().equalsIgnoreCase("2")) {
            resendLayout.setVisibility(View.VISIBLE);
        } else {
            resendLayout.setVisibility(View.GONE);
        }
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.ResendButton.EditOnly")) {
            resendLayout.setVisibility(View.GONE);
        }
        // A new listener replaces the previous one on each call; it sends the id of the guest
        // passed in and shows progress until RESEND_GUEST_USER_TAG or an error message arrives.
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) requireActivity()).showProgressDialog();
                if (accountNumberView.getText().toString() != null && nameInput.getText().toString() != null && roleView.getText().toString() != null && emailInput.getText().toString() != null) {
                    presenter.resendGuestUserEmail("RESEND_GUEST_USER_TAG", "" + guestUser.getGuestUserId(), getLanguageCode());
                }
            }
        });
    }

    /**
     * Serves both pickers: the constructor used decides which list is non-null, and listType
     * decides which form field a row click fills.
     */
    public class GuestAccountAdapter extends ActivityRecyclerAdapter {
        ArrayList accountItems;
        String listType;
        ArrayList roleItems;

        public GuestAccountAdapter(Activity activity, ArrayList accounts, String listName) {
            super(activity);
            this.accountItems = accounts;
            this.listType = listName;
        }

        /**
         * Role constructor; the empty listType sends clicks and check marks down the role path.
         */
        public GuestAccountAdapter(Activity activity, ArrayList roles) {
            super(activity);
            this.listType = "";
            this.roleItems = roles;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_selection_row, parent, false);
            return new AccountViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            ArrayList arrayList = this.accountItems;
            if (arrayList != null) {
                return arrayList.size();
            }
            ArrayList arrayList2 = this.roleItems;
            if (arrayList2 != null) {
                return arrayList2.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindView((AccountViewHolder) holder, position);
        }

        /**
         * Holds the row's root view, which takes the click, and its title and check views.
         */
        public class AccountViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View rowView;
            CheckedTextView checkBox;

            public AccountViewHolder(View itemView) {
                super(itemView);
                this.rowView = itemView;
                this.titleView = (TextView) itemView.findViewById(R.id.account_type_text);
                this.checkBox = (CheckedTextView) itemView.findViewById(R.id.checkBox);
            }
        }

        public void bindView(AccountViewHolder holder, int position) {

            String titleString = "";

            // Role rows show UserRole names and account rows show the account strings as they are.
            if (this.roleItems != null) {
                titleString = ((UserRole) this.roleItems.get(position)).getRoleName();
            } else {
                titleString = (String) this.accountItems.get(position);
            }
            holder.titleView.setText(titleString);
            holder.rowView.setTag(position);
            final CheckedTextView checkBox = holder.checkBox;
            final String editTextVal = titleString;
            // The row matching the value already in the form is checked, comparing
            // case-insensitively against the trimmed field text; when the field is empty the check
            // state is left as it was.
            if (this.listType.equalsIgnoreCase("Account Number")) {
                if (!accountNumberView.getText().toString().isEmpty()) {
                    if (accountNumberView.getText().toString().trim().equalsIgnoreCase((String) this.accountItems.get(position))) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            } else if (!roleView.getText().toString().isEmpty()) {
                if (((UserRole) roleList.get(position)).getRoleName().equalsIgnoreCase(roleView.getText().toString().trim())) {
                    AppLog.debug("MyAccount_Invite_GuestUser", "set Checked true");
                    checkBox.setChecked(true);
                } else {
                    AppLog.debug("MyAccount_Invite_GuestUser", "set Checked false");
                    checkBox.setChecked(false);
                }
            }
            // A click checks the row, copies its title into the form, stores the role id for role
            // rows, and closes the picker.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Integer) view.getTag()).intValue();
                    checkBox.setChecked(true);
                    if (listType.equalsIgnoreCase("Account Number")) {
                        accountNumberView.setText(editTextVal);
                    } else {
                        roleId = ((UserRole) roleItems.get(position)).getRoleId();
                        roleView.setText(editTextVal);
                    }
                    selectionDialog.cancel();
                }
            });
            holder.rowView.setTag(position);
        }
    }
}
