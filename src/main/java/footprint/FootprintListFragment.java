/*
 * Shows footprint records in a RecyclerView, with sorting by name, filtering by type, a remote
 * search and pull-to-refresh. onCreateView inflates the layout and looks up its views, then shows
 * a loading dialog and runs loadFootprintData on a worker thread. That method reads the lists from
 * the fragment arguments, narrows them to the selected type filters and signals the handler, which
 * hides the dialog, wires the listeners in setupViews and builds the adapter in refreshAdapter on
 * the UI thread. Four lists are shared state: the full data, the full filter items, and working
 * copies of both that sorting, refresh, restore and search results rearrange or replace. Search
 * submits go through FootPrintService, and its replies come back to onSuccess or onMessage.
 */
package footprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import constants.ApiConstants;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import data.FootprintRequest;
import data.FootprintParser;
import model.FootprintData;
import model.FootprintFilterItem;
import response.ApiResponse;
import app.footprint.FootPrintService;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the SearchView query listener in setupSearchView and passed as the callback to
 * FootPrintService, so submits and service replies both return to this instance. The host activity
 * must be a Footprint_Screen, because many listeners and lifecycle methods cast requireActivity()
 * to it.
 */
public class FootprintListFragment extends Fragment implements SearchView.OnQueryTextListener, ApiCallback {


    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    String languageCode;
    /**
     * Written by bindItem for every row it binds, so it only ever holds the most recently bound
     * item, not a user selection.
     */
    FootprintData currentItem;
    View rootView;
    TextView emptyText;
    Boolean falseFlag = false;
    public LinearLayout searchPanel;
    /**
     * Delivers the end-of-loading signal from the worker thread back to the UI thread.
     */
    private Handler handler;
    public RecyclerView recyclerView;
    FootprintAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    int pendingCount = 0;
    public SearchView searchView;
    /**
     * True means the next tap on the sort button sorts A to Z; each tap flips it.
     */
    Boolean sortAscending = true;
    TextView sortButton;
    TextView filterButton;
    TextView countText;
    /**
     * Full data set taken from the arguments; refresh and restoreFilteredList rebuild the working
     * list from it, and the list button passes it to the activity.
     */
    ArrayList<FootprintData> allFootprintData = new ArrayList<>();
    /**
     * Working list that is shown. The adapter keeps this same list object, so in-place sorts and
     * refreshes show up in it, while search results and restoreFilteredList swap in a new list.
     */
    ArrayList<FootprintData> filteredFootprintData = new ArrayList<>();
    /**
     * Every filter item from the arguments; refresh copies these to reset the selection.
     */
    ArrayList<FootprintFilterItem> allDataFilteredList = new ArrayList<>();
    /**
     * Working filter selection; it decides which types are shown, and it is handed to the filter
     * screen and to the location-id lookup for search.
     */
    ArrayList<FootprintFilterItem> filteredSelectedList = new ArrayList<>();
    private FootPrintService presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        rootView = inflater.inflate(R.layout.footprint_listing_fragment, container,
                false);
        try {
            // The application object must be a GlobalAccess; rows use it to share the list with
            // the detail screen.
            globalAccess = (GlobalAccess) this.requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(this.requireActivity());

            dbHelper = ScmDBHelper.getInstance(this.requireActivity());

            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());


            // Looked up in the activity's layout, not in this fragment's view, so the activity
            // must contain this id.
            emptyText = (TextView) this.requireActivity().findViewById(R.id.empty_text);
            swipeRefresh = (SwipeRefreshLayout) rootView
                    .findViewById(R.id.swipe_refresh_layout1);


            searchPanel = (LinearLayout) rootView
                    .findViewById(R.id.search_panel);
            recyclerView = (RecyclerView) rootView
                    .findViewById(R.id.list_View);
            // Passes this fragment as the callback, so service results come back to onSuccess,
            // onMessage, onError or onJsonError.
            presenter = new FootPrintService(new FootprintRequest(), this);


            searchView = (SearchView) rootView
                    .findViewById(R.id.search_view);
            sortButton = (TextView) rootView
                    .findViewById(R.id.sort_button);
            filterButton = (TextView) rootView
                    .findViewById(R.id.filter_button);
            countText = (TextView) rootView
                    .findViewById(R.id.count_text);

            // A no-argument Handler binds to the Looper of the thread that creates it, here the UI
            // thread, so handleMessage can touch views. It must be assigned before the thread
            // starts, because loadFootprintData ends by sending to it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingDialog.hideLoading();
                    setupViews();
                    refreshAdapter();

                }
            };
            // The dialog stays up until handleMessage hides it after loadFootprintData has
            // finished.
            LoadingDialog.showLoading(this.requireActivity());
            // Data is prepared off the UI thread; the handler finishes the setup on the UI thread
            new Thread(new Runnable() {
                public void run() {
                    loadFootprintData();
                }
            }).start();

        } catch (Exception e) {
            // A failure during setup is only printed; the inflated view is still returned,
            // possibly without listeners.
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Builds a new adapter over the current filteredFootprintData each time it is called. When
     * that list is null or empty, nothing changes, so whatever adapter was set before, or none,
     * stays on screen.
     */
    private void refreshAdapter() {
        try {

            if (filteredFootprintData != null && filteredFootprintData.size() > 0) {
                adapter = new FootprintAdapter(
                        this.requireActivity(), filteredFootprintData);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the worker thread and touches only lists, not views. Without arguments it leaves
     * every list empty but still signals the handler, so the loading dialog is always dismissed.
     */
    private void loadFootprintData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("allFootprintData")) {
                allFootprintData = bundle.getParcelableArrayList("allFootprintData");
            }
            if (bundle.containsKey("allDataFilteredList")) {
                allDataFilteredList = bundle.getParcelableArrayList("allDataFilteredList");
            }
            if (bundle.containsKey("filteredFootprintData")) {
                // When the arguments carry no working list, every item of allFootprintData is
                // added to the existing list; the items are shared, not copied.
                filteredFootprintData = bundle.getParcelableArrayList("filteredFootprintData");
            } else {
                for (FootprintData obj : allFootprintData) {
                    filteredFootprintData.add(obj);
                }
            }
            if (bundle.containsKey("filteredSelectedList")) {
                filteredSelectedList = bundle.getParcelableArrayList("filteredSelectedList");
            } else {
                for (FootprintFilterItem obj : allDataFilteredList) {
                    filteredSelectedList.add(obj);
                }
            }


            // Keep only the items whose type is among the selected filters
            if (filteredSelectedList != null) {
                ArrayList<FootprintData> filterArr = new ArrayList<FootprintData>();


                for (FootprintFilterItem obj : filteredSelectedList) {
                    // A selected filter with an empty type id ends the scan at once; items
                    // gathered for earlier filters are kept.
                    if (obj.isSelected() && obj.getTypeId().isEmpty()) {
                        break;
                    }
                    for (FootprintData objeBillCategory : filteredFootprintData) {


                        if (obj.isSelected() && obj.getTypeId().equalsIgnoreCase(objeBillCategory.getTypeId())) {

                            filterArr.add(objeBillCategory);
                        }
                    }
                }
                // If no item matched, the working list is left as it was instead of being emptied.
                if (filterArr.size() != 0) {
                    filteredFootprintData.clear();

                    filteredFootprintData.addAll(filterArr);
                }
            }

        }
        // Signals the handler with message 0, whose what value the handler ignores.
        handler.sendEmptyMessage(0);

    }

    /**
     * Called once from handleMessage after the data is ready; it wires every listener and the
     * search settings on the UI thread.
     */
    private void setupViews() {
        ScmAppSettings.utilities.hideKeyboard(this.requireActivity());
        LinearLayoutManager rv_layoutManager = new LinearLayoutManager(this.requireActivity());
        recyclerView.setLayoutManager(rv_layoutManager);
        try {
            // Finds the platform text field inside the SearchView by resource name, then caps
            // typed queries at 35 characters. If the lookup fails, the catch skips only this
            // limit.
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
            searchPlate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Feature flags stored in the database decide whether the activity's search button and
        // this fragment's filter button are visible.
        if (dbHelper.isFeatureEnabled("FootPrint.Search")) {
            ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.VISIBLE);
        } else {
            ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.GONE);
        }

        if (dbHelper.isFeatureEnabled("FootPrint.Type")) {
            filterButton.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.GONE);
        }

        ((Footprint_Screen) this.requireActivity()).listButton.setOnClickListener(new View.OnClickListener() {
            // Passes all four lists, so the activity gets the current working list and filter
            // selection together with the full data.
            @Override
            public void onClick(View v) {
                ((Footprint_Screen) FootprintListFragment.this.requireActivity()).showFootprintResults(allFootprintData, filteredFootprintData, allDataFilteredList, filteredSelectedList);
            }
        }

        );

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: names "beta", "Alpha", "gamma". Both sides of each comparison are
                // uppercased, so the first tap gives Alpha, beta, gamma without regard to case.
                // The label then switches to the desc string, and the flag turns false so the next
                // tap reverses the order.
                if (sortAscending) {

                    Collections.sort(filteredFootprintData, new Comparator<FootprintData>() {
                        @Override
                        public int compare(FootprintData billOne, FootprintData billTwo) {
                            return billOne.getName().toUpperCase().compareTo(billTwo.getName().toUpperCase());
                        }
                    });
                    // The list is sorted in place and a fresh adapter is set over it, so rows
                    // rebind in the new order.
                    adapter = new FootprintAdapter(
                            FootprintListFragment.this.requireActivity(), filteredFootprintData);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    sortButton.setText(FootprintListFragment.this.getResources().getString(R.string.desc));
                    sortAscending = false;
                } else {
                    Collections.sort(filteredFootprintData, new Comparator<FootprintData>() {
                        @Override
                        public int compare(FootprintData billOne, FootprintData billTwo) {
                            return billTwo.getName().toUpperCase().compareTo(billOne.getName().toUpperCase());
                        }
                    });
                    adapter = new FootprintAdapter(
                            FootprintListFragment.this.requireActivity(), filteredFootprintData);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    sortButton.setText(FootprintListFragment.this.getResources().getString(R.string.asc));
                    sortAscending = true;
                }
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.swipeToRefresh1,
                R.color.swipeToRefresh2,
                R.color.swipeToRefresh3,
                R.color.swipeToRefresh4);
        // Pull-to-refresh makes no network call. It restores the full data set and filter
        // selection locally and closes any open search.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    // Reset the filters and the list to the full data set
                    if (filteredSelectedList != null && allDataFilteredList != null) {
                        // Each filter item is copied with the copy constructor, so later changes
                        // to the working selection leave allDataFilteredList untouched. Data items
                        // below are added as shared references.
                        filteredSelectedList.clear();
                        for (FootprintFilterItem obj : allDataFilteredList) {
                            filteredSelectedList.add(new FootprintFilterItem(obj));
                        }
                    }
                    if (filteredFootprintData != null && allFootprintData != null) {
                        filteredFootprintData.clear();
                        for (FootprintData obj : allFootprintData) {
                            filteredFootprintData.add(obj);
                        }
                    }

                    // Uses the same non-empty rule as elsewhere, so an empty full data set keeps
                    // the current adapter.
                    refreshAdapter();

                    swipeRefresh.setRefreshing(false);
                    // Closes the search panel and clears the query; passing false means the clear
                    // is not submitted as a search.
                    searchPanel.setVisibility(View.GONE);
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    final ViewGroup.MarginLayoutParams mlp;
                    // Resets the RecyclerView to fill its parent with a zero bottom margin.
                    FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

                    mlp = clp;
                    int bottom = 0;
                    mlp.setMargins(0, 0, 0, bottom);

                    recyclerView.setLayoutParams(mlp);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops the spinner even when the reset fails, so the refresh indicator does
                    // not stay stuck.
                    swipeRefresh.setRefreshing(false);

                }
            }

        }

        );

        // Hands the working selection and the "footprintListview" tag to the activity's filter
        // screen.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((Footprint_Screen) FootprintListFragment.this.requireActivity()).showFilterFragment(filteredSelectedList, "footprintListview");
            }
        }

        );

        ((Footprint_Screen) this.requireActivity()).searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the search panel. Opening shows the keyboard and focuses the field;
                // closing clears the query without submitting it.
                if (!searchPanel.isShown()) {
                    try {
                        ScmAppSettings.utilities.toggleKeyboard(FootprintListFragment.this.requireActivity());
                        searchPanel.setVisibility(View.VISIBLE);
                        searchView.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        searchPanel.setVisibility(View.GONE);
                        searchView.setQuery("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        recyclerView.setVisibility(View.VISIBLE);
        globalAccess.translateViews((ViewGroup) rootView);
        setupSearchView();

    }

    /**
     * Keeps the field expanded, routes submits to this fragment and takes the hint text from the
     * database config for the current language.
     */
    private void setupSearchView() {
        try {
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(dbHelper.getConfigValue(getString(R.string.msg_search),languageCode));
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the fragment becomes visible again, it reapplies the search feature flag to the
     * activity button and hides the activity's empty-state text.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                if (dbHelper.isFeatureEnabled("FootPrint.Search")) {
                    ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.VISIBLE);
                } else {
                    ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.GONE);
                }

                emptyText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the activity's search button while this fragment is paused; onResume shows it
        // again according to the feature flag.
        try {
            ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search button is only restored while GlobalAccess reports active as false.
        if (!GlobalAccess.getInstance().active) {
            if (dbHelper.isFeatureEnabled("FootPrint.Search")) {
                ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.VISIBLE);
            } else {
                ((Footprint_Screen) this.requireActivity()).searchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Typing triggers no filtering here; a search only starts on submit.
     */
    @Override
    public boolean onQueryTextChange(String arg0) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {

        // A blank query shows a dialog instead of calling the service.
        if (!searchView.getQuery().toString().equals(null) && !searchView.getQuery().toString().equalsIgnoreCase("")) {
            LoadingDialog.showLoading(this.requireActivity());
            // The search is limited to location ids that the activity derives from the working
            // filter selection.
            ArrayList<String> temarray = ((Footprint_Screen) this.requireActivity()).getSelectedLocationIds(filteredSelectedList);
            // The tag "FOOTPRINT_SEARCHRESULT" must match the check in onSuccess, or the reply is
            // ignored.
            presenter.searchFootPrint("FOOTPRINT_SEARCHRESULT",prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), 50, 50, prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()),  temarray, searchView.getQuery().toString());

        } else {
            Utils.showChoiceDialog(this.requireActivity(), dbHelper.getConfigValue(getString(R.string.sus_scm), languageCode), dbHelper.getConfigValue(getString(R.string.msg_nosearchquery), languageCode), 1, dbHelper.getConfigValue(getString(R.string.txt_ok), languageCode), "");
        }

        ScmAppSettings.utilities.hideKeyboard(this.requireActivity());

        // Returning false leaves the SearchView's own submit handling in effect after this method
        // runs.
        return false;
    }

    @Override
    public void onMessage(String errorTag, String requestName, int responseCode, ApiResponse response) {
        ((BaseActivity) this.requireActivity()).dismissProgressDialog();
        // Network errors go to the activity's handler; any other tag is shown as an update alert.
        if (errorTag.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) this.requireActivity()).postNetworkError(this.requireActivity());
        } else {
            Utils.showUpdateAlert(this.requireActivity(), errorTag);
        }
    }

    @Override
    public void onError(String tag, String response) {

    }

    @Override
    public void onJsonError(JSONException error, String tag) {

    }

    /**
     * Binds the rows of the list it is given. That list is held by reference, not copied, so
     * changes the fragment makes to it show up after a notify.
     */
    public class FootprintAdapter extends RecyclerView.Adapter {
        private Context context;
        int itemCount = 0;
        private ArrayList<FootprintData> items = new ArrayList<FootprintData>();
        private ArrayList<FootprintData> originalItems = null;
        private ItemFilter itemFilter = new ItemFilter();

        public FootprintAdapter(Context context, ArrayList<FootprintData> items) {
            this.context = context;
            this.items = items;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView detailView;
            public TextView subDetailView;
            public TextView amountView;
            public ImageView iconView;
            View rootItemView;

            public ItemViewHolder(View v) {
                super(v);
                rootItemView = v;
                nameView = (TextView) v.findViewById(R.id.name_view);
                detailView = (TextView) v.findViewById(R.id.detail_view);
                subDetailView = (TextView) v.findViewById(R.id.sub_detail_view);
                amountView = (TextView) v.findViewById(R.id.amount_view);
                iconView = (ImageView) v.findViewById(R.id.icon_view);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footprint_list_view_item, parent, false);
            return new ItemViewHolder(v);
        }

        /**
         * A null list shows zero rows instead of failing.
         */
        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Fills one row and sets its click handler; the unit label after the amount is read from
         * the database config for the current language.
         */
        public void bindItem(ItemViewHolder holder, final int position) {

            currentItem = items.get(position);
            if (currentItem != null) {

                holder.nameView.setText(currentItem.getName());
                holder.detailView.setText(currentItem.getDetail());
                holder.subDetailView.setText(currentItem.getSubDetail());
                holder.amountView.setText(currentItem.getAmount()+ " " + dbHelper.getConfigValue(getString(R.string.txt_lbs), languageCode));
                // The item's own icon is set first. Type ids 1 to 7 then each replace it with a
                // fixed drawable, and any other id keeps the item's icon.
                holder.iconView.setImageResource(currentItem.getIconResource());

                // The icon follows the footprint type
                if (currentItem.getTypeId().equalsIgnoreCase("5"))
                    holder.iconView.setImageResource(R.drawable.img_wst);
                else if (currentItem.getTypeId().equalsIgnoreCase("3")) {
                    holder.iconView.setImageResource(R.drawable.img_water);
                } else if (currentItem.getTypeId().equalsIgnoreCase("4")) {
                    holder.iconView.setImageResource(R.drawable.img_total);
                } else if (currentItem.getTypeId().equalsIgnoreCase("2")) {
                    holder.iconView.setImageResource(R.drawable.img_gas);
                } else if (currentItem.getTypeId().equalsIgnoreCase("1")) {
                    holder.iconView.setImageResource(R.drawable.img_elec);
                } else if (currentItem.getTypeId().equalsIgnoreCase("7")) {
                    holder.iconView.setImageResource(R.drawable.img_energy);
                } else if (currentItem.getTypeId().equalsIgnoreCase("6")) {
                    holder.iconView.setImageResource(R.drawable.img_trans);
                }

                // The position is captured when the row is bound. On a tap, the whole list is
                // stored in globalAccess.bills before the item and its position go to the
                // activity's detail screen, so the detail screen can reach the other items.
                holder.rootItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FootprintData billItem = items.get(position);
                        globalAccess.bills = items;
                        ((Footprint_Screen)FootprintListFragment.this.requireActivity()).showFootprintDetail(billItem,position,false);

                    }
                });
            }
        }


        /**
         * Keeps items whose name contains the query, ignoring case on both sides. Example: query
         * "Ga" becomes "ga", so "Gas Usage" matches and "Water" does not.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence filterString) {
                String filterLocation = filterString.toString()
                        .toLowerCase();
                FilterResults results = new FilterResults();
                final ArrayList<FootprintData> originalLocations = originalItems;
                // Filtering always starts from originalItems, not from the current items, so
                // narrowing the query again does not compound earlier results.
                int count = originalLocations.size();
                final ArrayList<FootprintData> filteredItems = new ArrayList<FootprintData>(
                        count);
                FootprintData filterableBill;
                for (int ix = 0; ix < count; ix++) {
                    filterableBill = (FootprintData) originalLocations
                            .get(ix);
                    if (filterableBill.getName().toLowerCase()
                            .contains(filterLocation)) {
                        filteredItems.add(filterableBill);
                    }
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence arg0,
                                          FilterResults results) {
                // Swaps the shown list for the filtered one and redraws every row.
                items = (ArrayList<FootprintData>) results.values;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Only replies that are non-null, tagged and marked successful are handled here; anything else
     * dismisses the progress dialog and shows the response's error message.
     */
    @Override
    public void onSuccess(ApiResponse response, String isFor) {
        if ((response != null && isFor != null ) && response.isSuccess()) {
            LoadingDialog.hideLoading();
            if (isFor.equals("FOOTPRINT_SEARCHRESULT")) {
                String responseString = (String) response.getData();

                // The literal string "null" is treated the same as an empty reply.
                if (!responseString.equalsIgnoreCase(null) && !responseString.equalsIgnoreCase("") && !responseString.equalsIgnoreCase("null")) {
                    try {
                        AppLog.debug("Footprint_googlemapList_Fragment", "footprint search result : " + responseString);
                        JSONObject responseobject = new JSONObject(responseString);

                        // A reply with a "Status" key is a status message. Status "0" shows its
                        // Message in a dialog that cannot be cancelled, and any other status is
                        // ignored. A reply without that key is parsed as footprint data.
                        if (responseobject.has("Status")) {
                            String status = responseobject.optString("Status");
                            String message = responseobject.optString("Message");
                            if (status.equalsIgnoreCase("0")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
                                builder.setTitle(dbHelper.getConfigValue(getString(R.string.sus_scm), languageCode));
                                builder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.txt_ok), languageCode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        ScmAppSettings.utilities.hideKeyboard(FootprintListFragment.this.requireActivity());
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        } else {
                            FootprintParser parser = new FootprintParser(this.requireActivity());
                            parser.parse(responseString);
                            // Replaces the working list with the parsed results. If the parser
                            // returns an empty list, refreshAdapter keeps the previous rows on
                            // screen.
                            filteredFootprintData = parser.getFootprints();
                            // The results are applied only when the fragment's view has been
                            // created.
                            if (rootView != null) {
                                ScmAppSettings.utilities.hideKeyboard(this.requireActivity());
                                refreshAdapter();

                                searchView.clearFocus();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty or "null" reply shows the server error dialog with a cancel button.
                    Utils.showChoiceDialog(this.requireActivity(), dbHelper.getConfigValue(getString(R.string.sus_scm), languageCode), dbHelper.getConfigValue(getString(R.string.msg_badserver), languageCode), 1, dbHelper.getConfigValue(getString(R.string.txt_cancel), languageCode), "");
                }

                ScmAppSettings.utilities.hideKeyboard(this.requireActivity());
            }
        } else {
            ((BaseActivity)  this.requireActivity()).dismissProgressDialog();
            Utils.showUpdateAlert( this.requireActivity(), response.getErrorMessage());
        }
    }

    /**
     * Public entry point that runs on the UI thread. It reapplies the search button flag and hides
     * the empty text. Only when a bundle is given does it rebuild the list from allFootprintData
     * using the saved selection.
     */
    public void restoreFilteredList(final Bundle savedInstanceState) {
        try {
            this.requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (dbHelper.isFeatureEnabled("FootPrint.Search")) {
                        ((Footprint_Screen) FootprintListFragment.this.requireActivity()).searchView.setVisibility(View.VISIBLE);
                    } else {
                        ((Footprint_Screen) FootprintListFragment.this.requireActivity()).searchView.setVisibility(View.GONE);
                    }

                    emptyText.setVisibility(View.GONE);

                    // Rebuild the list from all data using the selected filters
                    if (savedInstanceState != null) {
                        // The saved selection replaces the working one, and a new working list is
                        // built, so the current adapter keeps showing the old list until
                        // refreshAdapter sets a new one.
                        filteredSelectedList = savedInstanceState.getParcelableArrayList("filteredSelectedList");
                        filteredFootprintData = new ArrayList<FootprintData>();
                        if (filteredFootprintData != null) {
                            // Example: selected types "2" and "1" over data of types 1, 2, 1 gives
                            // the type-2 item followed by both type-1 items. Unlike
                            // loadFootprintData, an empty type id here does not stop the scan.
                            for (int i = 0; i < filteredSelectedList.size(); i++) {
                                FootprintFilterItem element = (FootprintFilterItem) filteredSelectedList.get(i);
                                if (element.isSelected()) {
                                    for (int j = 0; j < allFootprintData.size(); j++) {
                                        FootprintData bill = allFootprintData.get(j);
                                        if (bill.getTypeId().equalsIgnoreCase(element.getTypeId())) {
                                            filteredFootprintData.add(bill);
                                        }
                                    }
                                }
                            }


                        }
                        refreshAdapter();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
