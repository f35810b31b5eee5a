/*
 * Shows the account's guest users in a list and lets the user resend a pending invitation.
 * onCreateView wires the views and calls loadGuestUsers. The reply under LIST_GUEST_USER_TAG
 * either fills the list through GuestUserAdapter or shows the empty-state text. Each row's resend
 * link posts RESEND_GUEST_USER_TAG, and the message dialog for that reply reloads the list when
 * closed with OK. The invite button and header belong to the hosting activity, so the fragment
 * rewrites their text and shows or hides the button as it resumes and pauses.
 */
package app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.AccountServiceParser;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.util.Utils;

import account.api.AccountApi;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import constants.ApiConstants;
import response.ApiResponse;
import app.model.GuestUser;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Receives both API replies through ApiCallback. It casts its activity to BaseActivity for the
 * progress dialog and to Myaccount_Screen for the invite screen, so the hosting activity must be
 * of both types.
 */
public class GuestUserFragment extends Fragment implements ApiCallback {

    /**
     * Found in the activity's layout, not this fragment's, so it is shared with whatever else that
     * activity shows.
     */
    public TextView inviteButton;
    private TextView headerText, listTitle;
    private RecyclerView guestUserList;
    private String languageCode;
    private SharedprefStorage prefStorage;
    private AccountApi guestPresenter;
    private GlobalAccess globalAccess;
    private TextView emptyStateText;
    private ScmDBHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every step runs inside one try. If any step throws, the rest of the setup is skipped,
        // including the first load and the invite listener, and later callbacks may meet null
        // fields.
        View rootView = inflater.inflate(R.layout.fragment_guest_user, container, false);
        try {
            // This button and the header at login_header_text are both looked up on the activity,
            // so the activity must contain those ids when this view is created.
            inviteButton = (TextView) getActivity().findViewById(R.id.invite_guest_btn);
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            headerText = (TextView) getActivity().findViewById(R.id.login_header_text);
            listTitle = (TextView) rootView.findViewById(R.id.lbl_listTitle);
            listTitle.setText(dbHelper.getConfigValue(getResources().getString(R.string.lbl_guestListTitle), languageCode));
            headerText.setText(dbHelper.getConfigValue(getResources().getString(R.string.lbl_guestUserTitle), languageCode));
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            guestUserList = (RecyclerView) rootView.findViewById(R.id.guestUserList);
            guestUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
            guestPresenter = new AccountApi(new AccountServiceParser(), this);
            emptyStateText = rootView.findViewById(R.id.txtViewEmpty);
            emptyStateText.setText(dbHelper.getConfigValue(getResources().getString(R.string.lbl_addGuestEmptyText), languageCode));
            // The title stays hidden until a reply with at least one guest arrives.
            listTitle.setVisibility(View.GONE);
            loadGuestUsers();
            // Passing null asks the activity for the invite screen with no existing guest, while a
            // row tap passes its own guest.
            inviteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((Myaccount_Screen) getActivity()).showInviteGuest(null);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Shows the activity's progress dialog and requests the list for the stored user id; onSuccess
     * or onMessage dismisses the dialog.
     */
    private void loadGuestUsers() {
        ((BaseActivity) getActivity()).showProgressDialog();
        guestPresenter.getInviteUserData("LIST_GUEST_USER_TAG", prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), languageCode);
    }

    /**
     * The button appears only when the permission check allows it. Its text is reset each time
     * because onPause changes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.InviteUserButton.EditOnly")) {
            inviteButton.setVisibility(View.VISIBLE);
        }
        inviteButton.setText(getString(R.string.lbl_invite_guest));
    }

    @Override
    public void onPause() {
        // Resets the shared button's text and hides it, so it does not stay on screen for the
        // activity's next view.
        super.onPause();
        inviteButton.setText(getString(R.string.lbl_addGuest));
        inviteButton.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error, String api_tag) {

    }

    /**
     * For the list tag, any non-network message is treated as an empty list and shows the
     * empty-state text. For other tags the message is shown as an alert.
     */
    @Override
    public void onMessage(String msg, String api_tag, int noResultErrorCode, ApiResponse errorObj) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (msg.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else {
            if (api_tag.equalsIgnoreCase("LIST_GUEST_USER_TAG")) {
                guestUserList.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
                listTitle.setVisibility(View.GONE);
            } else if (api_tag.equalsIgnoreCase("LIST_GUEST_USER_TAG")) {
                Utils.showUpdateAlert(getActivity(), msg);
            } else {
                Utils.showUpdateAlert(getActivity(), msg);
            }
        }
    }

    /**
     * A successful reply with an unknown tag does nothing, and the progress dialog stays open. A
     * null, untagged or unsuccessful reply closes the dialog and shows the response's error
     * message.
     */
    @Override
    public void onSuccess(ApiResponse response, String api_tag) {
        if (response != null && api_tag != null && response.isSuccess()) {
            if (api_tag.equals("LIST_GUEST_USER_TAG")) {
                ArrayList<GuestUser> guestUsers = (ArrayList<GuestUser>) response.getData();
                ((BaseActivity) getActivity()).dismissProgressDialog();
                // A null or empty list gets the same empty-state view that a list-tag message gets
                // in onMessage.
                if (guestUsers != null && guestUsers.size() > 0) {
                    guestUserList.setVisibility(View.VISIBLE);
                    emptyStateText.setVisibility(View.GONE);
                    listTitle.setVisibility(View.VISIBLE);
                    // Each load sets a new adapter, which replaces the rows instead of merging
                    // them.
                    GuestUserAdapter guestUserAdapter = new GuestUserAdapter(guestUsers);
                    guestUserList.setAdapter(guestUserAdapter);
                } else {
                    guestUserList.setVisibility(View.GONE);
                    emptyStateText.setVisibility(View.VISIBLE);
                    listTitle.setVisibility(View.GONE);
                }
            } else if (api_tag.equals("RESEND_GUEST_USER_TAG")) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                // The dialog's OK reloads the list, so a status change caused by the resend shows
                // up without leaving the screen.
                showMessageDialog(getActivity(), response.getMessage());
            }
        } else {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            Utils.showUpdateAlert(getActivity(), response.getErrorMessage());
        }
    }

    @Override
    public void onJsonError(JSONException error, String api_tag) {

    }

    /**
     * Builds an alert that cannot be cancelled, so OK is the only way out and every dismissal
     * triggers loadGuestUsers. The OK label comes from the config table and falls back to "Ok"
     * when it is empty; the title is fixed text.
     */
    public void showMessageDialog(Context context, String messageInInput) {
        try {
            String positiveText = "", title = "";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            //get positive button text
            positiveText = dbHelper.getConfigValue(context.getString(R.string.lbl_ok), languageCode);
            if (positiveText.isEmpty())
                positiveText = "Ok";
            title = "Message";
            builder.setTitle(title);
            builder.setMessage(messageInInput)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                                loadGuestUsers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Dialog alert11 = builder.create();
            if (!alert11.isShowing())
                alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the reply's list as given. The resend label is looked up once per adapter, not once
     * per row.
     */
    class GuestUserAdapter extends RecyclerView.Adapter {

        private ArrayList guestUsers;
        private String resendLabel = null;

        public GuestUserAdapter(ArrayList guestUsers) {
            this.guestUsers = guestUsers;

            resendLabel = dbHelper.getConfigValue(getResources().getString(R.string.lbl_resend), languageCode);
        }

        /**
         * A null entry skips every step, so a recycled holder keeps the text and listeners of the
         * row it showed before.
         */
        public void bindGuestUser(final GuestUserViewHolder holder, int position) {
            final GuestUser guestUser = (GuestUser) guestUsers.get(position);
            if (guestUser != null) {
                holder.nameText.setText(guestUser.getName());
                holder.emailText.setText(guestUser.getEmail());
                holder.statusText.setText(guestUser.getStatus());

                bindResendButton(holder, guestUser);

                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Myaccount_Screen) getActivity()).showInviteGuest(guestUser);
                    }
                });
            }
        }

        private void bindResendButton(GuestUserViewHolder holder, final GuestUser guestUser) {
            // A status of "Pending", in any letter case, shows the link. Any other status uses
            // INVISIBLE rather than GONE, so the row keeps its layout. A null status throws here.
            if (guestUser.getStatus().equalsIgnoreCase("Pending"))
                holder.resendButton.setVisibility(View.VISIBLE);
            else
                holder.resendButton.setVisibility(View.INVISIBLE);

            holder.resendButton.setText(resendLabel);

            holder.resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getActivity()).showProgressDialog();
                    // The guest's id is turned into text by string concatenation and sent under
                    // the resend tag.
                    guestPresenter.resendGuestUserEmail("RESEND_GUEST_USER_TAG", "" + guestUser.getId(), languageCode);
                }
            });
        }

        @Override
        public GuestUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View itemView = inflater.from(parent.getContext()).inflate(R.layout.guest_user_list_item, parent, false);
            return new GuestUserViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates GuestUserViewHolder.
            GuestUserViewHolder customHolder = (GuestUserViewHolder) holder;
            bindGuestUser(customHolder, position);
        }

        @Override
        public int getItemCount() {
            return guestUsers.size();
        }
    }

    /**
     * Caches the row's views. A failed lookup is caught, which leaves the later fields null.
     */
    public class GuestUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, emailText, statusText;
        private RelativeLayout contentLayout;

        private TextView resendButton = null;

        public GuestUserViewHolder(View itemView) {
            super(itemView);
            try {
                nameText = (TextView) itemView.findViewById(R.id.name_text);
                emailText = (TextView) itemView.findViewById(R.id.email_text);
                statusText = (TextView) itemView.findViewById(R.id.status);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.guest_user_content_layout);

                resendButton = (TextView) itemView.findViewById(R.id.resendButton);
                // OR-ing in the underline flag keeps any paint flags already set on the view.
                resendButton.setPaintFlags(resendButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
