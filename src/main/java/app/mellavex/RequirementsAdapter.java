/*
 * Shows a list of password requirements, each marked as met or unmet, and re-checks them against a
 * password. updateRequirements finds the items with ids 1 to 5 (digit, uppercase, lowercase,
 * special character and at least 8 characters), sets each one's satisfied flag, then calls
 * notifyDataSetChanged. getView then redraws each row from its flag. The items are
 * PaymentLocationItem objects in a raw list passed in by the caller; the adapter changes them in
 * place.
 */
package app.mellavex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.PasswordRules;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.util.ArrayList;

import model.PaymentLocationItem;

public class RequirementsAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    private LayoutInflater inflater = null;

    /**
     * One shared field overwritten by every getView call; it is valid only for the row being bound
     * at that moment.
     */
    private RequirementViewHolder holder = null;

    public RequirementsAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the first item with a matching id, or null when none has it; duplicate ids after the
     * first are never reached.
     */
    private PaymentLocationItem findItemById(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (id == ((PaymentLocationItem)items.get(i)).getId()) {
                return (PaymentLocationItem)items.get(i);
            }
        }
        return null;
    }

    public void updateRequirements(String password) {
        // A null or empty password clears every item's flag, including items whose ids are outside
        // 1 to 5.
        if (SCMUtils.isNullOrEmpty(password)) {
            for (int i = 0; i < items.size(); i++) {
                ((PaymentLocationItem)items.get(i)).setSatisfied(false);
            }
            notifyDataSetChanged();
            return;
        }

        // For a non-empty password, ids missing from the list are skipped, and items with other
        // ids keep their previous flag.
        PaymentLocationItem digitItem = findItemById(1);
        PaymentLocationItem uppercaseItem = findItemById(2);
        PaymentLocationItem lowercaseItem = findItemById(3);
        PaymentLocationItem specialCharRequirement = findItemById(4);
        PaymentLocationItem numOfCharactersItem = findItemById(5);

        if (digitItem != null) {
            if (PasswordRules.hasDigit(password)) {
                digitItem.setSatisfied(true);
            } else {
                digitItem.setSatisfied(false);
            }
        }

        if (uppercaseItem != null) {
            if (PasswordRules.hasUppercase(password)) {
                uppercaseItem.setSatisfied(true);
            } else {
                uppercaseItem.setSatisfied(false);
            }
        }

        if (lowercaseItem != null) {
            if (PasswordRules.hasLowercase(password)) {
                lowercaseItem.setSatisfied(true);
            } else {
                lowercaseItem.setSatisfied(false);
            }
        }

        if (specialCharRequirement != null) {
            if (PasswordRules.hasSpecialChar(password)) {
                specialCharRequirement.setSatisfied(true);
            } else {
                specialCharRequirement.setSatisfied(false);
            }
        }

        if (numOfCharactersItem != null) {
            // Counts UTF-16 chars: "Abc12345" has 8 and passes, "Abc1234" has 7 and fails.
            if (password.length() >= 8) {
                numOfCharactersItem.setSatisfied(true);
            } else {
                numOfCharactersItem.setSatisfied(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position, not the item's own getId.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their holder stored in the view tag; recycled rows reuse the
        // tag so lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(2131427790, null, false);
            holder = new RequirementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RequirementViewHolder) convertView.getTag();
        }

        PaymentLocationItem item = (PaymentLocationItem) getItem(position);

        holder.label.setText(item.getLabel());

        // Met and unmet rows differ only in the colour and icon resources, and the label and icon
        // always share the same colour.
        if (item.isSatisfied()) {
            holder.label.setTextColor(context.getResources().getColor(2131034255));
            holder.statusIcon.setText(context.getResources().getString(2131691637));
            holder.statusIcon.setTextColor(context.getResources().getColor(2131034255));
        } else {
            holder.label.setTextColor(context.getResources().getColor(2131034340));
            holder.statusIcon.setText(context.getResources().getString(2131691432));
            holder.statusIcon.setTextColor(context.getResources().getColor(2131034340));
        }

        return convertView;
    }

    class RequirementViewHolder {
        private TextView label;
        private TextView statusIcon;

        public RequirementViewHolder(View itemView) {
            label = (TextView)itemView.findViewById(R.id.tv_reg_requirement_label);
            // The looked-up view is cast to TextAwesome; a different view type throws
            // ClassCastException here.
            statusIcon = (TextAwesome)itemView.findViewById(R.id.taReqStatusIcon);
        }
    }

}
