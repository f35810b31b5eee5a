/*
 * Shows outage data for an account as a map or a list, split into current and planned tabs, plus a
 * tab that opens a form for reporting an outage. Choosing a tab resets any search, then either
 * reuses the lists and maps cached on the GlobalAccess singleton or asks OutageService for them.
 * The service answers through the ApiCallback methods, which parse the payload, cache it and call
 * refreshView. refreshView picks the map or list fragment from viewMode and feeds it the active
 * list and map: the search stores while searchMode is on, otherwise the cache for currentType.
 * Spoken commands arriving in onActivityResult drive the same tab, toggle and search actions.
 */
package com.solsavo.scm_mobile.Outage.controller;

import app.util.Utils;

import app.base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.fragment.ApiCallback;
import app.outage.OutageActionListener;
import app.outage.OutageListFragment;
import app.outage.OutageMapFragment;
import app.outage.OutageView;
import app.outage.Refreshable;
import model.Outage;
import model.OutageData;
import parser.OutageResponseParser;
import app.outage2.OutageService;
import constants.ApiConstants;
import response.ApiResponse;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class OutageActivity extends BaseActivity implements ApiCallback, OutageActionListener {
    /**
     * Read from the intent's pre-login extra in onCreate. When true, the header and sliding menu
     * are hidden, detail requests use fetchOutageData without a user id, and the flag is passed on
     * to the report form.
     */
    public boolean launchedStandalone;
    /**
     * Tab tags. onTabChanged switches on them and findTabByValue matches them against each tab's
     * tag, so they must stay distinct. The report tag never shows data; it only opens the form.
     */
    public final int TAB_CURRENT = 0;
    public final int TAB_PLANNED = 1;
    public final int TAB_REPORT = 2;
    /**
     * Request code handled in onActivityResult, next to the speech recognizer's code 100.
     */
    public final int REQUEST_VOICE = 1001;
    public TextView titleText;
    public TextView searchButton;
    public TextView backButton;
    /**
     * Which type of outage is currently being shown.
     */
    public enum OutageType {
        CURRENT,
        PLANNED
    }
    /**
     * Null until the first data tab is chosen. While null, getActiveList and getActiveMap return
     * null and getOutageDetailType returns 2.
     */
    private OutageType currentType = null;

    /**
     * Toggle between map and list view.
     */
    public enum ViewMode {
        MAP,
        LIST
    }
    /**
     * Starts as MAP, so the first refreshView builds the map fragment.
     */
    private ViewMode viewMode = ViewMode.MAP;
    /**
     * While true, the active list and map come from the search stores instead of the cache. It is
     * set by a search response and cleared by resetSearch.
     */
    private boolean searchMode;
    /**
     * Tab index of the last current or planned tab chosen; -1 until one is chosen.
     * attachTabListener uses it to return to that tab after the report tab opened the form.
     */
    private int selectedTabPosition = -1;
    // Search result stores
    private ArrayList searchResultList = new ArrayList<>();
    /**
     * This map and the list above hold the last search result. They are filled with addAll and
     * putAll in onSuccess, and emptied before each new search and in resetSearch. The same
     * instances are kept throughout.
     */
    private HashMap searchResultMap = new HashMap<>();
    /**
     * Built in initViews with this activity as the callback, so fetch results come back through
     * onSuccess, onMessage, onError or onJsonError.
     */
    private OutageService outagePresenter;
    /**
     * Set in initViews, from the stored offset for a signed-in user and from the data helper
     * otherwise, then sent with each outage request.
     */
    private String accountNumber;
    boolean searchLayoutVisible;
    RelativeLayout mainLayout;
    RelativeLayout headerLayout;
    private LinearLayout searchLayout;
    private EditText searchEditText;
    private View searchClearButton;
    private TabLayout tabLayout;
    public TextView viewToggleButton;
    FrameLayout fragmentContainer;
    private RelativeLayout rootLayout;
    /**
     * Flips the search bar's visibility. It reads the bar's real visibility first rather than
     * trusting searchLayoutVisible, so it stays correct after the "search" voice command showed
     * the bar directly.
     */
    private View.OnClickListener onSearchToggleClick = new View.OnClickListener() {
        public void onClick(View v) {
            searchLayoutVisible = searchLayout.getVisibility() == View.VISIBLE;
            if (searchLayoutVisible) {
                searchLayoutVisible = false;
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayoutVisible = true;
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Runs a search. It is wired to the icon beside the field and, through onEditorAction, to the
     * keyboard's search and done keys. An empty field only shows an error dialog and sends
     * nothing.
     */
    private View.OnClickListener onSearchClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (searchEditText.getText().toString().length() < 1) {
                Utils.hideKeyboard(OutageActivity.this);
                Utils.showChoiceDialog(OutageActivity.this,
                        getDbHelper().getLabel(getString(R.string.ML_TitleError), getLanguage()),
                        getDbHelper().getLabel(getString(R.string.interruption_greater_equalthree_maglements), getLanguage()), 1,
                        getDbHelper().getLabel(getString(R.string.ML_Button_OK), getLanguage()), "");
            } else {
                ScmAppSettings.utilities.hideKeyboard(OutageActivity.this);
                if (Utils.isNetworkConnected(OutageActivity.this)) {
                    // The visible fragment and the old results are cleared before the request, so
                    // a failed search leaves an empty view rather than stale results.
                    dismissFragmentState();
                    // The planned flag is sent as "1" on the planned tab and "0" otherwise,
                    // including before any tab is chosen.
                    boolean isPlanned = (currentType == OutageType.PLANNED);
                    clearSearchCache();
                    // A stored user id selects the per-user call with the id appended; without one
                    // the anonymous call is used. The sixth argument also differs ("0" versus
                    // "1"), as in the detail loads.
                    LoadingDialog.showLoading(OutageActivity.this);
                    // Make an API call..
                    if (!getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()).isEmpty()) {
                        outagePresenter.fetchOutageDataForUser("OUTAGE_SEARCH", getLanguage(), "1", String.valueOf(isPlanned ? 1 : 0), accountNumber, "0", searchEditText.getText().toString(), getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
                    } else {
                        outagePresenter.fetchOutageData("OUTAGE_SEARCH", getLanguage(), "1", String.valueOf(isPlanned ? 1 : 0), accountNumber, "1", searchEditText.getText().toString());
                    }
                } else {
                    postNetworkError(OutageActivity.this);
                }
            }
        }
    };

    /**
     * Add a fragment to the container.
     */
    private void addFragment(Fragment f, String tag) {
        // commit is asynchronous, so the new fragment is attached when the transaction runs, not
        // on return.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.fragmentContainer, f, tag);
        fm.commit();
    }

    /**
     * Pushing data to the fragment.
     */
    private void pushDataToFragment(Fragment f, OutageData data) {
        // Fragments that don't implement OutageView are skipped. The detail type (1 for current, 2
        // otherwise) goes along with the data.
        if (f instanceof OutageView) {
            ((OutageView) f).showOutages(data.getOutages(), data.getOutageLocations(), getOutageDetailType());
        }
    }

    /**
     * Refresh the map fragment if it is active.
     */
    private void refreshMapFragment() {
        // Used by the "map type" voice command. Only the map fragment's tag is looked up, and
        // nothing happens if that fragment is absent or not Refreshable.
        Fragment f = getSupportFragmentManager().findFragmentByTag("OutageMainFagment");
        if (f instanceof Refreshable) {
            ((Refreshable) f).onRefresh();
        }
    }

    /**
     * Resets the state of the fragment.
     */
    private void dismissFragmentState() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // findFragmentById looks up whatever sits in the container, so either the map or the list
        // fragment may be the one cleared.
        if (f instanceof OutageView) {
            ((OutageView) f).clearOutages();
        }
    }

    /**
     * Clear the search results cache.
     */
    private void clearSearchCache() {
        searchResultMap.clear();
        searchResultList.clear();
    }

    /**
     * Set the enabled/disabled value of the Toggle button.
     */
    private void setToggleEnabled(boolean enabled) {
        viewToggleButton.setEnabled(enabled);
        // A disabled toggle is drawn at half opacity. Callers disable it whenever the active list
        // is empty or missing.
        viewToggleButton.setAlpha(enabled ? 1 : 0.5f);
    }

    /**
     * Get the Data for Current Outage tab.
     */
    private void loadCurrentOutages() {
        // dismiss existing fragments
        dismissFragmentState();
        // A null or empty cached list leads to a server fetch. Null sets loadFromServer in the
        // outer else. A non-null empty list reaches the inner test, where size() != 0 is false, so
        // it also fetches. A non-empty cache is shown at once with no request.
        boolean loadFromServer = false;
        // check cache
        if (GlobalAccess.getInstance().getMenuItems() == null || GlobalAccess.getInstance().getMenuItems().size() == 0) {
            if (GlobalAccess.getInstance().getMenuItems() != null) {
                if (GlobalAccess.getInstance().getMenuItems() == null || GlobalAccess.getInstance().getMenuItems().size() != 0) {
                    setToggleEnabled(false);
                    showErrorDialog2(getDbHelper().getLabel(getString(R.string.ML_Outage_current_no_interruption), getLanguage()));
                } else {
                    loadFromServer = true;
                }
            } else {
                loadFromServer = true;
            }
        } else {
            setToggleEnabled(true);
            refreshView();
            loadFromServer = false;
        }
        // The toggle stays disabled until onSuccess sees the parsed list. The fourth argument is
        // "0" here and "1" in loadPlannedOutages. Standalone mode uses the anonymous call;
        // otherwise the stored user id is sent.
        if (loadFromServer) {
            setToggleEnabled(false);
            LoadingDialog.showLoading(this);
            if (launchedStandalone) {
                outagePresenter.fetchOutageData("OUTAGE_DETAIL_CURRENT", getLanguage(), "1", "0", accountNumber, "1", "");
            } else {
                outagePresenter.fetchOutageDataForUser("OUTAGE_DETAIL_CURRENT", getLanguage(), "1", "0", accountNumber, "0", "", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
            }
        }
    }

    /**
     * Get the Data for Planned Outage tab.
     */
    private void loadPlannedOutages() {
        // dismiss existing fragments
        dismissFragmentState();
        // Same cache test as loadCurrentOutages, applied to the planned store (report list and
        // lookup map). A null or empty list triggers OUTAGE_DETAIL_PLANNED.
        boolean loadFromServer = false;
        // check cache
        if (GlobalAccess.getInstance().getReportList() == null || GlobalAccess.getInstance().getReportList().size() == 0) {
            if (GlobalAccess.getInstance().getReportList() != null) {
                if (GlobalAccess.getInstance().getReportList() == null || GlobalAccess.getInstance().getReportList().size() != 0) {
                    showErrorDialog2(SCMUtils.getLocalizedString(getString(R.string.ML_Outage_planned_no_interruption)));
                } else {
                    loadFromServer = true;
                }
            } else {
                loadFromServer = true;
            }
        } else {
            setToggleEnabled(true);
            refreshView();
            loadFromServer = false;
        }
        if (loadFromServer) {
            setToggleEnabled(false);
            LoadingDialog.showLoading(this);
            if (launchedStandalone) {
                outagePresenter.fetchOutageData("OUTAGE_DETAIL_PLANNED", getLanguage(), "1", "1", accountNumber, "1", "");
            } else {
                outagePresenter.fetchOutageDataForUser("OUTAGE_DETAIL_PLANNED", getLanguage(), "1", "1", accountNumber, "0", "", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
            }
        }
    }

    /**
     * Get the current map instance which is active in the context of
     * current type and whether search mode or not.
     */
    private HashMap getActiveMap() {
        // Search mode takes precedence over the tab type, so a tab's loaded cache is ignored while
        // search results are shown. Returns null before any data tab is chosen.
        if (searchMode) {
            return searchResultMap;
        }
        if (currentType == OutageType.CURRENT) {
            return GlobalAccess.getInstance().getProperties();
        } else if (currentType == OutageType.PLANNED) {
            return GlobalAccess.getInstance().getLookupMap();
        } else {
            return null;
        }
    }

    /**
     * Get the current outage list instance which is active in the context of
     * current type and whether search mode or not.
     */
    private ArrayList getActiveList() {
        // Uses the same order of choice as getActiveMap, so the list and map handed to a fragment
        // always come from one source.
        if (searchMode) {
            return searchResultList;
        }
        if (currentType == OutageType.CURRENT) {
            return GlobalAccess.getInstance().getMenuItems();
        } else if (currentType == OutageType.PLANNED) {
            return GlobalAccess.getInstance().getReportList();
        } else {
            return null;
        }
    }

    /**
     * Finds TabLayout.Tab by value of tab
     */
    private TabLayout.Tab findTabByValue(int value) {
        // Tags are Integers set in setupTabs, and equals on the autoboxed value matches them.
        // Returns null when the layout is missing or no added tab has the value, for example 1
        // when "Outages.Planed" is disabled.
        if (this.tabLayout != null) {
            int tabCount = this.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(i);

                if (tab != null
                        && tab.getTag() != null
                        && tab.getTag().equals(value)) {
                    return tab;
                }
            }
        }

        return null;
    }

    private void initViews() {
        // The presenter and accountNumber are set before setupTabs, and setupTabs runs last. The
        // first tab's posted load uses the presenter, accountNumber, searchEditText (through
        // resetSearch) and viewToggleButton, so all must already be assigned.
        outagePresenter = new OutageService(new OutageResponseParser(), this);
        if (getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()).isEmpty()) {
            accountNumber = GlobalAccess.getInstance().getDataHelper().getOffSet();
        } else {
            accountNumber = getStorage().getValue(ScmAppSettings.utilities.getOffsetKey());
        }
        titleText = (TextView) findViewById(R.id.headerTitleText);
        titleText.setText(getDbHelper().getLabel(getString(R.string.ML_Title_OutageMap), getLanguage()));
        searchButton = (TextView) findViewById(R.id.searchBtn);
        backButton = (TextView) findViewById(R.id.imageviewBack);
        viewToggleButton = (TextView) findViewById(R.id.viewToggleButton);
        // Needs viewToggleButton, assigned on the line above.
        updateToggleText();
        viewToggleButton.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tabs);
        mainLayout = (RelativeLayout) findViewById(R.id.containerLayout);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setHint(getDbHelper().getLabel(getString(R.string.ML_Weather_Hint_Search), getLanguage()));
        searchEditText.setBackgroundColor(ContextCompat.getColor(this, R.color.searchBarColor));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(35);
        searchEditText.setFilters(fArray);
        searchClearButton = findViewById(R.id.searchClearIcon);
        searchClearButton.setVisibility(View.GONE);
        // This icon runs the search rather than clearing the text, and it starts hidden.
        searchClearButton.setOnClickListener(onSearchClick);
        searchEditText.setOnEditorActionListener(onEditorAction);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchButton.setVisibility(View.GONE);
        // The search button appears only when the "Outages.Search" config is enabled.
        if (getDbHelper().isConfigEnabled("Outages.Search")) {
            searchButton.setVisibility(View.VISIBLE);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        if (launchedStandalone) {
            disableSlidingMenu();
            headerLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(onBackClick);
        mainLayout.setVisibility(View.VISIBLE);
        viewToggleButton.setOnClickListener(onViewToggleClick);
        searchButton.setOnClickListener(onSearchToggleClick);
        // setup tabs
        setupTabs();
    }

    /**
     * Flips between MAP and LIST, relabels the button, then rebuilds the shown fragment with the
     * active data.
     */
    private View.OnClickListener onViewToggleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScmAppSettings.utilities.hideKeyboard(OutageActivity.this);
            if (viewMode == ViewMode.MAP) {
                viewMode = ViewMode.LIST;
            } else {
                viewMode = ViewMode.MAP;
            }
            updateToggleText();
            refreshView();
        }
    };

    private TextView.OnEditorActionListener onEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // The search and done keys both run the search through the icon's click listener.
            // Other actions return false, so default handling continues.
            switch (i) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_DONE:
                    searchClearButton.performClick();
                    return true;
                default:
                    return false;
            }
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Emptying the field while results are shown leaves search mode and redraws from the
            // tab's cache. resetSearch clears searchMode before calling setText(""), so the nested
            // callback from that call sees false and does not repeat the work.
            if (charSequence.length() == 0) {
                if (searchMode) {
                    resetSearch();
                    refreshView();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Tabs selection changes listener
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setTabTextStyle(tab, false);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tag 2 is the report tab. It never gets the selected style, because choosing it only
            // opens the form and attachTabListener later reselects the previous tab.
            if (((Integer) tab.getTag()).intValue() != 2) {
                setTabTextStyle(tab, true);
            }
            onTabChanged((Integer) tab.getTag());
        }
    };

    /**
     * Selects the tab on first view
     */
    private void selectFirstTab() {
        // Called through post from setupTabs so it runs after layout. The first tab is already
        // selected when it is added, before the listener is attached, so no selection callback
        // fires for it and its content is loaded here instead.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);

        if (firstTab != null) {
            setTabTextStyle(firstTab, true);
            onTabChanged((Integer) firstTab.getTag());
        }
    }

    private void selectTabAndRefresh(TabLayout.Tab tab) {
        setTabTextStyle(tab, true);
        // select fires onTabSelected, which restyles the tab again and reloads it through
        // onTabChanged.
        tab.select();
    }

    /**
     * Setup the tabs
     */
    private void setupTabs() {
        if (this.tabLayout != null) {
            this.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(SharedprefStorage.getInstance(GlobalAccess.getInstance()).getLanguage()));
            this.tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.inacticeColor, null), Color.parseColor(SharedprefStorage.getInstance(GlobalAccess.getInstance()).getLanguage()));

            // Each tab is added only when its config key is enabled, so positions can differ from
            // tags. With only planned and report enabled, the planned tab sits at position 0 while
            // its tag stays 1.
            int tabCount = 0;
            if (ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).isConfigEnabled("Outages.Current")) {
                this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(createTabView(SCMUtils.getLocalizedString("ML_Outage_span_Current"))).setTag(TAB_CURRENT));
                tabCount++;
            }

            if (ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).isConfigEnabled("Outages.Planed")) {
                this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(createTabView(SCMUtils.getLocalizedString("ML_Outage_span_Planned"))).setTag(TAB_PLANNED));
                tabCount++;
            }

            if (ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).isConfigEnabled("Outages.ReportOutages")) {
                this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(createTabView(SCMUtils.getLocalizedString("ML_Outage_span_Report_Outage"))).setTag(TAB_REPORT));
                tabCount++;
            }

            // With no tabs at all, the layout is hidden and nothing is loaded, so currentType
            // stays null.
            if (tabCount > 0) {
                this.tabLayout.setVisibility(View.VISIBLE);
                this.tabLayout.addOnTabSelectedListener(this.tabSelectedListener);

                this.tabLayout.post(() -> selectFirstTab());
            } else {
                this.tabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On change of tab
     */
    private void onTabChanged(int tabId) {
        // Every tab change, the report tab included, drops search results first.
        resetSearch();
        switch (tabId) {
            // Only the current and planned tabs record their position, so a later return from the
            // report tab lands on the last data tab.
            case TAB_CURRENT:
                // current outage
                selectedTabPosition = tabLayout.getSelectedTabPosition();
                currentType = OutageType.CURRENT;
                loadCurrentOutages();
                break;
            case TAB_PLANNED:
                // planned outage
                selectedTabPosition = tabLayout.getSelectedTabPosition();
                currentType = OutageType.PLANNED;
                loadPlannedOutages();
                break;
            // The report tab shows no data of its own. attachTabListener schedules a return to the
            // last data tab.
            case TAB_REPORT:
                // report an outage
                openReportOutage();
                attachTabListener();

                break;
        }
    }

    /**
     * Set the tabs style depending on if tab is selected
     */
    private void setTabStyle(boolean isSelected, TextView tabTextView) {
        // A selected tab uses the bold asset font; an unselected tab uses the regular font and the
        // inactive color resource. Both fonts are loaded from assets on each call.
        if (isSelected) {
            tabTextView.setTextColor(Color.parseColor(SharedprefStorage.getInstance(GlobalAccess.getInstance()).getLanguage()));
            tabTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad_Pro_Bold.ttf"));

        } else {
            tabTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.inacticeColor, null));
            tabTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Myriad_Pro_Regular.ttf"));
        }
    }

    /**
     * Set the TextView style based on resource Id whether it is selected or not
     */
    private void setTabTextStyle(TabLayout.Tab tab, boolean isSelected) {
        // Requires the custom view built by createTabView, which contains R.id.tabTextView.
        TextView tabTextView = tab.getCustomView().findViewById(R.id.tabTextView);
        setTabStyle(isSelected, tabTextView);
    }

    /**
     * Returns a view to add as a custom view for a tab
     */
    private View createTabView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_layout_item, null, false);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        tabTextView.setText(text);
        // New tabs start in the unselected style; selection restyles them.
        setTabStyle(false, tabTextView);

        return view;
    }

    /**
     * Show Current Outage's Detail.
     */
    private void showCurrentOutageDetail() {
        // Both fragments are looked up by tag so the map can be removed while the list is shown. A
        // first visit builds the list from the active data; a later visit reuses the existing
        // fragment and pushes fresh data into it.
        Fragment listFragment = getSupportFragmentManager().findFragmentByTag("Outage_current_detail_fragment");
        Fragment mapFragment = getSupportFragmentManager().findFragmentByTag("OutageMainFagment");
        OutageData data = new OutageData();
        data.setOutageLocations(getActiveMap());
        data.setOutages(getActiveList());
        if (listFragment == null) {
            Fragment f = OutageListFragment.newInstance(data, getOutageDetailType());
            addFragment(f, "Outage_current_detail_fragment");
            swapFragments(mapFragment, f);
        } else {
            swapFragments(mapFragment, listFragment);
            pushDataToFragment(listFragment, data);
        }
    }

    /**
     * Show the map contents.
     */
    private void showMainMap() {
        // Mirror of showCurrentOutageDetail. It removes the list fragment and shows the map
        // fragment, building the map fragment if none is found under its tag.
        Fragment listFragment = getSupportFragmentManager().findFragmentByTag("Outage_current_detail_fragment");
        Fragment mapFragment = getSupportFragmentManager().findFragmentByTag("OutageMainFagment");
        OutageData data = new OutageData();
        data.setOutageLocations(getActiveMap());
        data.setOutages(getActiveList());
        if (mapFragment == null) {
            Fragment f = OutageMapFragment.newInstance(data, getOutageDetailType());
            addFragment(f, "OutageMainFagment");
            swapFragments(listFragment, f);
        } else {
            swapFragments(listFragment, mapFragment);
            pushDataToFragment(mapFragment, data);
        }
    }

    /**
     * Opens the report outage page in smart forms.
     */
    private void openReportOutage() {
        ScmAppSettings.utilities.hideKeyboard(this);
        String topicTitle = SCMUtils.getLocalizedResourceString(R.string.ML_OutageReport);
        Bundle bundle = new Bundle();
        // The form receives TopicType "2" and the localized report title as extras, plus
        // launchedStandalone.
        bundle.putString("TopicType", "2");
        bundle.putString("subject", topicTitle);

        SmartFormActivity.startWithExtras(this, SmartFormFragment.SmartFormPage.CONNECT_ME, bundle, launchedStandalone);
    }

    private void resetSearch() {
        // The toggle is then enabled only if the tab's cached list has entries. Before any tab is
        // chosen, getActiveList returns null and the toggle is disabled.
        searchMode = false;
        searchEditText.setText("");
        searchResultList.clear();
        searchResultMap.clear();
        // update toggle enabled state
        setToggleEnabled(getActiveList() != null && getActiveList().size() > 0);
    }

    /**
     * Make the tab listener active.
     */
    private void attachTabListener() {
        int count = tabLayout.getTabCount();
        // The listener is detached and reattached while the reselection is scheduled. The
        // reselection runs 500 ms later, with the listener attached, so onTabSelected fires and
        // reloads that tab. If the report tab was the first one chosen, the position is -1 and
        // nothing is reselected.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);

        if (selectedTabPosition != -1) {
            TabLayout.Tab curTab = tabLayout.getTabAt(selectedTabPosition);

            if (curTab != null) {
                tabLayout.postDelayed(() -> selectTabAndRefresh(curTab), 500);
            }
        }

        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Selects a tab which has the same tabValue passed in parameter
     */
    private void selectTabByValue(int value) {
        TabLayout.Tab tab = findTabByValue(value);

        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Show an error dialog with the given message.
     */
    private void showErrorDialog2(String msg) {
        Utils.showChoiceDialog(this, SCMUtils.getLocalizedString(getString(R.string.ML_TitleError)), msg, 1,
                SCMUtils.getLocalizedString(getString(R.string.ML_Button_OK)), "");
    }

    /**
     * Update the swap title text.
     */
    private void updateToggleText() {
        // The label names the mode the button switches to: in MAP it shows the list-view text.
        viewToggleButton.setText(getResources().getString(viewMode == ViewMode.MAP ? R.string.ML_Button_List_View : R.string.ML_Button_Map_view));
    }

    /**
     * Get the type constant based on the case
     */
    private int getOutageDetailType() {
        // Returns 1 only for CURRENT; the planned type and a null type both give 2.
        if (currentType == OutageType.CURRENT) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Updated layout rules of fragment view.
     */
    private void updateLayoutRules() {
        RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // In map mode the container is placed below the tabs; in list mode, below the search bar.
        // addRule replaces any existing BELOW rule.
        LP.addRule(RelativeLayout.BELOW, viewMode == ViewMode.MAP ? R.id.tabs : R.id.searchLayout);
        fragmentContainer.setLayoutParams(LP);
        LP = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        LP.addRule(RelativeLayout.BELOW, viewMode == ViewMode.MAP ? R.id.tabs : R.id.searchLayout);
        searchLayout.setLayoutParams(LP);
        rootLayout.postInvalidate();
    }

    /**
     * Update the display based on the view mode.
     */
    private void refreshView() {
        switch (viewMode) {
            case MAP:
                showMainMap();
                break;
            case LIST:
                showCurrentOutageDetail();
                break;
        }
        updateLayoutRules();
    }

    /**
     * Swap the fragments.
     */
    private void swapFragments(Fragment removable, Fragment showable) {
        // The fragment being left is removed rather than hidden, so its view state is not kept.
        // Either argument may be null, and then that step is skipped.
        FragmentTransaction FM = getSupportFragmentManager().beginTransaction();
        if (removable != null) {
            FM.remove(removable);
        }
        if (showable != null) {
            FM.show(showable);
        }
        FM.commit();
    }

    @Override
    public void onOutageSelected(Outage outage, ArrayList currentLookup) {
        // Opens the detail screen with the outage, its lookup list and the type from
        // getOutageDetailType.
        startActivity(OutageDetailActivity.createIntent(this, outage, currentLookup, getOutageDetailType()));
    }

    @Override
    public void onJsonError(JSONException e, String pageName) {
        // Only the spinner is hidden. The view is not refreshed, so it stays as
        // dismissFragmentState left it before the request.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onOutagesChanged() {
        // Setting the type's cache to null makes the following onTabChanged take the server-fetch
        // path. After a refresh on the current tab, for example, menu items and properties become
        // null and OUTAGE_DETAIL_CURRENT is requested again. Nothing happens before a data tab is
        // chosen.
        if (currentType != null) {
            switch (currentType) {
                case CURRENT:
                    // clear current
                    GlobalAccess.getInstance().setMenuItems(null);
                    GlobalAccess.getInstance().setProperties(null);
                    onTabChanged(TAB_CURRENT);
                    break;
                case PLANNED:
                    // clear planned
                    GlobalAccess.getInstance().setReportList(null);
                    GlobalAccess.getInstance().setLookupMap(null);
                    onTabChanged(TAB_PLANNED);
                    break;
            }
        }
    }

    @Override
    public void onError(String theException, String pageName) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String errorMessage, String theAPI, int errorCode, ApiResponse apiResponse) {
        LoadingDialog.hideLoading();
        // NETWORK_ERROR gets the standard network message; any other text is shown as an alert.
        if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {

            postNetworkError(this);
        } else {

            Utils.showUpdateAlert(this, errorMessage);
        }
        // A failed search still turns search mode on. The search stores were cleared before the
        // request, so the refresh below shows an empty result instead of the tab's cache.
        if (theAPI.equalsIgnoreCase("OUTAGE_SEARCH")) {
            searchMode = true;
        }
        if (theAPI.equalsIgnoreCase("OUTAGE_DETAIL_CURRENT") || theAPI.equalsIgnoreCase("OUTAGE_DETAIL_PLANNED") || theAPI.equalsIgnoreCase("OUTAGE_SEARCH")) {
            refreshView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_VOICE:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        Boolean isCurrentSelected = data.getBooleanExtra("currentSelected", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Result of the speech recognizer. The first hypothesis is lowercased and
                    // tested for keywords in a fixed order, and the first match wins. "show
                    // planned in map view" contains "planned", so the planned tab is selected and
                    // the map-view branch is never reached.
                    String spokenText = ((String) result.get(0)).toLowerCase();
                    // Tab commands require the same config keys as setupTabs, and selectTabByValue
                    // does nothing if the tab is absent.
                    if (spokenText.contains("current") && getDbHelper().isConfigEnabled("Outages.Current")) {
                        selectTabByValue(0);
                    } else if (spokenText.contains("planned") && getDbHelper().isConfigEnabled("Outages.Planed")) {
                        selectTabByValue(1);
                    } else if (spokenText.contains("report") && getDbHelper().isConfigEnabled("Outages.ReportOutages")) {
                        openReportOutage();
                    } else if (spokenText.contains("map type")) {
                        refreshMapFragment();
                    } else if (spokenText.contains("refresh")) {
                        // "refresh" drops the current type's cache and fetches it again through
                        // onOutagesChanged.
                        onOutagesChanged();
                    } else if (spokenText.contains("listview")) {
                        // Toggle commands click only when a switch is needed, so saying "listview"
                        // in list mode changes nothing.
                        if (viewMode == ViewMode.MAP) {
                            viewToggleButton.performClick();
                        }
                    } else if (spokenText.contains("map view")) {
                        if (viewMode == ViewMode.LIST) {
                            viewToggleButton.performClick();
                        }
                    } else if (spokenText.contains("search") && getDbHelper().isConfigEnabled("Outages.Search")) {
                        // Shows the bar directly. onSearchToggleClick reads the real visibility,
                        // so the next tap hides it.
                        searchLayout.setVisibility(View.VISIBLE);
                    } else if (spokenText.contains("back")) {
                        onBackPressed();
                    } else {
                        // Phrases that match no keyword go to handleVoiceCommand.
                        handleVoiceCommand(spokenText);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_outage_activity);
        try {
            // The flag defaults to false when the extra is missing. An exception in this block is
            // printed, and creation continues to initViews.
            launchedStandalone = getIntent().getBooleanExtra(ScmAppSettings.utilities.getIsPreLoginKey(), false);
            initActivity(this);
            initSpeechButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // showCustomMessage(4) is called only when not launched standalone.
        if (!launchedStandalone) {
            showCustomMessage(4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(ApiResponse result, String currentApi) {
        // A null result or API name, or an unsuccessful response, goes to the else branch, which
        // shows an alert only when an error message is present.
        LoadingDialog.hideLoading();
        // Ensure success
        if (result != null && currentApi != null && result.isSuccess()) {
            switch (currentApi) {
                case "OUTAGE_DETAIL_CURRENT":
                    String rawData = (String) result.getData();
                    OutageResponseParser outageResp = new OutageResponseParser();
                    outageResp.parse(rawData);
                    // The toggle is enabled only if the parsed list has entries. The map and list
                    // are cached in the current slots (properties and menu items), which
                    // loadCurrentOutages and getActiveList read.
                    if (outageResp.getList() == null || outageResp.getList().size() == 0) {
                        setToggleEnabled(false);
                    } else {
                        setToggleEnabled(true);
                    }
                    // Cache
                    GlobalAccess.getInstance().setProperties(outageResp.getMap());
                    GlobalAccess.getInstance().setMenuItems(outageResp.getList());
                    // refresh
                    refreshView();
                    break;
                case "OUTAGE_DETAIL_PLANNED":
                    // Planned results are cached in the lookup map and report list, the slots read
                    // by loadPlannedOutages and getActiveList.
                    rawData = (String) result.getData();
                    outageResp = new OutageResponseParser();
                    outageResp.parse(rawData);
                    if (outageResp.getList() == null || outageResp.getList().size() == 0) {
                        setToggleEnabled(false);
                    } else {
                        setToggleEnabled(true);
                    }
                    // Cache
                    GlobalAccess.getInstance().setLookupMap(outageResp.getMap());
                    GlobalAccess.getInstance().setReportList(outageResp.getList());
                    // refresh the display
                    refreshView();
                    break;
                case "OUTAGE_SEARCH":
                    try {
                        LoadingDialog.hideLoading();
                        rawData = (String) result.getData();
                        ScmAppSettings.utilities.hideKeyboard(this);
                        outageResp = new OutageResponseParser();
                        outageResp.parse(rawData);
                        HashMap map = outageResp.getMap();
                        ArrayList outages = outageResp.getList();
                        String statusCode = outageResp.getErrorMessage();
                        // The toggle follows the parsed list, while whether results are shown
                        // depends on the map checked below.
                        if (outageResp.getList() == null || outageResp.getList().size() == 0) {
                            setToggleEnabled(false);
                        } else {
                            setToggleEnabled(true);
                        }
                        dismissFragmentState();
                        // A non-empty error message from the parser takes precedence. It is shown
                        // in a dialog, search mode stays off, and the view stays cleared.
                        if (statusCode != null && !statusCode.isEmpty()) {
                            Utils.showChoiceDialog(OutageActivity.this,
                                    getDbHelper().getLabel(getString(R.string.ML_TitleError), getLanguage()),
                                    statusCode, 1,
                                    getDbHelper().getLabel(getString(R.string.ML_Button_OK), getLanguage()), "");
                        } else {
                            // Results replace the search stores, and search mode is turned on
                            // before refreshView so the fragments receive the search data. An
                            // empty or null map instead shows a no-match alert for the current
                            // type and leaves search mode off.
                            if (map != null && map.size() > 0) {
                                try {
                                    searchMode = true;
                                    searchResultList.clear();
                                    searchResultMap.clear();
                                    searchResultList.addAll(outages);
                                    searchResultMap.putAll(map);
                                    refreshView();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (currentType == OutageType.CURRENT) {
                                    Utils.showUpdateAlert(OutageActivity.this, getDbHelper().getLabel(getString(R.string.ML_AlertMsg_NoCurrentOutageMatchFound), getLanguage()));
                                } else if (currentType == OutageType.PLANNED) {
                                    Utils.showUpdateAlert(OutageActivity.this, getDbHelper().getLabel(getString(R.string.ML_AlertMsg_NoPlannedOutageMatchFound), getLanguage()));
                                }

                            }
                        }

                    } catch (Exception e) {
                        // Any exception is printed, and the screen stays as it was at that point.
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            if (result != null && result.getErrorMessage() != null) {
                Utils.showUpdateAlert(this, result.getErrorMessage());
            }
        }
    }
}
