/*
 * Shows one category of notification delivery methods (text, email, IVR, push) as RecyclerView
 * rows, each with a checkbox and an editable phone or email field. The constructor takes the
 * category's list from the hosting activity and works on that same list, so toggles and edits made
 * in a row are written straight into the activity's data. A cloned snapshot taken at construction
 * decides whether a row click calls addMethod or removeMethod on the item. Phone fields get a
 * TextWatcher that regroups input as XXX-XXX-XXXX and stores the formatted text, while email
 * fields store text exactly as typed. The context must be a Notification_Prefernce_Activity that
 * is also a BaseActivity, since both casts are made.
 */
package app.notification;

import app.base.BaseActivity;
import app.thermostat.NotificationDetail;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NotificationPreferenceAdapter extends RecyclerView.Adapter {
    /**
     * The category's list as the activity holds it; it is not copied, so writes to its elements
     * reach the activity.
     */
    private ArrayList items;
    /**
     * Clones of the items taken once in the constructor; it records each row's enabled state at
     * that moment and is only read afterwards.
     */
    private ArrayList copiedItems;
    private Context context;
    /**
     * Feature flags read once in the constructor; a false flag hides every row of that channel.
     */
    private boolean textEnabled;
    private boolean ivrEnabled;
    private boolean emailEnabled;
    private boolean pushEnabled;
    /**
     * Labels looked up once for the current language and reused on every bind.
     */
    private String textLabel;
    private String emailLabel;
    private String ivrLabel;
    private String pushLabel;
    private String hintText;
    /**
     * Language code passed to every label lookup; "EN" when the context cannot supply one.
     */
    private String language;

    public NotificationPreferenceAdapter(Context context, String category) {

        this.context = context;

        // Any failure here, including a context that is not a BaseActivity, falls back to "EN"
        // instead of stopping construction.
        try {
            language = ((BaseActivity) context).getLanguage();

        } catch (Exception e) {
            e.printStackTrace();
            language = "EN";
        }

        // Picks the activity's list by category key; a key not listed here leaves items null.
        switch (category) {
            case "BILLING":
                items = ((Notification_Prefernce_Activity) context).billingNotifications;
                break;
            case "BUDGET":
                items = ((Notification_Prefernce_Activity) context).budgetNotifications;
                break;
            case "DR":
                items = ((Notification_Prefernce_Activity) context).additionalNotifications;
                break;
            case "CONNECTME":
                items = ((Notification_Prefernce_Activity) context).connectMeNotifications;
                break;
            case "LEAKALERT":
                items = ((Notification_Prefernce_Activity) context).leakAlertNotifications;
                break;
            case "HIGHUSAGE":
                items = ((Notification_Prefernce_Activity) context).highUsageNotifications;
                break;
            case "SERVICE":
                items = ((Notification_Prefernce_Activity) context).serviceNotifications;
                break;
            case "OUTAGE":
                items = ((Notification_Prefernce_Activity) context).outageNotifications;
                break;
        }

        copiedItems = new ArrayList<NotificationDetail>();
        // The snapshot must be taken before any row is bound, because binding may write fallback
        // values into items.
        copiedItems = cloneItems(items);


        emailEnabled = ((BaseActivity) context).getDbHelper().isFeatureEnabled("MyAccount.Settings.Email");
        ivrEnabled = ((BaseActivity) context).getDbHelper().isFeatureEnabled("MyAccount.Settings.IVR");
        textEnabled = ((BaseActivity) context).getDbHelper().isFeatureEnabled("MyAccount.Settings.Text");
        pushEnabled = ((BaseActivity) context).getDbHelper().isFeatureEnabled("MyAccount.Settings.PushNotification");

        // String resources serve as lookup keys for getLabelText together with language.
        textLabel = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.text_notification_method), language);
        emailLabel = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.Notifications_Email), language);
        ivrLabel = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.ivr_notification_method), language);
        pushLabel = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.IDS_SCM_PUSH_NOTIFICATION), language);

        // The same hint text is used for every row, whatever its channel.
        hintText = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.IDS_SCM_ENTER_DE_ELECTRICITY), language);
    }

    @Override
    public int getItemViewType(int position) { return super.getItemViewType(position); }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns PreferenceViewHolder.
        final PreferenceViewHolder preferenceViewHolder = (PreferenceViewHolder) holder;
        bindItem(preferenceViewHolder, position);
    }

    @Override
    public int getItemCount() {

        // Returns 0 when items is null or empty.
        int size = 0;
        if (items != null && items.size() > 0) {
            size = items.size();
        }

        return size;
    }

    public ArrayList getItems() {
        return items;
    }

    public NotificationDetail getItem(int position) {
        // The raw list element is cast; position must be within 0..getItemCount()-1.
        return (NotificationDetail) items.get(position);
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView;
        // Inflated without attaching to the parent; RecyclerView attaches the row itself.
        itemView = inflater.inflate(R.layout.listitem_notification_preference, parent, false);

        return new PreferenceViewHolder(itemView);
    }

    /**
     * Fills a row from the item at position: checkbox and field visibility from isEnabled, then
     * one branch per channel that sets visibility, label, text and watcher, then the click
     * listeners. Text is set while no watcher is attached and the new watcher is added afterwards,
     * so filling the field neither reformats it nor writes to the item.
     */
    public void bindItem(final PreferenceViewHolder holder, final int position) {
        final NotificationDetail item = getItem(position);

        // A null item leaves the recycled row showing what it showed before.
        if (item != null) {
            // The field is refilled below; the watcher of a recycled row must not write it into the old item.
            holder.input.removeTextChangedListener(holder.watcher);

            final boolean checked = item.isEnabled();
            // The channel name is matched case-insensitively; any name other than TEXT, EMAIL, IVR
            // or PUSH leaves label, text and watcher unset.
            final String type = item.getChannelName();

            // value must be non-null, since equalsIgnoreCase is called on it below.
            final String value = item.getEmailOrPhone();


            holder.checkBox.setChecked(checked);
            holder.input.setHint(hintText);

            if (checked) {
                holder.input.setVisibility(View.VISIBLE);
            } else {
                holder.input.setVisibility(View.GONE);
            }

            // The activity's phone number, with dashes added if it is ten characters without any.
            String phone = formatPhone(getActivity().phoneNumber);
            String contactInfo = getActivity().secondaryContact;


            if (type.equalsIgnoreCase("TEXT")) {
                setContainerVisible(holder, textEnabled);
                holder.label.setText(textLabel);

                // An empty stored value is replaced by the activity's phone number: the field
                // shows the formatted form, while the item gets the raw number as the activity
                // holds it.
                if (value.equalsIgnoreCase("")) {
                    holder.input.setText(phone);
                    ((NotificationDetail) items.get(position)).setEmailOrPhone(getActivity().phoneNumber);
                } else {
                    holder.input.setText(formatPhone(value));
                }

                setupPhoneField(holder, position);

            } else if (type.equalsIgnoreCase("EMAIL")) {
                setContainerVisible(holder, emailEnabled);
                holder.label.setText(emailLabel);

                // Clears any 12-character length filter left on a recycled row by a phone channel,
                // so longer email addresses are not cut off.
                holder.input.setFilters(new InputFilter[]{});

                // Same fallback as for phone rows, using the activity's email address for both the
                // field and the item.
                if (value.equalsIgnoreCase("")) {
                    holder.input.setText(getActivity().emailAddress);
                    ((NotificationDetail) items.get(position)).setEmailOrPhone(getActivity().emailAddress);
                } else {
                    holder.input.setText(value);
                }

                // Email text goes into the item on every change, unformatted.
                holder.watcher = emailWatcher(holder, position);
                holder.input.addTextChangedListener(holder.watcher);
                holder.input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

            } else if (type.equalsIgnoreCase("IVR")) {
                setContainerVisible(holder, ivrEnabled);

                if (value.equalsIgnoreCase("")) {
                    holder.input.setText(phone);
                    ((NotificationDetail) items.get(position)).setEmailOrPhone(getActivity().phoneNumber);
                } else {
                    holder.input.setText(formatPhone(value));
                }

                setupPhoneField(holder, position);
                holder.label.setText(ivrLabel);

            } else if (type.equalsIgnoreCase("PUSH")) {
                // Push rows use the phone fallback, formatting and watcher, the same as text and
                // IVR rows.
                setContainerVisible(holder, pushEnabled);

                if (value.equalsIgnoreCase("")) {
                    holder.input.setText(phone);
                    ((NotificationDetail) items.get(position)).setEmailOrPhone(getActivity().phoneNumber);
                } else {
                    holder.input.setText(formatPhone(value));
                }

                setupPhoneField(holder, position);
                holder.label.setText(pushLabel);
            }

            // After toggleItem flips the enabled flag, the choice between removeMethod and
            // addMethod comes from the snapshot, not the new state: each click on a row that was
            // enabled at construction calls removeMethod, and each click on one that was disabled
            // calls addMethod. position and item are fixed at bind time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(holder, position);

                    if (((NotificationDetail) copiedItems.get(position)).isEnabled()){
                        ((NotificationDetail) items.get(position)).removeMethod(item.getChannelName());
                    }
                    if (!((NotificationDetail) copiedItems.get(position)).isEnabled()){
                        ((NotificationDetail) items.get(position)).addMethod(item.getChannelName());
                    }
                }
            });

            // Picks the explanation per channel; PUSH and any other name keep msg empty, so an
            // empty message is passed to the dialog.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = "";
                    if (type.equalsIgnoreCase("TEXT")) {
                        msg = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.alert_change_text), language);
                        System.out.println("Text print");
                    } else if (type.equalsIgnoreCase("EMAIL")) {
                        msg = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.alert_change_email), language);
                    } else if (type.equalsIgnoreCase("IVR")) {
                        msg = ((BaseActivity) context).getDbHelper().getLabelText(context.getString(R.string.alert_change_ivr), language);
                    }

                    // Title and button texts come from fixed label keys in the current language.
                    SCMUtils.showAlertDialog(context,
                            ((BaseActivity) context).getDbHelper().getLabelText("ML_Common_spn_Message", language),
                            msg,
                            1,
                            ((BaseActivity) context).getDbHelper().getLabelText("ML_Others_Span_OK", language),
                            null);
                }
            });
        }
    }

    /**
     * Flips checkbox, field visibility and the item's enabled flag together so view and data
     * agree; the direction is taken from the checkbox, not from the item.
     */
    private void toggleItem(PreferenceViewHolder holder, int position) {
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
            holder.input.setVisibility(View.GONE);
            ((NotificationDetail) items.get(position)).setEnabled(false);
        } else {
            holder.checkBox.setChecked(true);
            holder.input.setVisibility(View.VISIBLE);
            ((NotificationDetail) items.get(position)).setEnabled(true);
        }
    }

    /**
     * Holds the row's views plus the watcher attached to input, which is kept so the next bind can
     * detach it before refilling the field.
     */
    class PreferenceViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private EditText input;
        private CheckBox checkBox;
        private TextView infoButton;
        private RelativeLayout container;
        private TextWatcher watcher;

        PreferenceViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.label);
            input = (EditText) v.findViewById(R.id.input);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            infoButton = (TextView) v.findViewById(R.id.button_info);
            container = (RelativeLayout) v.findViewById(R.id.container);
        }
    }

    /**
     * Copies each element with clone; an element whose clone throws CloneNotSupportedException is
     * left out, making the copy shorter. The list passed in must be non-null.
     */
    private ArrayList cloneItems(ArrayList items) {
        ArrayList<NotificationDetail> listClone = new ArrayList<NotificationDetail>(items.size());
        for (NotificationDetail item : (ArrayList<NotificationDetail>) items) {
            try {
                listClone.add((NotificationDetail) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return listClone;
    }

    // Re-formats the typed number as XXX-XXX-XXXX on single-character inserts and deletes, keeping the cursor in place
    private void formatPhoneText(CharSequence s,
                                 int start,
                                 int before,
                                 int count,
                                 EditText mEdittext,
                                 TextWatcher textWatch,
                                 int position) {
        // Only two edits are handled: one character inserted (before 0, count 1) or one deleted
        // (before 1, count 0); any other edit, such as a paste, leaves the text and the item
        // untouched.
        String mFirstnumber = "";
        String mNumber1 = "";
        String mNumber2 = "";

        String actualNumber = "";
        if (before == 0 && count == 1) {
            actualNumber = s.toString();

            if (actualNumber != null && actualNumber.length() > 0) {
                // Dashes are stripped and the digits regrouped into 3, 3 and the rest, so the
                // result never depends on where dashes stood before.
                actualNumber = actualNumber.replace("-", "");

                if (actualNumber.length() >= 3) {
                    mFirstnumber = actualNumber.substring(0, 3);
                } else if (actualNumber.length() < 3) {
                    mFirstnumber = actualNumber.substring(0, actualNumber.length());
                }

                if (actualNumber.length() >= 6) {
                    mNumber1 = actualNumber.substring(3, 6);
                    mNumber2 = actualNumber.substring(6, actualNumber.length());
                } else if (actualNumber.length() > 3 && actualNumber.length() < 6) {
                    mNumber1 = actualNumber.substring(3, actualNumber.length());
                }

                StringBuffer strBuff = new StringBuffer();

                if (mFirstnumber != null && mFirstnumber.length() > 0) {
                    strBuff.append(mFirstnumber);
                }

                if (mNumber1 != null && mNumber1.length() > 0) {
                    strBuff.append("-");
                    strBuff.append(mNumber1);
                }

                if (mNumber2 != null && mNumber2.length() > 0) {
                    strBuff.append("-");
                    strBuff.append(mNumber2);
                }

                // The watcher is detached while setting text so setText does not re-enter
                // onTextChanged; the stored value includes the dashes.
                mEdittext.removeTextChangedListener(textWatch);
                mEdittext.setText(strBuff.toString());
                ((NotificationDetail) items.get(position)).setEmailOrPhone(strBuff.toString());

                // The cursor moves past the inserted character, and one further when the insert
                // was at index 3 or 7, where a dash now sits. Example: "555" plus "1" at start 3
                // gives "555-1" with the cursor at 5; "555-12" plus "3" at start 6 gives "555-123"
                // with the cursor at 7.
                if (start == 3 || start == 7) {
                    start = start + 2;
                } else {
                    start = start + 1;
                }

                // Clamps the cursor to the text length, since regrouping can leave the text
                // shorter than the computed position.
                if (start <= mEdittext.getText().toString().length()) {
                    mEdittext.setSelection(start);
                } else {
                    mEdittext.setSelection(mEdittext.getText().toString().length());
                }

                mEdittext.addTextChangedListener(textWatch);
            } else {
                // Empty text clears both the field and the item's value.
                mEdittext.removeTextChangedListener(textWatch);
                mEdittext.setText("");
                ((NotificationDetail) items.get(position)).setEmailOrPhone("");
                mEdittext.addTextChangedListener(textWatch);
            }
        }

        // For a deletion, start is the index of the removed character in the old text.
        if (before == 1 && count == 0) {

            actualNumber = s.toString();

            if (actualNumber != null && actualNumber.length() > 0) {
                actualNumber = actualNumber.replace("-", "");

                // Deleting the dash at index 3 or 7 also removes the digit before it, so backspace
                // over a dash takes away a digit rather than having the dash put straight back.
                // Example: deleting the dash of "555-123" gives s "555123"; removeCharAt("555123",
                // 2, 5) yields "55123", shown as "551-23" with the cursor at 2.
                if (start == 3) {
                    actualNumber = removeCharAt(actualNumber, start - 1, s.toString().length() - 1);
                } else if (start == 7) {
                    actualNumber = removeCharAt(actualNumber, start - 2, s.toString().length() - 2);
                }

                if (actualNumber.length() >= 3) {
                    mFirstnumber = actualNumber.substring(0, 3);
                } else if (actualNumber.length() < 3) {
                    mFirstnumber = actualNumber.substring(0, actualNumber.length());
                }

                if (actualNumber.length() >= 6) {
                    mNumber1 = actualNumber.substring(3, 6);
                    mNumber2 = actualNumber.substring(6, actualNumber.length());
                } else if (actualNumber.length() > 3 && actualNumber.length() < 6) {
                    mNumber1 = actualNumber.substring(3, actualNumber.length());
                }

                StringBuffer strBuff = new StringBuffer();

                if (mFirstnumber != null && mFirstnumber.length() > 0) {
                    strBuff.append(mFirstnumber);
                }

                if (mNumber1 != null && mNumber1.length() > 0) {
                    strBuff.append("-");
                    strBuff.append(mNumber1);
                }

                if (mNumber2 != null && mNumber2.length() > 0) {
                    strBuff.append("-");
                    strBuff.append(mNumber2);
                }

                mEdittext.removeTextChangedListener(textWatch);
                mEdittext.setText(strBuff.toString());
                ((NotificationDetail) items.get(position)).setEmailOrPhone(strBuff.toString());

                // The cursor steps back one from the removed dash, landing where the removed digit
                // was; for other positions start already marks the deleted character's place.
                if (start == 3) {
                    start = start - 1;
                } else if (start == 7) {
                    start = start - 1;
                }

                if (start <= mEdittext.getText().toString().length()) {
                    mEdittext.setSelection(start);
                } else {
                    mEdittext.setSelection(mEdittext.getText().toString().length());
                }

                mEdittext.addTextChangedListener(textWatch);
            } else {
                mEdittext.removeTextChangedListener(textWatch);
                mEdittext.setText("");
                ((NotificationDetail) items.get(position)).setEmailOrPhone("");
                mEdittext.addTextChangedListener(textWatch);
            }
        }
    }

    /**
     * Removes the character at cursorPos. When length is not greater than cursorPos, everything
     * from cursorPos on is dropped instead. Example: removeCharAt("5551234", 5, 6) returns "55512"
     * + "4". cursorPos must lie within s.
     */
    public String removeCharAt(String s, int cursorPos, int length) {
        String tempString = "";
        if (length > cursorPos) {
            tempString = s.substring(cursorPos + 1);
        }
        return tempString = s.substring(0, cursorPos) + tempString;
    }

    /**
     * Adds dashes only to a string of exactly ten characters with no dash; any other string is
     * returned unchanged, and null comes back as null after the caught exception.
     */
    private String formatPhone(String phone) {
        try {

            if (!phone.contains("-") && !phone.equalsIgnoreCase("") && phone.length() == 10) {
                phone = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6, 10);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return phone;
    }

    private Notification_Prefernce_Activity getActivity() {
        // Valid only because the constructor already requires this activity type.
        return (Notification_Prefernce_Activity) context;
    }


    /**
     * Writes the field's full text into the item on each change; position is fixed when the row is
     * bound.
     */
    private TextWatcher emailWatcher(final PreferenceViewHolder holder, final int position) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((NotificationDetail) items.get(position)).setEmailOrPhone(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

    }

    private TextWatcher phoneWatcher(final PreferenceViewHolder holder, final int position) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher passes itself so formatPhoneText can detach and reattach this same
                // instance around its own setText.
                formatPhoneText(s, start, before, count, holder.input, this, position);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    private void setupPhoneField(final PreferenceViewHolder holder, final int position) {
        holder.input.setEms(10);
        // Twelve characters fit ten digits plus two dashes.
        holder.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        holder.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Accepts digits only, with no sign or decimal point; dashes come solely from the
        // formatter.
        holder.input.setKeyListener(DigitsKeyListener.getInstance(false, false));
        holder.watcher = phoneWatcher(holder, position);
        holder.input.addTextChangedListener(holder.watcher);
    }


    /**
     * GONE rather than INVISIBLE, so a disabled channel takes no space in the list.
     */
    private static void setContainerVisible(PreferenceViewHolder holder, boolean visible) {
        if (visible) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }
}
