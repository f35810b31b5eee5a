/*
 * Shows outages in a list sorted by title and reports taps to a host listener. Data arrives either
 * from the argument Bundle built by newInstance, read in onCreateView, or through showOutages.
 * Each path fills allOutages and outagesByGroup, and refreshList then sorts allOutages and copies
 * it into visibleOutages, the list the adapter shows. The sort button flips the direction and runs
 * refreshList again.
 */
package app.outage;

import app.fragment.BaseFragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.BillListAdapter;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import model.Outage;
import model.OutageData;

public class OutageListFragment extends BaseFragment implements OutageView {
    /**
     * Created on the first refreshList and reused after that; it holds visibleOutages, so that
     * list must be changed in place and never replaced.
     */
    private BillListAdapter outageAdapter;
    private Button btnSort;
    private OutageActionListener listener;
    private boolean isLoggedOut;
    private GlobalAccess globalAccess38;
    private SharedprefStorage sharedPrefs;
    private int lastPosition = -1;
    private ArrayList visibleOutages = new ArrayList<>();
    private ArrayList allOutages = new ArrayList<>();
    /**
     * Maps an outage id to its group, which onItemClick passes on; because the types are raw, the
     * value is cast when read.
     */
    HashMap outagesByGroup = new HashMap<>();
    /**
     * Given to the adapter as its icon style; it stays 0 when there are no arguments and defaults
     * to 1 when the arguments lack a mode.
     */
    private int outageMode;
    private ArrayList pendingOutages = new ArrayList<>();
    String searchText = "";

    BillListAdapter.OnItemClickListener outageItemListener = new BillListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Outage item, int position) {
            ScmAppSettings.utilities.hideKeyboard(getActivity());
            if (listener != null) {
                // Null when outagesByGroup has no entry for item.id.
                listener.onOutageSelected(item, (ArrayList) outagesByGroup.get(item.id));
            }
        }
    };

    private void readArguments() {
        Bundle args = getArguments();
        // Computed on every call, so it is set even when the fragment has no arguments.
        isLoggedOut = !SCMUtils.isSessionStored();
        if (args != null) {
            if (args.containsKey("extra_outage_data")) {
                OutageData data = (OutageData) args.getSerializable("extra_outage_data");
                if (data != null) {
                    // The lists are cleared only when a non-null OutageData is present, so a
                    // missing entry keeps the previous contents.
                    allOutages.clear();
                    outagesByGroup.clear();
                    if (data.getOutages() != null) allOutages.addAll(data.getOutages());
                    if (data.getOutageLocations() != null)
                        outagesByGroup.putAll(data.getOutageLocations());
                }
            }
            outageMode = args.getInt("extra_outage_mode", 1);
        }
    }

    private ListView outageList;

    private View.OnClickListener connectMeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openConnectMe();
        }
    };
    boolean sortAscending = true;
    private View.OnClickListener sortToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no outages, the direction and the button label stay unchanged.
            if (allOutages == null || allOutages.isEmpty()) return;
            sortAscending = !sortAscending;
            refreshList();
        }
    };

    /**
     * Upper-cases both titles so case is ignored, and descending order swaps the operands.
     * Example: "b" against "A" compares "B" with "A", which gives a positive result, so "A" comes
     * first when ascending. A null title throws NullPointerException.
     */
    private int compareOutages(Outage d1, Outage d2) {
        if (sortAscending)
            return d1.getTitle().toUpperCase().compareTo(d2.getTitle().toUpperCase());
        else return d2.getTitle().toUpperCase().compareTo(d1.getTitle().toUpperCase());
    }

    /**
     * Uses the same keys that readArguments reads, so the key strings must stay in sync.
     */
    public static OutageListFragment newInstance(OutageData data, int outageMode) {
        Bundle args = new Bundle();
        args.putSerializable("extra_outage_data", data);
        args.putInt("extra_outage_mode", outageMode);
        OutageListFragment fragment = new OutageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openConnectMe() {
        try {
            // Any exception from the translation lookup or from starting the form is printed and
            // swallowed.
            String strSubject = ScmDBHelper.getTranslatedText(getContext(), getResources().getString(R.string.mysamp_lbl_connect_me));
            Bundle bundle = new Bundle();
            bundle.putString("TopicType", "2");
            bundle.putString("subject", strSubject);
            SmartFormActivity.startWithExtras(getActivity(), SmartFormFragment.SmartFormPage.CONNECT_ME, bundle, isLoggedOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        visibleOutages.clear();

        // Sorts allOutages in place, so both lists end up in the same order.
        Collections.sort(allOutages, (d1, d2) -> compareOutages((Outage) d1, (Outage) d2));
        visibleOutages.addAll(allOutages);
        // The first call must come after onCreateView sets outageList and btnSort, since both are
        // dereferenced here.
        if (outageAdapter == null) {
            outageAdapter = new BillListAdapter(getActivity(), visibleOutages);
            outageAdapter.setOnItemClickListener(outageItemListener);
            outageList.setAdapter(outageAdapter);
        }
        outageAdapter.setIconStyle(outageMode);
        outageAdapter.notifyDataSetChanged();
        if (sortAscending) {
            btnSort.setText(getResources().getString(R.string.lbl_outages_sort_newest_first));
        } else {
            btnSort.setText(getResources().getString(R.string.mysamp_outage_lbl_sort_outages));
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes priority over the context; if neither implements the
        // interface, listener stays null and a tap only hides the keyboard.
        if (getParentFragment() instanceof OutageActionListener) {
            listener = (OutageActionListener) getParentFragment();
        } else if (context instanceof OutageActionListener) {
            listener = (OutageActionListener) context;
        }
    }

    @Override public void showOutages(ArrayList outages, HashMap outagesByGroup, int outageMode) {
        // Clears everything before copying, so null or empty inputs leave an empty list.
        this.outageMode = outageMode;
        visibleOutages.clear();
        allOutages.clear();
        this.outagesByGroup.clear();
        if (outages != null && !outages.isEmpty()) {
            allOutages.addAll(outages);
        }
        if (outagesByGroup != null && !outagesByGroup.isEmpty()) {
            this.outagesByGroup.putAll(outagesByGroup);
        }
        refreshList();
    }

    @Override public void clearOutages() {
        visibleOutages.clear();
        allOutages.clear();
        outagesByGroup.clear();
        // Does not call refreshList, so the button label and icon style stay as they were; before
        // the first refresh there is no adapter to notify.
        if (outageAdapter != null) outageAdapter.notifyDataSetChanged();
    }

    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_outage_list, container, false);
        try {

            globalAccess38 = GlobalAccess.getInstance();
            sharedPrefs = SharedprefStorage.getInstance(getActivity());
            // Runs before refreshList so the argument data is already in allOutages when the list
            // is first built.
            readArguments();
            btnSort = (Button) view.findViewById(R.id.btnSort);
            outageList = (ListView) view.findViewById(R.id.outageList);
            // Found in the host activity's layout, not in this fragment's view.
            View noDataPageLayout = (TextView) getActivity().findViewById(R.id.txtNoData);
            noDataPageLayout.setVisibility(View.GONE);
            btnSort.setOnClickListener(sortToggleListener);
            globalAccess38.translateViews((ViewGroup) view);

            refreshList();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        try {
            ScmAppSettings.utilities.hideKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
