/*
 * Shows an editable list of EarnedIncome entries held in the static familyMembers list, one
 * swipeable card per entry, and writes each card's field edits back into its entry. onCreateView
 * uses the argument bundle and the list's current contents to decide whether to update an entry,
 * start a fresh one-entry list, or attach an adapter at all. SourcesAdapter binds each card and
 * routes text edits through per-field watchers keyed by the row index in each view's tag. It hands
 * "often paid" and "working member" choices to the host activity through SourcesListener. Picked
 * dates come back from DatePickerFragment through the static sourceAdapter, so that field must be
 * assigned before a picker reports a date.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import app.fragment.BaseFragment;
import app.thermostat.EarnedIncome;
import app.util.Utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SourcesFragment extends BaseFragment {

    RecyclerView recyclerView;
    TextView workingMemberText;
    TextView subtitleText;
    RelativeLayout workingMemberLayout;
    Button addButton;
    /**
     * Static, so the entries outlive this fragment instance: a new instance finds them non-empty
     * and edits them in place instead of starting over. The list is raw, and every element is cast
     * to EarnedIncome where it is read.
     */
    public static ArrayList familyMembers;
    /**
     * Static handle to the most recently built adapter. The date picker, the title tap and the
     * remove action all reach the list through it, so onCreateView must assign it before any of
     * them fire.
     */
    private static SourcesFragment.SourcesAdapter sourceAdapter;
    Context context;
    TextView titleText;
    /**
     * bindSourceRow writes position + 1 here for the card label, so it holds the number of the
     * last card bound, not a count of cards.
     */
    int sourceNumber = 0;
    /**
     * One flag shared by every card's toggle, read and flipped in the toggle listener in
     * bindSourceRow.
     */
    boolean expanded = true;
    SourcesFragment.SourcesListener listener;
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            listener = (SourcesFragment.SourcesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Implemented by the host activity. which is "workingmember" or "oftenpaid"; position is the
     * card index for "oftenpaid" and 0 otherwise; selectedItems is the list from setSelectedItems,
     * or null for "workingmember".
     */
    public interface SourcesListener {
        public void onFamilyAction(
                String which, int position, ArrayList selectedItems);
    }
    ArrayList selectedItems;
    /**
     * Set from outside and forwarded unchanged in the "oftenpaid" callback; this class never reads
     * its contents.
     */
    public void setSelectedItems(ArrayList selectedItems){
        this.selectedItems=selectedItems;
    }
    /**
     * Working-member choice taken from the arguments. It stays empty unless the bundle Type is
     * "workingmember", and it decides below whether the list is attached.
     */
    private String selectedValue="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sources, container,
                false);
        // View lookup and label setup run in their own try, so a failure here is printed and the
        // bundle handling below still runs.
        try {
            try {
                initDependencies();
                context = requireActivity();
                // The title view is looked up in the activity, not in rootView. It is made visible
                // here and later turned into the add-entry control.
                titleText=(TextView)requireActivity().findViewById(R.id.title_textview);
                recyclerView = (RecyclerView) rootView
                        .findViewById(R.id.fragment_sources_recyclerview);
                workingMemberLayout = (RelativeLayout) rootView
                        .findViewById(R.id.fragment_sources_working_layout);
                workingMemberText = (TextView) rootView
                        .findViewById(R.id.fragment_sources_working_edittext);
                subtitleText = (TextView) rootView
                        .findViewById(R.id.fragment_sources_subtitle_textview);

                // Label texts come from getDbHelper().getConfigValue, keyed by a string resource
                // and the current language code.
                workingMemberText.setText(getDbHelper().getConfigValue(getString(R.string.label_header_book_now), getLanguageCode()));
                titleText.setVisibility(View.VISIBLE);
                workingMemberLayout.setVisibility(View.VISIBLE);
                subtitleText.setText(getDbHelper().getConfigValue(getString(R.string.label_facility_selected_date), getLanguageCode()));

                addButton = (Button) rootView
                        .findViewById(R.id.fragment_sources_add_button);
                addButton.setText(getDbHelper().getConfigValue(getString(R.string.label_climate_select_add), getLanguageCode()));
                // The add button only pops this fragment off the back stack. Entries already
                // written by the watchers stay in the static list.
                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        requireActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle=getArguments();
                // A non-empty list means an earlier instance left entries, so the bundle's
                // selection is applied to them. Otherwise the else branch creates a fresh list
                // with one blank entry.
                if (familyMembers != null
                        && (familyMembers.size() != 0)) {

                    if(bundle!=null)
                    {
                        // The chosen value is stored on the entry before the adapter is built, so
                        // the card shows it when bound.
                        if(bundle.getString("Type").equalsIgnoreCase("oftenpaid")){
                            // position in bundle is the position at which selection has to be made
                            ((EarnedIncome)familyMembers.get(bundle.getInt("position"))).setOftenPaid(bundle.getString("selecteditemvalue"));
                        }
                        // For "workingmember" the choice is shown in the header and kept in
                        // selectedValue for the branch below. A missing value reads as empty.
                        if(bundle.getString("Type").equalsIgnoreCase("workingmember")){
                            selectedValue=bundle.getString("selecteditemvalue","");
                            workingMemberText.setText(bundle.getString("selecteditemvalue"));
                        }
                    }
                    // There are three outcomes. With no choice, the header is reset to its label
                    // and a new adapter is attached. If the choice equals the header label text, a
                    // new adapter is attached as well. Any other choice hides the title and
                    // attaches no new adapter.
                    if (selectedValue.equalsIgnoreCase("")){
                        workingMemberText.setText(getDbHelper().getConfigValue(getString(R.string.label_header_book_now), getLanguageCode()));
                        titleText.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        sourceAdapter= new SourcesFragment.SourcesAdapter(requireActivity(), familyMembers);
                        recyclerView.setAdapter(sourceAdapter);
                    }
                    else if(selectedValue.equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.label_header_book_now), getLanguageCode()))){
                        titleText.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        sourceAdapter = new SourcesFragment.SourcesAdapter(requireActivity(), familyMembers);
                        recyclerView.setAdapter(sourceAdapter);
                    }else {
                        titleText.setVisibility(View.GONE);
                    }
                } else {
                    // First visit: the list starts with one blank EarnedIncome, so the screen
                    // opens with "Source 1", and the remove action has that single entry as its
                    // floor.
                    EarnedIncome earnedIncome = new EarnedIncome();
                    familyMembers = new ArrayList();
                    familyMembers.add(earnedIncome);
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    sourceAdapter = new SourcesFragment.SourcesAdapter(requireActivity(), familyMembers);
                    recyclerView.setAdapter(sourceAdapter);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            // Set outside the inner tries, so the title text is applied whichever branch ran.
            titleText.setText(R.string.add_source);
            // Tapping the header hands the working-member choice to the host, with position 0 and
            // no selected items.
            workingMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFamilyAction("workingmember",0,null);
                }
            });
            // The activity title doubles as an add control. Each tap appends a blank entry and
            // refreshes through the static adapter, so it relies on sourceAdapter having been
            // assigned above.
            titleText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    EarnedIncome earnedIncome=new EarnedIncome();
                    familyMembers.add(earnedIncome);
                    sourceAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // translateViews gets the container, not rootView. Rows inflated later are translated
        // separately in onCreateViewHolder.
        getGlobalAccess().translateViews(container);
        return rootView;
    }
    /**
     * Binds one card per element of members, the same list object as familyMembers when it is
     * built. The watchers' writes and the fragment's add and remove therefore act on one list. The
     * adapter also receives picked dates as a DateSelectionListener.
     */
    class SourcesAdapter extends RecyclerSwipeAdapter implements
            SwipeAdapterInterface,SourcesFragment.DatePickerFragment.DateSelectionListener{
        ArrayList members;
        public Context context;
        public String lastValue;

        public SourcesAdapter(Context context,ArrayList familyMembers) {
            lastValue="";
            this.context=context;
            this.members=familyMembers;
        }

        /**
         * Holds a card's views. The six label fields carry per-field hints, and bindSourceRow maps
         * the input views to EarnedIncome properties.
         */
        class SourceViewHolder extends RecyclerView.ViewHolder {
            SwipeLayout swipeLayout;
            RelativeLayout detailsLayout;
            TextView sourceLabel;
            TextView toggleText;
            TextView verifyText;
            TextView removeText;
            EditText nameEdit;
            EditText relationEdit;
            EditText amountEdit;
            EditText birthDateEdit;
            TextView valueView;
            Button clearButton;
            Button saveButton;
            LinearLayout dateButtonLayout;
            LinearLayout selectLayout;
            TextView dateView;
            // labels
            TextView firstLabel;
            TextView secondLabel;
            TextView thirdLabel;
            TextView fourthLabel;
            TextView fifthLabel;
            TextView sixthLabel;

            public SourceViewHolder(View view) {
                super(view);
                // A lookup failure is printed and leaves the remaining fields null.
                try {
                    // labels
                    firstLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_firstlabel_textview);
                    secondLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_secondlabel_textview);
                    thirdLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_thirdlabel_textview);
                    fourthLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_fourthlabel_textview);
                    fifthLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_fifthlabel_textview);
                    sixthLabel= (TextView) view.findViewById(R.id.recyclerview_earned_income_sixthlabel_textview);

                    sourceLabel = (TextView) view.findViewById(R.id.recyclerview_sources_number_textview);
                    valueView = (TextView) view.findViewById(R.id.recyclerview_income_often_select_textview);
                    removeText = (TextView) view.findViewById(R.id.recyclerview_sources_remove_textview);
                    dateView = (TextView) view.findViewById(R.id.recyclerview_members_birth_date_textview);
                    amountEdit = (EditText) view
                            .findViewById(R.id.recyclerview_earned_income_amount_edittext);
                    nameEdit = (EditText) view
                            .findViewById(R.id.recyclerview_members_name_textview);
                    relationEdit = (EditText) view
                            .findViewById(R.id.recyclerview_earned_income_relation_edittext);

                    birthDateEdit = (EditText) view
                            .findViewById(R.id.recyclerview_earned_income_birth_date_edittext);
                    dateButtonLayout = (LinearLayout) view
                            .findViewById(R.id.recyclerview_sources_birth_button_layout);
                    selectLayout = (LinearLayout) view
                            .findViewById(R.id.recyclerview_income_often_layout);
                    detailsLayout = (RelativeLayout) view
                            .findViewById(R.id.recyclerview_sources_details_layout);
                    swipeLayout = (SwipeLayout) view
                            .findViewById(R.id.recyclerview_sources_swipe_layout);
                    toggleText = (TextView) view
                            .findViewById(R.id.recyclerview_sources_toggle_textview);

                    clearButton = (Button) view
                            .findViewById(R.id.recyclerview_sources_clear_button);
                    saveButton = (Button) view
                            .findViewById(R.id.recyclerview_sources_save_button);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public SourcesFragment.SourcesAdapter.SourceViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recyclerview_sources, parent, false);
            // Each freshly inflated card goes through translateViews, because the fragment-level
            // call covers only the container.
            getGlobalAccess().translateViews((ViewGroup) v);
            return new SourcesFragment.SourcesAdapter.SourceViewHolder(
                    v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            // The cast holds for every row because onCreateViewHolder creates only
            // SourceViewHolder instances.
            bindSourceRow((SourcesFragment.SourcesAdapter.SourceViewHolder)
                    holder, position);
        }

        public void bindSourceRow(final SourcesFragment.SourcesAdapter.SourceViewHolder holder, final int position) {
            try {
                // The card label is one-based: position 0 shows "Source 1", and position 2 shows
                // "Source 3".
                sourceNumber = position + 1;
                holder.sourceLabel.setText("Source " + sourceNumber);

                // PullOut mode, with the bottom wrapper attached to the right edge, reveals the
                // card's hidden part when the card is dragged from that side.
                holder.swipeLayout
                        .setShowMode(SwipeLayout.ShowMode.PullOut);
                holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout
                        .findViewById(R.id.recyclerview_sources_bottom_wrapper));
                // Opens a picker tied to this card's position. The chosen date returns through
                // DatePickerFragment.onDateSet to onDateSelected, which stores it as the entry's
                // date of hire.
                holder.dateButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DialogFragment newFragment = new SourcesFragment.DatePickerFragment(position);
                        newFragment.show(requireActivity().getSupportFragmentManager(), "datePicker");

                    }
                });
                // The often-paid choice is delegated to the host with this card's position and the
                // items from setSelectedItems.
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFamilyAction("oftenpaid",position,selectedItems);
                    }
                });
                //set hints
                holder.firstLabel.setHint(getDbHelper().getConfigValue(getString(R.string.my_home_label_source), getLanguageCode()));
                holder.secondLabel.setHint(getDbHelper().getConfigValue(getString(R.string.my_home_label_source_name), getLanguageCode()));
                holder.thirdLabel.setHint(getDbHelper().getConfigValue(getString(R.string.my_home_label_source_relation), getLanguageCode()));
                holder.fourthLabel.setHint(getDbHelper().getConfigValue(getString(R.string.my_home_label_source_amount), getLanguageCode()));
                holder.fifthLabel.setHint(getDbHelper().getConfigValue(getString(R.string.my_home_label_source_percieved_often), getLanguageCode()));
                holder.sixthLabel.setHint(getDbHelper().getConfigValue(getString(R.string.device_air_type), getLanguageCode()));
                // All six input views get the same label_alert hint, while the label views above
                // each get their own.
                holder.relationEdit.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));
                holder.nameEdit.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));
                holder.amountEdit.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));
                holder.dateView.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));
                holder.birthDateEdit.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));
                holder.valueView.setHint(getDbHelper().getConfigValue(getString(R.string.label_alert), getLanguageCode()));

                // The tag stores the row index the watcher reads when the text changes. The
                // watcher is added after setText, so this binding's own text is not written back
                // through it.
                holder.nameEdit.setTag(position);
                holder.nameEdit.setText(((EarnedIncome) this.members
                        .get(position)).getNameOfPerson());
                try {
                    holder.nameEdit
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.NameWatcher(
                                    this, holder.nameEdit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.relationEdit.setTag(position);
                holder.relationEdit.setText(((EarnedIncome) this.members
                        .get(position)).getEmployer());
                try {
                    holder.relationEdit
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.RelationWatcher(
                                    this, holder.relationEdit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // birthDateEdit is bound to the entry's typeOfWork, both for display and through
                // BirthDateWatcher.
                holder.birthDateEdit.setTag(position);
                holder.birthDateEdit.setText(((EarnedIncome) this.members
                        .get(position)).getTypeOfWork());
                try {
                    holder.birthDateEdit
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.BirthDateWatcher(
                                    this, holder.birthDateEdit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.amountEdit.setTag(position);
                // The amount stays a string end to end: getGrossPerCheck is shown as is, and
                // AmountWatcher writes back the raw text.
                holder.amountEdit.setText(((EarnedIncome) this.members
                        .get(position)).getGrossPerCheck());
                try {
                    holder.amountEdit
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.AmountWatcher(
                                    this, holder.amountEdit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // valueView is a TextView, not an EditText, so its text changes only through
                // setText. ValueWatcher then stores that text as oftenPaid.
                holder.valueView.setTag(position);
                holder.valueView.setText(((EarnedIncome) this.members
                        .get(position)).getOftenPaid());
                try {
                    holder.valueView
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.ValueWatcher(
                                    this, holder.valueView));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // dateView shows the entry's dateOfHire, and DescriptionWatcher writes changes
                // back to that same property, the one onDateSelected also sets.
                holder.dateView.setTag(position);
                holder.dateView.setText(((EarnedIncome) this.members
                        .get(position)).getDateOfHire());
                try {
                    holder.dateView
                            .addTextChangedListener(new SourcesFragment.SourcesAdapter.DescriptionWatcher(
                                    this, holder.dateView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.toggleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is shared by all cards. After collapsing card 1 it is false, so
                        // the next tap on any card takes the expand branch.
                        if (SourcesFragment.this.expanded) {
                            holder.detailsLayout.setVisibility(View.GONE);
                            holder.toggleText.setText(R.string.add_source);
                            SourcesFragment.this.expanded = false;
                        } else {
                            holder.detailsLayout.setVisibility(View.VISIBLE);
                            holder.toggleText.setText(R.string.knowledge_heading_1);
                            SourcesFragment.this.expanded = true;
                        }
                    }
                });
                // The position is stored under a resource-id key, and the click reads it back from
                // the clicked view to choose the entry to remove.
                holder.removeText.setTag(R.id.recyclerview_register_member_remove_textview,position);
                holder.removeText
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // At least one entry is kept: with 2 entries, removing index 1
                                // leaves 1, and a further remove shows the notice instead. The
                                // whole list is refreshed, so the later cards are rebound and
                                // renumbered.
                                if (familyMembers.size() > 1) {
                                    int index = (int) view.getTag(R.id.recyclerview_register_member_remove_textview);
                                    familyMembers.remove(index);
                                    sourceAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showChoiceDialog(requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.label_question_register_title), getLanguageCode()),
                                            "There must be at least 1 family member",
                                            1,
                                            getDbHelper().getConfigValue(getString(R.string.alert_btn_ok), getLanguageCode()),
                                            "");
                                }

                            }
                        });
                holder.saveButton.setTag(R.id.recyclerview_register_member_remove_textview,position);
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save builds a copy from the current field texts and puts it in place of
                        // the row's own entry (the position in the button's tag). The list is not
                        // refreshed here.
                        EarnedIncome earnedIncome=new EarnedIncome();
                        earnedIncome.setNameOfPerson(holder.nameEdit.getText().toString());
                        if(holder.relationEdit.getText().toString()!=null){
                            earnedIncome.setEmployer(holder.relationEdit.getText().toString());
                        }
                        earnedIncome.setTypeOfWork(holder.birthDateEdit.getText().toString());
                        earnedIncome.setGrossPerCheck(holder.amountEdit.getText().toString());
                        earnedIncome.setDateOfHire(holder.dateView.getText().toString());
                        earnedIncome.setOftenPaid(holder.valueView.getText().toString());
                        // The copy also records the card label, such as "Source 2", as its source;
                        // no watcher sets that property.
                        earnedIncome.setSource((holder.sourceLabel.getText().toString()));
                        // The index comes from the save button's keyed tag, the same key the
                        // remove button uses.
                        familyMembers.set((int) v.getTag(R.id.recyclerview_register_member_remove_textview), earnedIncome);

                        // The dialog is non-cancelable, so only the OK button closes the
                        // confirmation.
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                        builder.setTitle(getDbHelper().getConfigValue(getString(R.string.label_question_register_title), getLanguageCode()));
                        builder.setMessage("Source Added Successfully")
                                .setCancelable(false)
                                .setPositiveButton(
                                        getDbHelper().getConfigValue(getString(R.string.alert_btn_ok), getLanguageCode()),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateSelected(String date, int position) {
            this.lastValue=date;
            ((EarnedIncome) this.members.get(position)).setDateOfHire(lastValue);
            sourceAdapter.notifyDataSetChanged();
        }


        @Override
        public int getSwipeLayoutResourceId(int position) {

            return R.id.recyclerview_sources_swipe_layout;
        }

        @Override
        public int getItemCount() {

            return members.size();
        }

        /**
         * Shared base for the per-field watchers. Only one of editText or textView is set,
         * depending on which constructor ran, and each subclass reads the one it passed in.
         * afterTextChanged is left to the subclasses, and the other two callbacks do nothing.
         */
        abstract class FieldWatcher implements TextWatcher {

            EditText editText;
            TextView textView;

            FieldWatcher(EditText editText) {
                this.editText = editText;
            }
            FieldWatcher(TextView textView) {
                this.textView = textView;
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

        }

        public class NameWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            NameWatcher(SourcesFragment.SourcesAdapter adapter, EditText editText) {
                super(editText);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty text is never written, so clearing the field keeps an earlier value:
                // typing "Ann" and then deleting each letter leaves "A" stored. The row index
                // comes from the tag set in bindSourceRow.
                int pos = (Integer) editText.getTag();
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setNameOfPerson(
                                    arg0.toString());
                }

            }
        }

        public class RelationWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            RelationWatcher(SourcesFragment.SourcesAdapter adapter, EditText editText) {
                super(editText);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                int pos = (Integer) editText.getTag();
                // Follows the same rule as NameWatcher, but stores the text as the entry's
                // employer.
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setEmployer(
                                    arg0.toString());
                }

            }
        }
        public class BirthDateWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            BirthDateWatcher(SourcesFragment.SourcesAdapter adapter, EditText editText) {
                super(editText);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                int pos = (Integer) editText.getTag();
                // Writes to typeOfWork, the property this field is bound to; empty text is
                // skipped.
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setTypeOfWork(
                                    arg0.toString());
                }

            }
        }
        public class AmountWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            AmountWatcher(SourcesFragment.SourcesAdapter adapter, EditText editText) {
                super(editText);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                int pos = (Integer) editText.getTag();
                // Writes the raw amount text as grossPerCheck without parsing. Empty text is
                // skipped, so "12" cleared to "" keeps "1".
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setGrossPerCheck(
                                    arg0.toString());
                }

            }
        }
        public class ValueWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            ValueWatcher(SourcesFragment.SourcesAdapter adapter, TextView view) {
                super(view);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Reads the row index from textView, the field that the TextView constructor sets.
                int pos = (Integer) textView.getTag();
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setOftenPaid(
                                    arg0.toString());
                }

            }
        }
        public class DescriptionWatcher extends FieldWatcher {
            private final SourcesFragment.SourcesAdapter adapter;

            DescriptionWatcher(SourcesFragment.SourcesAdapter adapter, TextView view) {
                super(view);
                this.adapter = adapter;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Stores changes as dateOfHire. When a rebind sets a picked date through setText,
                // the same value is written again here.
                int pos = (Integer) textView.getTag();
                if (!arg0.toString().equalsIgnoreCase("")) {
                    ((EarnedIncome) this.adapter.members
                            .get(pos))
                            .setDateOfHire(
                                    arg0.toString());
                }

            }

        }
    }
    /**
     * Static, so it holds no reference to the fragment. The row position comes in through the
     * constructor, and the result goes to the static sourceAdapter.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        /**
         * Assigned in onDateSet from sourceAdapter, not from whoever created the picker.
         */
        SourcesFragment.DatePickerFragment.DateSelectionListener listener;
        DatePickerDialog dialog = null;
        ScmDBHelper dbHelper = null;
        String languageCode;
        SharedprefStorage prefs;
        int position;
        public interface DateSelectionListener
        {
            public void onDateSelected(String date, int position);
        }
        public DatePickerFragment(int position){
            this.position=position;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The receiver is whichever adapter sourceAdapter points to at the moment the date is
            // set.
            listener=(SourcesFragment.DatePickerFragment.DateSelectionListener)sourceAdapter;
            DateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
            // The picker's month is zero-based, hence the +1. Parsing and then formatting pads to
            // two digits: month 0, day 5 gives "1/5/<year>" and then "01/05/<year>". On a
            // ParseException the error is only printed, and no date is delivered.
            String inputString1 = String.valueOf(month+1)+ "/" +String.valueOf(day)+ "/" +String.valueOf(year);
            try {
                String inputString = dateFormatter.format(dateFormatter.parse(inputString1));
                listener.onDateSelected(inputString, position);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            try {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // languageCode is read from SharedprefStorage under the key from
                // ScmAppSettings.Keys.getMarketPlaceEmailKey(), and both button labels are looked
                // up through dbHelper with it.
                dbHelper = ScmDBHelper.getInstance(requireActivity());
                prefs = SharedprefStorage.getInstance(requireActivity());
                languageCode = (prefs.getValue(ScmAppSettings.Keys
                        .getMarketPlaceEmailKey()));
                // Create a new instance of DatePickerDialog and return it
                dialog = new DatePickerDialog(requireActivity(), this, year,
                        month, day);
                // The dialog itself is the button listener, so the positive button goes through
                // DatePickerDialog's own handling, which reports the date to this fragment's
                // onDateSet.
                dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, dbHelper
                        .getConfigValue(getString(R.string.alert_btn_ok),
                                languageCode), dialog);
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, dbHelper
                        .getConfigValue(getString(R.string.label_climate_select_cancel),
                                languageCode), dialog);

                DatePicker datePicker = dialog.getDatePicker();
                // Rebinds every card through the static adapter as the picker opens.
                sourceAdapter.notifyDataSetChanged();
                datePicker.setCalendarViewShown(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a step before the dialog is constructed throws, null is returned.
            return dialog;
        }

    }
}
