/*
 * Builds an editable, swipeable list of family-member entries on top of the static familyMembers
 * list, which outlives any one fragment instance. onCreateView adds one blank entry when the list
 * is empty. Otherwise it applies a value handed back in the arguments (Type, position,
 * selecteditemvalue) to the entry at that position, then attaches a new adapter. The adapter binds
 * each row: text watchers write edits back into the list, and the sex, citizen and handicapped
 * rows call the host's FamilyMemberListener. Save checks eight fields and replaces the entry;
 * remove deletes one unless it is the last. onAttach must succeed first, because the row click
 * handlers use listener.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import com.solsavo.scm_mobile.R;
import app.fragment.BaseFragment;
import app.thermostat.FamilyMember;
import app.util.Utils;
import com.solsavo.scm_mobile.utilities.MonthYearDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.Calendar;

public class FamilyMemberFragment extends BaseFragment
{
    TextView addMemberLink;
    Context context;
    RecyclerView memberList;
    RelativeLayout emptyStateLayout;
    /**
     * Static, so the add-member and remove handlers reach whichever adapter onCreateView built
     * most recently.
     */
    private static FamilyMemberAdapter memberAdapter;
    /**
     * Raw list of FamilyMember objects shared by every instance of this fragment. It keeps entries
     * across view re-creation, which lets a value chosen on another screen be written into the
     * same entry afterwards. The adapter holds this same list object, so changes made through
     * either reference show up in both.
     */
    public static ArrayList familyMembers;
    Button continueButton;
    /**
     * Set in onAttach from the host context and used by the sex, citizen and handicapped row
     * clicks.
     */
    FamilyMemberListener listener;
    /**
     * One flag for the whole fragment; every row's expand toggle reads and flips this same value.
     */
    boolean detailsExpanded = false;
    /**
     * Written by bindMember as position + 1, so it holds the number of the row bound last.
     */
    int memberPosition = 0;
    boolean pendingChange = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FamilyMemberListener. A failed cast is rethrown as
            // a ClassCastException with a message, so attaching to any other host fails at once.
            listener = (FamilyMemberListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View _view = inflater.inflate(R.layout.fragment_family_member_view, container, false);
        try {
            initDependencies();
            context = this.requireActivity();
            // addMemberLink is looked up through requireActivity(), not through _view, so that view must exist
            // in that hierarchy rather than in this fragment's layout.
            addMemberLink = (TextView) this.requireActivity().findViewById(R.id.addMember);
            memberList = (RecyclerView) _view.findViewById(R.id.eedm_familyMemList);

            emptyStateLayout= (RelativeLayout) _view.findViewById(R.id.frg_family_mem_empty_state);
            // The empty-state layout is hidden whenever the view is created, and no code here
            // shows it again.
            emptyStateLayout.setVisibility(View.GONE);

            continueButton = (Button) _view.findViewById(R.id.btnContinue);
            // Button text comes from the config table, looked up by string key and current
            // language code, in the same way as every other label here.
            continueButton.setText(getDbHelper().getConfigValue(getString(R.string.key_continue), getLanguageCode()));
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Popping the back stack leaves this screen, but the entries stay in the
                    // static familyMembers list.
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
            });

            try {
                // Non-null only when returning from a selection step. It then carries "Type" (sex,
                // citizen or handicapped), "position" (row index) and "selecteditemvalue".
                final Bundle selectedItem = getArguments();
                // An empty or null list gets one blank member, so the screen always starts with at
                // least one row. In this branch any arguments are ignored.
                if (familyMembers == null || familyMembers.size() == 0) {
                    FamilyMember fmaFamilyMember = new FamilyMember();
                    familyMembers = new ArrayList();
                    familyMembers.add(fmaFamilyMember);
                    memberList.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    memberAdapter = new FamilyMemberAdapter(requireActivity(),familyMembers);
                    memberList.setAdapter(memberAdapter);
                }
                else
                {
                    try {
                        // apply the value picked in the selection screen to the member it was opened for
                        if (selectedItem != null) {
                            if (selectedItem.getString("Type").equalsIgnoreCase("sex")) {
                                ((FamilyMember) familyMembers.get((int) selectedItem.getInt("position"))).setSex(selectedItem.getString("selecteditemvalue"));
                            }
                            if (selectedItem.getString("Type").equalsIgnoreCase("citizen")) {
                                ((FamilyMember) familyMembers.get((int) selectedItem.getInt("position"))).setCitizen(selectedItem.getString("selecteditemvalue"));
                            }
                            if (selectedItem.getString("Type").equalsIgnoreCase("handicapped")) {
                                ((FamilyMember) familyMembers.get((int) selectedItem.getInt("position"))).setDisabled(selectedItem.getString("selecteditemvalue"));
                            }
                        }
                        // Each onCreateView inflates a new RecyclerView, so a layout manager and
                        // adapter must be attached again even when the list already exists.
                        memberList.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        memberAdapter = new FamilyMemberAdapter(requireActivity(), familyMembers);
                        memberList.setAdapter(memberAdapter);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This link sits in the activity's layout, so the fragment sets its text and
            // visibility each time its view is created.
            addMemberLink.setVisibility(View.VISIBLE);
            addMemberLink.setText(R.string.txt_key_add_family_member);
            addMemberLink.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    FamilyMember fmaFamilyMember = new FamilyMember();
                    // The new blank member goes at the end of the list. notifyDataSetChanged
                    // rebinds every row, so numbering and position tags are rebuilt.
                    familyMembers.add(fmaFamilyMember);
                    memberAdapter.notifyDataSetChanged();
                    }
                });
            } catch(Exception ex){
                ex.printStackTrace();
        }
        // This runs outside the main try, so translation still happens when part of the setup
        // above threw.
        getGlobalAccess().translateViews(container);
        return _view;

    }

    public void showDatePicker(final Context context, final TextView dateview, int DateType) {
        final Calendar c = Calendar.getInstance();
        // The birth-date row passes 1 here. The age limits apply only when that equals
        // ScmAppSettings.utilities.getStatusOne(); otherwise the picker opens on today with no
        // bounds.
        if(DateType == ScmAppSettings.utilities.getStatusOne())
        {
            // the latest selectable birth date lies 18 years back
            c.add(Calendar.YEAR,-18);
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        MonthYearDialog datePickerDialog = new MonthYearDialog(context,
                new MonthYearDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        dateview.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                    }
                }, mYear, mMonth, mDay);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        if(DateType == ScmAppSettings.utilities.getStatusOne())
        {
            // c already sits 18 years back, so this is the latest date the user can pick.
            datePicker.setMaxDate(c.getTimeInMillis());
            int minimumAge = 95;
            // c keeps moving from its position 18 years back, so the earliest selectable date is
            // 18 + 95 = 113 years before today.
            c.add(Calendar.YEAR,minimumAge * (-1));
            datePicker.setMinDate(c.getTimeInMillis());
            datePicker.setCalendarViewShown(false);
        }
        // -1 and -2 are DialogInterface's positive and negative button ids. The dialog itself is
        // passed as their click listener, and the labels come from config.
        datePickerDialog.setButton(-1, getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), datePickerDialog);
        datePickerDialog.setButton(-2, getDbHelper().getConfigValue(getString(R.string.key_cancel), getLanguageCode()), datePickerDialog);
        datePickerDialog.show();

    }

    /**
     * Implemented by the host activity. fieldName is "sex", "citizen" or "handicapped", and
     * fieldPosition is the adapter row index. These names match the "Type" values that
     * onCreateView handles on return.
     */
    public interface FamilyMemberListener{
        public void onFieldAction(String fieldName, int fieldPosition);
    }

    /**
     * Swipe-enabled adapter from the daimajia swipe library. Each row is a SwipeLayout that
     * reveals a remove option when dragged from the right edge.
     */
    class FamilyMemberAdapter extends RecyclerSwipeAdapter implements SwipeAdapterInterface {
        public Context context;
        public String label = "";
        /**
         * The empty default is replaced in the constructor by the caller's list. Edits, removals
         * and set() calls all land in that one shared list.
         */
        ArrayList members = new ArrayList();
        public FamilyMemberAdapter(Context context, ArrayList members) {
            this.context = context;
            this.members = members;
        }
        @Override
        public int getItemCount() {
            return members.size();
        }
        @Override
        public FamilyMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each new row layout is passed through translateViews before its holder is built.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scmui_emberdetails_accordion_item, parent, false);
            getGlobalAccess().translateViews((ViewGroup) v);
            return new FamilyMemberViewHolder(v);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe adapter which child id is the SwipeLayout; it must match the id the
            // view holder reads into swipeLayout.
            return R.id.familyMemberOptionView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because onCreateViewHolder only ever returns FamilyMemberViewHolder.
            bindMember((FamilyMemberViewHolder)holder,position);
        }

        /**
         * Called for every row on each bind or rebind. position is captured by the click handlers,
         * but the text watchers read the row's view tags at edit time instead. Any exception in
         * the body is caught at the end and printed, so the rest of the row stays unbound.
         */
        public void bindMember(final FamilyMemberViewHolder viewHolder, final int position) {
            try {
                // Row numbers start at 1. For example, position 2 gives a label of the configured
                // member text followed by " 3".
                memberPosition = position+1;
                viewHolder.memberNumberLabel.setText((getDbHelper().getConfigValue(getString(R.string.key_member), getLanguageCode())) + " " + memberPosition);
                // PullOut slides the remove option in beside the content, attached to the right
                // drag edge.
                viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.eedmd_swipelayout_removeoption));
                // Every label and input hint comes from a config lookup by string key and language
                // code.
                viewHolder.headingLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_name), getLanguageCode()));
                viewHolder.fullNameLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_model), getLanguageCode()));
                viewHolder.birthDateLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_type), getLanguageCode()));
                viewHolder.citizenshipLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_starename), getLanguageCode()));
                viewHolder.sexLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_cost), getLanguageCode()));
                viewHolder.firstNameLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_serialnumber), getLanguageCode()));
                viewHolder.lastNameLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_quantity), getLanguageCode()));
                viewHolder.middleNameLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_year), getLanguageCode()));
                viewHolder.handicapLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_brand), getLanguageCode()));
                viewHolder.firstNameInput.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.middleNameInput.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_optional), getLanguageCode()));
                viewHolder.lastNameInput.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.birthDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.sexValue.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.citizenValue.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.birthplaceValue.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.relationshipInput.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));
                viewHolder.handicappedValue.setHint(getDbHelper().getConfigValue(getString(R.string.key_hint_enter), getLanguageCode()));

                viewHolder.birthDateRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DateType 1 asks showDatePicker for the birth-date limits. The chosen
                        // date lands in birthDateInput, whose watcher stores it.
                        showDatePicker(requireActivity(), viewHolder.birthDateInput, 1);
                    }
                });
                viewHolder.sexRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host receives the field name and row index. When its result comes
                        // back in the arguments, onCreateView writes it into familyMembers at this
                        // same index.
                        listener.onFieldAction("sex",position);
                    }
                });
                viewHolder.handicappedRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFieldAction("handicapped",position);
                    }
                });
                viewHolder.citizenRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFieldAction("citizen",position);
                    }
                });
                // The row index is stored as a tag and read inside the watcher when the text
                // changes. A recycled view therefore writes into the member it is currently bound
                // to, not the one it was first built for.
                viewHolder.firstNameInput.setTag(position);
                viewHolder.firstNameInput.setText(((FamilyMember) members.get(position)).getFirstName());
                try {
                    viewHolder.firstNameInput.addTextChangedListener(new BaseFieldWatcher(viewHolder.firstNameInput)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The Integer cast matches the autoboxed int stored by
                            // setTag(position).
                            int positionz = (Integer) editText.getTag();
                            // Empty text is not stored, so clearing a field leaves the member's
                            // earlier value in place. The same rule holds for every watcher below.
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setFirstName(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                viewHolder.middleNameInput.setTag(position);
                viewHolder.middleNameInput.setText(((FamilyMember) members.get(position)).getMiddleName());

                try {
                    viewHolder.middleNameInput.addTextChangedListener(new BaseFieldWatcher(viewHolder.middleNameInput)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) editText.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setMiddleName(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.lastNameInput.setTag(position);
                viewHolder.lastNameInput.setText(((FamilyMember) members.get(position)).getLastName());
                try {
                    viewHolder.lastNameInput.addTextChangedListener(new BaseFieldWatcher(viewHolder.lastNameInput)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) editText.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setLastName(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.birthDateInput.setTag(position);
                // Both the date picker and typing fill this field; either way the watcher stores
                // the text as the date of birth.
                viewHolder.birthDateInput.setText(((FamilyMember) members.get(position)).getDateOfBirth());
                try {
                    viewHolder.birthDateInput.addTextChangedListener(new BaseFieldWatcher(viewHolder.birthDateInput)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) editText.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setDateOfBirth(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.relationshipInput.setTag(position);
                viewHolder.relationshipInput.setText(((FamilyMember) members.get(position)).getRelationshipToYou());
                try {
                    viewHolder.relationshipInput.addTextChangedListener(new BaseFieldWatcher(viewHolder.relationshipInput)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) editText.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setRelationshipToYou(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.sexValue.setTag(position);
                viewHolder.sexValue.setText(((FamilyMember) members.get(position)).getSex());
                try {
                    // sexValue is declared as a TextView, so the TextView constructor runs. Only
                    // textView is set, which is why this watcher reads textView rather than
                    // editText.
                    viewHolder.sexValue.addTextChangedListener(new BaseFieldWatcher(viewHolder.sexValue)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) textView.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setSex(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.birthplaceValue.setTag(position);
                // This view is loaded from and saved to the member's socialSecurityNumber
                // property, both here and in the save handler.
                viewHolder.birthplaceValue.setText(((FamilyMember) members.get(position)).getSocialSecurityNumber());
                try {
                    viewHolder.birthplaceValue.addTextChangedListener(new BaseFieldWatcher(viewHolder.birthplaceValue)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) textView.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setSocialSecurityNumber(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.handicappedValue.setTag(position);
                viewHolder.handicappedValue.setText(((FamilyMember) members.get(position)).getDisabled());
                try {
                    viewHolder.handicappedValue.addTextChangedListener(new BaseFieldWatcher(viewHolder.handicappedValue)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) textView.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setDisabled(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                viewHolder.citizenValue.setTag(position);
                viewHolder.citizenValue.setText(((FamilyMember) members.get(position)).getCitizen());
                try {
                    viewHolder.citizenValue.addTextChangedListener(new BaseFieldWatcher(viewHolder.citizenValue)
                    {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            int positionz = (Integer) textView.getTag();
                            if(!editable.toString().equalsIgnoreCase(""))
                            {
                                ((FamilyMember) members.get(positionz)).setCitizen(editable.toString());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Shows or hides this row's details panel and swaps the toggle text between two
                // string resources. The open or closed state is the fragment-wide detailsExpanded
                // flag.
                viewHolder.expandToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detailsExpanded) {
                            viewHolder.detailsPanel.setVisibility(View.GONE);
                            viewHolder.expandToggle.setText(R.string.txt_key_add_family_member);
                            detailsExpanded = false;
                        } else {
                            viewHolder.detailsPanel.setVisibility(View.VISIBLE);
                            viewHolder.expandToggle.setText(R.string.txt_key_family_member);
                            detailsExpanded = true;
                        }
                    }
                });
                // The tag is stored under the R.id.you_id key and read on click, so the index is
                // the one from the latest bind.
                viewHolder.removeLabel.setTag(R.id.you_id, position);
                viewHolder.removeLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list must keep at least one member. With one left, a dialog shows a
                        // fixed English message rather than a config-looked-up one.
                        if (familyMembers.size() > 1) {
                            int vPosition = (int) view.getTag(R.id.you_id);
                            // vPosition is an int, so ArrayList.remove(int index) runs, not
                            // remove(Object). notifyDataSetChanged then rebinds every row, which
                            // renumbers the labels and refreshes the tags.
                            familyMembers.remove(vPosition);
                            memberAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showChoiceDialog(requireActivity(),
                                    getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                    "There must be at least 1 family member", 1,
                                    getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                        }
                    }
                });

                viewHolder.saveButton.setTag(R.id.you_id, position);
                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Counts the empty required fields among eight, with middle name left out.
                        // trim() makes whitespace-only input count as empty.
                        int invalidValue = 0;
                        int currentPosition = 0;
                        try {
                            currentPosition = (int) view.getTag(R.id.you_id);
                            if (viewHolder.firstNameInput.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.lastNameInput.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.birthDateInput.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.citizenValue.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.sexValue.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.birthplaceValue.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.handicappedValue.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;
                            if (viewHolder.relationshipInput.getText().toString().trim().equalsIgnoreCase(""))
                                invalidValue++;

                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                           // more than one empty field: ask for all of them at once
                           if(invalidValue > 1)
                           {
                               Utils.showChoiceDialog(requireActivity(),
                                       getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                       getDbHelper().getConfigValue(getString(R.string.msg_key_complete_all_required_fields), getLanguageCode()), 1,
                                       getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                           }
                           else
                            {
                                // The chain checks first name, last name, birth date, sex,
                                // birthplaceValue, citizenship, handicapped and relationship. It
                                // stops at the first empty one, so at most one message and one
                                // focus change happen per tap.
                                if (viewHolder.firstNameInput.getText().toString().trim().equalsIgnoreCase("")) {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_hint_first_name_required), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.firstNameInput.requestFocus();
                                }
                                else if (viewHolder.lastNameInput.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_hint_last_name_required), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.lastNameInput.requestFocus();
                                }
                                else if (viewHolder.birthDateInput.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_appliance_starename), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.birthDateInput.requestFocus();
                                }
                                else if (viewHolder.sexValue.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_appliance_cost), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.sexValue.requestFocus();
                                }
                                else if (viewHolder.birthplaceValue.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_appliance_serialnumber), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.birthplaceValue.requestFocus();
                                }
                                else if (viewHolder.citizenValue.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_appliance_quantity), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.citizenValue.requestFocus();
                                }
                                else if (viewHolder.handicappedValue.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_appliance_year), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.handicappedValue.requestFocus();
                                }
                                else if (viewHolder.relationshipInput.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.key_message), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.key_required_model), getLanguageCode()), 1,
                                            getDbHelper().getConfigValue(getString(R.string.key_ok), getLanguageCode()), "");
                                    viewHolder.relationshipInput.requestFocus();
                                }
                                else
                                {
                                    // Only runs when all eight required fields are filled. A new
                                    // object replaces the old entry, so properties not copied here
                                    // do not carry over from the previous FamilyMember.
                                    FamilyMember fmaFamilyMember = new FamilyMember();
                                    fmaFamilyMember.setFirstName(viewHolder.firstNameInput.getText().toString());
                                    if (viewHolder.middleNameInput.getText().toString() != null)
                                        fmaFamilyMember.setMiddleName(viewHolder.middleNameInput.getText().toString());
                                    fmaFamilyMember.setLastName(viewHolder.lastNameInput.getText().toString());
                                    fmaFamilyMember.setRelationshipToYou(viewHolder.relationshipInput.getText().toString());
                                    fmaFamilyMember.setDateOfBirth(viewHolder.birthDateInput.getText().toString());
                                    fmaFamilyMember.setSocialSecurityNumber(viewHolder.birthplaceValue.getText().toString());
                                    fmaFamilyMember.setCitizen(viewHolder.citizenValue.getText().toString());
                                    fmaFamilyMember.setDisabled(viewHolder.handicappedValue.getText().toString());
                                    fmaFamilyMember.setSex(viewHolder.sexValue.getText().toString());
                                    // The stored member number is the full label text, such as the
                                    // configured member word followed by " 2", not just the digit.
                                    fmaFamilyMember.setMemberNumber(viewHolder.memberNumberLabel.getText().toString());
                                    fmaFamilyMember.setRelationshipToYou(viewHolder.relationshipInput.getText().toString());

                                    // currentPosition comes from the save button's tag. The list
                                    // is changed without a notify call, so the row is not redrawn.
                                    familyMembers.set(currentPosition, fmaFamilyMember);
                                }
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Each constructor fills exactly one of editText or textView, chosen by the static type of
         * the argument. An EditText argument picks the more specific EditText constructor.
         * Subclasses must read the field their constructor filled; the other one stays null. Only
         * afterTextChanged does any work.
         */
        abstract class BaseFieldWatcher implements TextWatcher {

            EditText editText;
            TextView textView;
            BaseFieldWatcher(EditText et)
            {
                editText = et;
            }
            BaseFieldWatcher(TextView txtView)
            {
                textView = txtView;
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        }
    }

    /**
     * An inner, non-static class, so the constructor can call the fragment's getDbHelper,
     * getString and getLanguageCode. It looks up each row view once, when the holder is created.
     */
    class FamilyMemberViewHolder extends RecyclerView.ViewHolder
    {
        TextView headingLabel, citizenValue, sexValue, removeLabel, birthplaceValue, handicappedValue, fullNameLabel, middleNameLabel, lastNameLabel, firstNameLabel, memberNumberLabel, citizenshipLabel, sexLabel, handicapLabel, birthDateLabel, expandToggle;
        EditText  firstNameInput, middleNameInput, lastNameInput, relationshipInput, birthDateInput;
        SwipeLayout swipeLayout;
        Button editButton, saveButton;
        LinearLayout sexRow, citizenRow, handicappedRow, birthDateRow;
        RelativeLayout detailsPanel;
        public FamilyMemberViewHolder(View view2)
        {
            super(view2);
            // If any lookup or cast throws, the exception is printed and the fields after it stay
            // null. bindMember's catch then handles the failures that follow.
            try {
                headingLabel = (TextView)view2.findViewById(R.id.scmui_accordion_headingText);
                fullNameLabel = (TextView)view2.findViewById(R.id.scmui_accordion_fullNameLabel);
                birthDateLabel = (TextView)view2.findViewById(R.id.scmui_accordion_birthdateLabel);
                middleNameLabel = (TextView)view2.findViewById(R.id.scmui_accordion_mNameLabel);
                citizenshipLabel = (TextView)view2.findViewById(R.id.scmui_accordion_citizenshipLabel);
                sexLabel = (TextView)view2.findViewById(R.id.scmui_accordion_sexLabel);
                handicapLabel = (TextView)view2.findViewById(R.id.scmui_accordion_handicapLabel);
                lastNameLabel = (TextView)view2.findViewById(R.id.scmui_accordion_lNameLabel);
                firstNameLabel = (TextView)view2.findViewById(R.id.scmui_accordion_fNameLabel);
                memberNumberLabel = (TextView)view2.findViewById(R.id.scmui_accordion_memberheadingText);
                citizenValue = (TextView)view2.findViewById(R.id.scmui_accordion_citizenship);
                sexValue = (TextView)view2.findViewById(R.id.scmui_accordion_sex);
                removeLabel = (TextView)view2.findViewById(R.id.scmui_accordion_removePersonText);
                birthplaceValue = (TextView)view2.findViewById(R.id.scmui_accordion_address);
                handicappedValue = (TextView)view2.findViewById(R.id.scmui_accordion_mName);


                birthDateInput = (EditText)view2.findViewById(R.id.scmui_accordion_birthdate);
                firstNameInput = (EditText)view2.findViewById(R.id.scmui_accordion_fName);
                middleNameInput = (EditText)view2.findViewById(R.id.scmui_accordion_optionalinput);
                lastNameInput = (EditText)view2.findViewById(R.id.scmui_accordion_lName);
                relationshipInput = (EditText)view2.findViewById(R.id.scmui_accordion_requiredInput);

                birthDateRow = (LinearLayout)view2.findViewById(R.id.scmui_accordion_birthdateRow);
                citizenRow = (LinearLayout)view2.findViewById(R.id.scmui_accordion_citizenshipRow);
                handicappedRow = (LinearLayout)view2.findViewById(R.id.scmui_accordion_handicappedRow);
                sexRow = (LinearLayout)view2.findViewById(R.id.scm_accordionTable_sexRow);
                detailsPanel = (RelativeLayout)view2.findViewById(R.id.scmui_accordion_detailsRow);

                swipeLayout = (SwipeLayout)view2.findViewById(R.id.familyMemberOptionView);
                expandToggle = (TextView)view2.findViewById(R.id.scmui_accordion_expandButton);
                editButton = (Button)view2.findViewById(R.id.scmui_accordion_editButton);
                saveButton = (Button)view2.findViewById(R.id.scmui_accordion_saveButton);
                // bindMember sets this hint again from the same key on every bind.
                headingLabel.setHint(getDbHelper().getConfigValue(getString(R.string.key_appliance_name), getLanguageCode()));
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

}
