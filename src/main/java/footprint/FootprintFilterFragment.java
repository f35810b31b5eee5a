/*
 * Shows a list of footprint filter items passed in the fragment arguments, each row with an on/off
 * switch, and hands the edited list to the host screen when the apply button is pressed.
 * onCreateView loads the shared services and the item list, then binds FootprintFilterAdapter to
 * the list view. The adapter and the fragment hold the same list object, so switch changes edit
 * the items in place and applyFilter receives those selections. Row 0 works as a select-all switch
 * that the adapter keeps in step with the other rows through the allSelected flag.
 */
package footprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppLog;
import app.util.Utils;

import model.FootprintFilterItem;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class FootprintFilterFragment extends Fragment {

    ListView listView;
    ArrayList footprints;
    TextView headerText;
    TextView activityBanner, activityFooter;
    GlobalAccess globalAccess;
    /**
     * Set in onCreateView and read by the adapter for each row's detail text, so the adapter must
     * not bind rows before onCreateView has run.
     */
    ScmDBHelper dbHelper = null;

    SharedprefStorage prefStorage;
    String storedLanguage;
    Button applyButton;
    private FootprintFilterAdapter adapter;

    /**
     * Starts true; cleared when an item after the first is found switched off, set again when row
     * 0 is switched on. It decides whether switching row 0 off clears every item.
     */
    boolean allSelected = true;
    /**
     * Only read by the apply button's debug log.
     */
    ArrayList selectedFilters = new ArrayList();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_footprint_new_screen, container, false);

        try {
            // Failures here are only printed; the rest of setup still runs with whatever fields
            // were set.
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            // The value stored under this key is passed as the second argument of getConfigValue
            // when building each row's detail text.
            storedLanguage = prefStorage.getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getArguments();

        try {
            // The bundle list is read only when no list exists yet; the fresh ArrayList is
            // replaced at once by the parcelable list under "arrayListName".
            if (footprints != null)
                footprints.clear();
            else {
                footprints = new ArrayList();
                footprints = bundle.getParcelableArrayList("arrayListName");
            }
            activityBanner = (TextView) getActivity().findViewById(R.id.toolbar_title);
            listView = (ListView) view.findViewById(R.id.footprint_listview);
            applyButton = (Button) view.findViewById(R.id.footprintfilter_xPuddle_applyButton);
            // The activity's toolbar title and overview footer are hidden while this list is on
            // screen.
            activityBanner.setVisibility(View.GONE);
            headerText = (TextView) getActivity().findViewById(R.id.header_Paging_text);
            activityFooter = (TextView) getActivity().findViewById(R.id.tv_overviewTextFooter);
            activityFooter.setVisibility(View.GONE);
            // The adapter keeps a reference to footprints itself, not a copy, so toggles in
            // getView change the same objects the apply button sends.
            adapter = new FootprintFilterAdapter(footprints);
            listView.setAdapter(adapter);
            Utils.setListViewHeight(listView);
            ScmAppSettings.Keys.configureActivity(getActivity());
            // The host activity must be a Footprint_Screen; the cast runs inside the click
            // listener, outside the surrounding try.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int a = 0; a < selectedFilters.size(); a++) {
                        AppLog.debug("FootprintFilterFragment", "final array" + (String) selectedFilters.get(a));
                    }
                    ((Footprint_Screen) getActivity()).applyFilter(footprints);
                }
            });
            // Translation runs after the views are found and the adapter is set.
            globalAccess.translateViews((ViewGroup) view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds each FootprintFilterItem to a row with a name, detail, status header and switch, and
     * applies the select-all rules when a switch changes.
     */
    public class FootprintFilterAdapter extends BaseAdapter {

        private ArrayList items;
        ArrayList<CustomSwitchButton> switchViews;

        public FootprintFilterAdapter(ArrayList data) {
            items = data;
            switchViews = new ArrayList<CustomSwitchButton>();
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
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Keeps the soft keyboard hidden each time a row is bound.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // New rows are inflated and their child views cached in a ViewHolder; recycled rows
            // reuse the cached holder from the tag.
            if(convertView == null) {
                holder=new ViewHolder();
                try {
                    LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.footprint_new_custom_cell, null);
                    holder.statusText = (TextView) convertView.findViewById(R.id.footprint_cell_header_text);
                    holder.nameText = (TextView) convertView.findViewById(R.id.footprint_cell_name_text);
                    holder.detailText = (TextView) convertView.findViewById(R.id.footprint_cell_detail_text);
                    holder.toggleSwitch = (CustomSwitchButton) convertView.findViewById(R.id.appliance_cell_toggle_button);
                    convertView.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the switch at every bind because recycled rows move; the
            // listener reads it back when the switch changes.
            holder.toggleSwitch.setTag(i);
            AppLog.debug("FootprintFilterFragment", "ITEM POSITION::::::" + i);
            // The detail line is the configured message lowercased plus the item name, for example
            // "Show" and "Solar" give "show Solar".
            holder.detailText.setText(dbHelper.getConfigValue(getString(R.string.Messages_Web_Services_22),storedLanguage).toLowerCase() + " " + ((FootprintFilterItem) footprints.get(i)).getName());
            holder.nameText.setText((((FootprintFilterItem) items.get(i)).getName()));
            // Status codes "1" to "7" select a section header and an empty status shows
            // info_available; any other code leaves the text the row already had.
            if (!((FootprintFilterItem) items.get(i)).getStatus().equals("")) {
                String status = ((FootprintFilterItem) items.get(i)).getStatus();
                if (status.equals("1")) {
                    holder.statusText.setText(getString(R.string.your_income));

                } else if (status.equals("2")) {
                    holder.statusText.setText(getString(R.string.your_ownership));
                } else if (status.equals("3")) {
                    holder.statusText.setText(getString(R.string.your_household));
                } else if (status.equals("4")) {
                    holder.statusText.setText(getString(R.string.energy_usage));
                } else if (status.equals("5")) {
                    holder.statusText.setText(getString(R.string.transportation));
                } else if (status.equals("6")) {
                    holder.statusText.setText(getString(R.string.other_resources));
                } else if (status.equals("7")) {
                    holder.statusText.setText(getString(R.string.your_solutions));
                }
            } else {
                holder.statusText.setText(getString(R.string.info_available));
            }
            // Inserts the switch at index i on every bind, shifting later entries.
            switchViews.add(i,holder.toggleSwitch);

            // The checked state is set before the new listener is attached; a listener left from
            // an earlier bind still reads the current tag, so it acts on this row's position.
            if (((FootprintFilterItem) items.get(i)).isSelected()) {
                holder.toggleSwitch.setChecked(true);
            } else {
                holder.toggleSwitch.setChecked(false);
            }
            holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int position=-1;
                    position= (int) compoundButton.getTag();
                    // The item at position 0 toggles all items at once
                    if (b) {
                        // Turning row 0 on selects every item, including row 0 itself.
                        if(position==0){
                            allSelected=true;
                            for (int a = 0; a < footprints.size(); a++) 
                                ((FootprintFilterItem) footprints.get(a)).setSelected(true);
                        } else {
                            ((FootprintFilterItem) footprints.get(position)).setSelected(true);
                            // Counts selected items after row 0; when all of them are on, row 0 is
                            // switched on too. With four items and rows 1 and 2 on, turning row 3
                            // on gives j = 3 = size - 1.
                            int j = 0;
                            for (int a = 1; a < footprints.size(); a++) {
                                if (((FootprintFilterItem) footprints.get(a)).isSelected()) {
                                    j++;
                                }
                            }
                            if (j == (footprints.size()-1)) {
                                ((FootprintFilterItem) footprints.get(0)).setSelected(true);
                            }
                        }
                    } else {
                        // Turning row 0 off clears every item only while allSelected is true;
                        // otherwise row 0 goes through the single-item path below.
                        if (position == 0&&allSelected) {
                            for (int a = 0; a < footprints.size(); a++) {
                                ((FootprintFilterItem) footprints.get(a)).setSelected(false);
                            }
                        } else {
                            ((FootprintFilterItem) footprints.get(position)).setSelected(false);
                            // Any item after row 0 still off clears row 0 and allSelected. With
                            // four items, turning row 2 off leaves row 2 unselected, so row 0 goes
                            // off.
                            for (int a = 1; a < footprints.size(); a++) {
                                if (!((FootprintFilterItem) footprints.get(a)).isSelected()){
                                    ((FootprintFilterItem) footprints.get(0)).setSelected(false);
                                    allSelected=false;
                                }
                            }
                        }
                    }
                    // Rebinding every row makes all switches, row 0 included, show the updated
                    // selections.
                    notifyDataSetChanged();
                }
            });
            if(convertView!=null)
            {
                try {
                    // The row takes its own clicks with a listener that does nothing, so tapping
                    // outside the switch changes no selection.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the looked-up child views of one row so recycled rows skip findViewById.
     */
    public class ViewHolder{
        public TextView nameText;
        public TextView detailText;
        public TextView statusText;
        public CustomSwitchButton toggleSwitch;
    }
}
