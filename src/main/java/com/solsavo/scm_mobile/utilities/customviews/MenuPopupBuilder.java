/*
 * Builds a row of menu entries inside a caller-supplied LinearLayout plus a pop-up list dialog of
 * further entries, and sends taps on either to other screens or to a caller's listener. The full
 * constructor colors the row, loads its entries asynchronously through DashboardUtils from a spec
 * list chosen by the type code, and fills menuItems for the dialog. In direct-selection mode
 * menuItems comes synchronously from one of the build*Items methods; otherwise it comes
 * asynchronously from getSpecsFor. Each row cell gets an equal share of the screen width, and the
 * row's measured height later positions the dialog. The dialog's MenuAdapter works on the same
 * menuItems list, so highlight and badge-count changes made to it carry over to the next opening;
 * for type 12, opening from the row first fetches counts from NotificationService.
 */
package com.solsavo.scm_mobile.utilities.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import ui.dashboard.DashboardUtils;
import app.menu.MenuItem2;
import app.notification2.NotificationService;
import notificationcount.NotificationCounts;
import network.HttpRequestBuilder;
import response.ApiResponse;
import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds the row, dialog and selection state for one screen; apart from the public
 * buildUtilityItems, every behaviour here is driven from the nine-argument constructor and the
 * click listeners it installs.
 */
public class MenuPopupBuilder {
    /**
     * Row that receives one inflated cell per loaded entry in addItemViews; it is only set by the
     * full constructor.
     */
    private LinearLayout container = null;
    /**
     * Number of cells in the row, set from the loaded list size and used as the divisor in
     * computeColumnWidth; it stays at least 1 because an empty load gets a header entry.
     */
    private int columnCount = 1;
    private int columnWidth = 0;
    private LayoutInflater inflater = null;
    /**
     * Text color for highlighted row cells, parsed from a preference string in applyColors before
     * any cell is inflated.
     */
    private int selectedColor = 0;
    /**
     * Text color for cells that are not highlighted, read from a color resource in applyColors.
     */
    private int normalColor = 0;
    /**
     * Height of the row in pixels, filled in by a runnable posted after the cells are added; it
     * stays 0 until that runnable has run, and showMoreDialog uses it as the dialog's vertical
     * offset.
     */
    private int containerHeight = 0;
    /**
     * When true, dialog taps only move the highlight and call the listener; when false they
     * navigate through navigateToItem.
     */
    private boolean useDirectSelection = false;
    private MenuItemClickListener listener = null;
    private SharedprefStorage prefStorage = null;
    /**
     * Type code passed to the constructor; besides picking the spec and item lists, 12 turns on
     * badge counts and the count fetch, and 6 makes every dialog entry non-selectable.
     */
    private int menuType = 0;
    private Context context = null;
    /**
     * Entries shown in the dialog; it stays null until the constructor's synchronous build or
     * loadMenuItems' callback assigns it, and MenuAdapter keeps a reference to the same list.
     */
    private ArrayList<MenuItem2> menuItems = null;
    /**
     * Filled from the constructor's selectedItemAction argument and read only by createHeaderItem
     * for type 19 to choose among header variants.
     */
    private int accountType = 0;

    /**
     * Callback for direct-selection mode; it receives the entry chosen in the dialog or the
     * initial entry picked by the constructor.
     */
    public interface MenuItemClickListener {
        void onItemSelected(MenuItem2 menuItem);
    }

    /**
     * Sets only the context, so the row, inflater, preferences and item lists stay unset; only
     * buildUtilityItems can be used from an instance made this way.
     */
    public MenuPopupBuilder(Context context) {
        this.context = context;
    }

    /**
     * Shows the loading dialog, then asks NotificationService for counts for the current account,
     * language and user from prefStorage; whichever callback fires hides the loading dialog, and
     * the two tag-matching callbacks go on to open the dialog through updateCounts.
     */
    private void loadNotificationCount() {
        NotificationService notificationService = new NotificationService(new HttpRequestBuilder(), new ApiCallback() {
            @Override
            public void onJsonError(JSONException exception, String tag) {
                // A JSON failure only hides the loader; no dialog opens, so the tap on the more
                // entry has no visible result.
                LoadingDialog.hideLoading();
            }

            @Override
            public void onError(String message, String tag) {
                LoadingDialog.hideLoading();
            }

            @Override
            public void onMessage(String message, String tag, int code, ApiResponse apiResponse) {
                LoadingDialog.hideLoading();
                // Only replies for this request's tag are handled; a message reply opens the
                // dialog with whatever counts the items already hold, since null skips the count
                // update.
                if (tag.equals("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR")) {
                    updateCounts(null);
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, String tag) {
                LoadingDialog.hideLoading();
                // A null or unsuccessful response still opens the dialog without new counts; only
                // a successful response with the matching tag passes its data to updateCounts.
                if (apiResponse == null || tag == null || !apiResponse.isSuccess()) {
                    if (tag.equals("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR")) {
                        updateCounts(null);
                    }
                } else if (tag.equals("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR")) {
                    updateCounts(apiResponse);
                }
            }

        });

        // The loader is shown before the request starts so that any callback, including one that
        // fires at once, has a dialog to hide.
        LoadingDialog.showLoading(context);
        // The three preference values are read at tap time, so a change of account or language
        // between taps is picked up.
        notificationService.getNotificationCount("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR", prefStorage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey()), prefStorage.getValue(ScmAppSettings.Companion.getUserIdKey()));
    }

    /**
     * Builds the notification-folder entries for type 12; each gets a translated title from the
     * config table looked up by a string resource, title-cased, plus an icon and an action code
     * between 34 and 49.
     */
    private ArrayList<MenuItem2> buildNotificationItems(String langCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, int selectedItemAction) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        // The first entry, action 34, is added without a feature check, so the list always has at
        // least this and the closing action-49 entry.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690640), langCode)), 2131691578, 34));
        // Each further folder appears only when its feature flag is on, keeping the relative order
        // fixed; disabled folders leave no gap.
        if (scmDBHelper.isFeatureEnabled("Notification.Outages"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690641), langCode)), 2131691581, 35));
        if (scmDBHelper.isFeatureEnabled("Notification.Billing"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue("ML_Billing_Payments", langCode)), 2131691576, 36));
        if (scmDBHelper.isFeatureEnabled("Notification.Services"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690644), langCode)), 2131691585, 37));
        if (scmDBHelper.isFeatureEnabled("Notification.ConnectMe"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690639), langCode)), 2131691577, 38));
        if (scmDBHelper.isFeatureEnabled("Notification.LeakAlert"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690673), langCode)), 2131691579, 39));
        if (scmDBHelper.isFeatureEnabled("Notification.Sent"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690643), langCode)), 2131691580, 40));
        if (scmDBHelper.isFeatureEnabled("Notification.Saved"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690642), langCode)), 2131691583, 41));
        if (scmDBHelper.isFeatureEnabled("Notification.Trash"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690645), langCode)), 2131691586, 42));
        if (scmDBHelper.isFeatureEnabled("Notification.All"))
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690636), langCode)), 2131691575, 43));
        // The closing entry, action 49, is likewise unconditional and always last.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690438), langCode)), 2131691573, 49));
        // With selectedItemAction -1 the first entry is highlighted; otherwise only entries whose
        // action equals it are, and no entry is highlighted if none matches. For example, 36
        // highlights the billing folder only when Notification.Billing is enabled.
        if (items.size() > 0) {
            if (selectedItemAction == -1) {
                items.get(0).setHighlighted(true);
            } else {
                // The loop does not stop at the first match, so any duplicate action would be
                // highlighted too.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAction() == selectedItemAction) {
                        items.get(i).setHighlighted(true);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Help has a single entry with action 52, which MenuAdapter.isSelectableItem treats as
     * non-selectable, and type 7 is also excluded by supportsSelection.
     */
    private ArrayList<MenuItem2> buildHelpItems(String langCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690442), langCode)), 2131691614, 52));
        return items;
    }

    /**
     * Builds an entry with the given title, icon and action and fixed zero or false values for all
     * other MenuItem2 fields; callers change highlight and span count afterwards through setters.
     */
    private MenuItem2 createMenuItem(String title, int icon, int action) {
        return new MenuItem2(title, 0, 0, 0, 0, 0, 0, false, false, icon, action);
    }

    /**
     * Must run before the row is filled, since addItemViews reads both colors when inflating
     * cells.
     */
    private void applyColors(Context context) {
        // The preference string read through getLanguage() is parsed as a color, so it must be a
        // form Color.parseColor accepts or construction fails with an exception.
        selectedColor = Color.parseColor(SharedprefStorage.getInstance(context).getLanguage());
        normalColor = context.getResources().getColor(2131034363);
    }

    /**
     * Sizes the cells from the list length before inflating them, so every cell gets the same
     * width.
     */
    private void showItems(ArrayList<MenuItem2> arrayList) {
        // Example: five loaded entries give columnCount 5, and a 1080-pixel-wide screen gives each
        // cell 216 pixels.
        columnCount = arrayList.size();
        computeColumnWidth();
        addItemViews(arrayList);
    }

    private void addItemViews(ArrayList<MenuItem2> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            // Each cell is inflated without a parent; setColumnWidth then overwrites the width
            // inside it, since the cell's outer view is added to the row with the row's default
            // parameters.
            View inflate = inflater.inflate(2131427747, (ViewGroup) null, false);
            final ItemViewHolder itemViewHolder = new ItemViewHolder(inflate);
            // Must come after computeColumnWidth in showItems, otherwise columnWidth is still 0.
            setColumnWidth(itemViewHolder.rowLayout);
            itemViewHolder.titleView.setText(arrayList.get(i).getName());
            itemViewHolder.subtitleView.setText(arrayList.get(i).getSubtitle());
            // Highlighted entries, such as the header added by loadMenuWithHeader, take
            // selectedColor for both lines; all others take normalColor.
            if (arrayList.get(i).isHighlighted()) {
                itemViewHolder.titleView.setTextColor(selectedColor);
                itemViewHolder.subtitleView.setTextColor(selectedColor);
            } else {
                itemViewHolder.titleView.setTextColor(normalColor);
                itemViewHolder.subtitleView.setTextColor(normalColor);
            }
            // Binds the tap on the cell's row layout rather than the whole inflated view, so only
            // that area reacts.
            bindItemClick(itemViewHolder, arrayList.get(i));
            container.addView(inflate);
        }
        // The bar height is used as the vertical offset of the "more" dialog.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the read until after the row has been laid out with its new
                // cells; read directly here, getHeight would still report the old height.
                containerHeight = container.getHeight();
            }
        });
    }

    /**
     * Divides the current display width in pixels by columnCount with integer division; for
     * example 1080 / 7 gives 154, so a few pixels may remain unused at the edge.
     */
    private void computeColumnWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        columnWidth = displayMetrics.widthPixels / columnCount;
    }

    /**
     * Returns false for an empty list or for one whose only entry is the more entry, which are the
     * cases where loadMenuWithHeader adds a header.
     */
    private boolean hasVisibleItems(ArrayList<MenuItem2> arrayList) {
        if (arrayList.size() == 0) {
            return false;
        }
        // Example: [more] gives false and becomes [header, more]; [home, more] gives true and is
        // shown unchanged.
        return arrayList.size() != 1 || !isMoreItem(arrayList.get(0));
    }

    /**
     * Action 13 is the entry that bindItemClick routes to the dialog instead of navigating.
     */
    private boolean isMoreItem(MenuItem2 menuItem) {
        return menuItem.getAction() == 13;
    }

    /**
     * Types 6, 7, 11, 13, 14 and 23 return false, so the constructor does not call the listener
     * for an initial entry with them even in direct-selection mode.
     */
    private boolean supportsSelection(int type) {
        return (type == 6 || type == 11 || type == 13 || type == 14 || type == 7 || type == 23) ? false : true;
    }

    /**
     * Opens the screen for an entry's action and finishes the current activity; used by row taps
     * and by dialog taps when not in direct-selection mode.
     */
    private void navigateToItem(MenuItem2 menuItem) {
        // A highlighted entry stands for the screen already open, so tapping it does nothing; this
        // is why taps on a header cell have no effect.
        if (menuItem.isHighlighted()) {
            return;
        }
        // Without a connection nothing opens and the current activity shows its network error
        // instead.
        if (!Utils.isNetworkConnected(context)) {
            ((BaseActivity) context).postNetworkError(context);
            return;
        }
        if (menuItem.getAction() == 100) {
            // Home: open the dashboard as a new, cleared task.
            Intent intent = new Intent(context, SCMUtils.getDashboardClass(context));
            // finish() after startActivity removes this screen, so back does not return to it.
            intent.setFlags(268468224);
            context.startActivity(intent);
            ((Activity) context).finish();
            return;
        }
        // Each if replaces intent for its action; the later ifs are not else-branches, but since
        // each tests a different action at most one of them fires.
        Intent intent = menuItem.getAction() == 1 ? new Intent(context, Myaccount_Screen.class) : null;
        if (menuItem.getAction() == 2) {
            intent = new Intent(context, Billing_Screen.class);
        }
        if (menuItem.getAction() == 4) {
            intent = new Intent(context, ServiceRequestActivity.class);
            intent.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getAlternateModeValue());
        }
        if (menuItem.getAction() == 7) {
            // Action 7 leaves the app and opens a fixed web page through the system's view
            // handler.
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.city-utility.example/364/Start-Stop-Move-Services"));
        }
        if (menuItem.getAction() == 6) {
            intent = new Intent(context, Notification_Screen.class);
        }
        // Usage and compare screens are opened by SCMUtils helpers, so these branches finish and
        // return before the shared startActivity below.
        if (menuItem.getAction() == 3) {
            SCMUtils.openUsageScreen(context);
            finishActivity(context);
            return;
        }
        if (menuItem.getAction() == 5) {
            intent = new Intent(context, OutageActivity.class);
        }
        if (menuItem.getAction() == 8) {
            SCMUtils.openCompareScreen(context);
            finishActivity(context);
            return;
        }
        if (menuItem.getAction() == 11) {
            intent = new Intent(context, EnergyEfficiencyActivity.class);
        }
        if (menuItem.getAction() == 9) {
            intent = new Intent(context, AddThermosatetActivity.class);
        }
        if (menuItem.getAction() == 10) {
            intent = new Intent(context, Electricvehicle_Screen.class);
        }
        if (menuItem.getAction() == 12) {
            intent = new Intent(context, Footprint_Screen.class);
        }
        if (menuItem.getAction() == 14) {
            intent = new Intent(context, Notification_Prefernce_Activity.class);
        }
        // Actions reaching this line with a mapped screen start it, then the current activity is
        // finished, as for action 100.
        context.startActivity(intent);
        finishActivity(context);
    }

    /**
     * Copies counts from the response into the matching dialog entries, then opens the dialog; a
     * null response skips the copy but still opens it.
     */
    private void updateCounts(ApiResponse apiResponse) {
        if (apiResponse != null) {
            try {
                // The response payload must be a NotificationCounts; any cast or lookup failure is
                // caught below and the dialog still opens with the previous counts.
                NotificationCounts notificationCounts = (NotificationCounts) apiResponse.getData();
                // Iterates menuItems, which for type 12 in direct-selection mode is the list from
                // buildNotificationItems.
                for (int i = 0; i < menuItems.size(); i++) {
                    // Only actions 34 to 39 get counts; the other folder entries keep whatever
                    // span count they already hold, 0 from createMenuItem if never set.
                    switch (menuItems.get(i).getAction()) {
                        case 34:
                            menuItems.get(i).setSpanCount(notificationCounts.getNotificationsCount());
                            break;
                        case 35:
                            menuItems.get(i).setSpanCount(notificationCounts.getOutagesCount());
                            break;
                        case 36:
                            menuItems.get(i).setSpanCount(notificationCounts.getBillingCount());
                            break;
                        case 37:
                            menuItems.get(i).setSpanCount(notificationCounts.getServicesCount());
                            break;
                        case 38:
                            menuItems.get(i).setSpanCount(notificationCounts.getConnectMeCount());
                            break;
                        case 39:
                            menuItems.get(i).setSpanCount(notificationCounts.getLeakAlertCount());
                            break;
                    }
                }
            } catch (Exception e) {
                // Errors are only printed, so the dialog below is shown even when parsing the
                // counts failed.
                e.printStackTrace();
            }
        }
        // Runs on every path, so the dialog always opens once this method is reached.
        showMoreDialog();
    }

    /**
     * Applies the per-cell width computed by computeColumnWidth to a cell's row layout.
     */
    private void setColumnWidth(LinearLayout linearLayout) {
        // The cast requires the row layout to sit inside a RelativeLayout in the cell layout;
        // another parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = columnWidth;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Row taps either open the dialog, for the more entry, or navigate; the row never uses direct
     * selection, unlike the dialog.
     */
    private void bindItemClick(ItemViewHolder itemViewHolder, final MenuItem2 menuItem) {
        itemViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For type 12 the dialog is opened only after counts arrive, through
                // loadNotificationCount and updateCounts; every other type opens it at once.
                if (menuItem.getAction() == 13) {
                    if (menuType == 12) {
                        loadNotificationCount();
                        return;
                    } else {
                        showMoreDialog();
                        return;
                    }
                }
                // Navigation happens for any other entry, including highlighted ones, which
                // navigateToItem then ignores.
                navigateToItem(menuItem);
            }
        });
    }

    /**
     * Builds a fresh dialog on every call; it hosts a RecyclerView list of menuItems with
     * dividers, wraps its size, has no window background and sits offset from the screen edge by
     * containerHeight.
     */
    private void showMoreDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(2131427749);
        // The attributes object is the window's own, so setting gravity and y on it positions the
        // dialog without a separate set call.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = 85;
        // If the row has not been laid out yet containerHeight is 0 and the dialog sits at the
        // screen edge.
        attributes.y = containerHeight;
        dialog.getWindow().setLayout(-2, -2);
        dialog.getWindow().setBackgroundDrawable(null);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SCMUtils.addRecyclerDivider(context,recyclerView);
        // Nested scrolling is turned off so the list scrolls on its own inside the dialog window.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the dialog so an entry tap can dismiss it, and the same menuItems
        // list so highlight changes persist for the next opening.
        recyclerView.setAdapter(new MenuAdapter(context, menuItems, dialog));
        dialog.show();
    }

    /**
     * Loads the row entries for the type code asynchronously and fills the row when the callback
     * arrives; exceptions thrown while starting the load are only printed, leaving the row empty.
     */
    private void loadMenuWithHeader(int type, String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        try {
            // The specs from buildMenuSpecs always begin with action 100 and, for most types, end
            // with action 13; DashboardUtils turns them into entries.
            DashboardUtils.loadMenuItemsFromListAsync(buildMenuSpecs(type), context, languageCode, scmDBHelper, prefStorage, null, new DashboardUtils.MenuLoadListener() {
                @Override
                public void onMenuItemsLoaded(ArrayList arrayList) {
                    // When the loaded list is empty or holds only the more entry, a highlighted
                    // header for the type is inserted in front so the row shows at least the
                    // current section.
                    if (!hasVisibleItems(arrayList)) {
                        arrayList.add(0, createHeaderItem(type, languageCode, scmDBHelper, prefStorage));
                    }
                    // Runs inside the callback, so the row is filled only after loading completes,
                    // possibly after the constructor has returned.
                    showItems(arrayList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when not in direct-selection mode: fills menuItems asynchronously from the short spec
     * lists of getSpecsFor; until the callback runs menuItems stays null.
     */
    private void loadMenuItems(int type, String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        try {
            DashboardUtils.loadMenuItemsFromListAsync(getSpecsFor(type), context, languageCode, scmDBHelper, prefStorage, null, new DashboardUtils.MenuLoadListener() {
                @Override
                public void onMenuItemsLoaded(ArrayList arrayList) {
                    // The loaded list replaces menuItems as a whole, so entries built earlier are
                    // discarded.
                    menuItems = arrayList;
                }
            });
        } catch (Exception e) {
            // A failure to start the load is only printed, leaving menuItems null.
            e.printStackTrace();
        }
    }

    /**
     * Picks the synchronous list builder for a type code; the nesting checks types 3, 18 and 23
     * first, then the switch handles the rest.
     */
    private ArrayList<MenuItem2> buildItemsForType(int type, String langCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, int selectedItemAction) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        // Types 3 and 13 both give the account entries.
        if (type == 3) {
            items = buildAccountItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
        } else if (type != 18) {
            if (type != 23) {
                // Types not named here, such as 1, 2 or 15, keep the empty list, and the
                // constructor then calls no listener.
                switch (type) {
                    case 6:
                        items = buildConnectMeItems(langCode, scmDBHelper, prefStorage);
                        break;
                    case 7:
                        items = buildHelpItems(langCode, scmDBHelper, prefStorage);
                        break;
                    case 8:
                        items = buildEvItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                    case 9:
                        items = buildBillingItems(langCode, scmDBHelper, prefStorage);
                        break;
                    case 10:
                        items = buildEfficiencyItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                    case 11:
                        items = buildEfficiencyItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                    case 12:
                        items = buildNotificationItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                    case 13:
                        items = buildAccountItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                    case 14:
                        items = buildEvItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
                        break;
                }
            } else {
                items = buildEfficiencyItems(langCode, scmDBHelper, prefStorage, selectedItemAction);
            }
        } else {
            items = buildUtilityItems(langCode, scmDBHelper, prefStorage);
        }
        return items;
    }

    /**
     * Finishes the activity behind the context; the context must be an Activity.
     */
    private void finishActivity(Context context) {
        ((Activity) context).finish();
    }

    /**
     * Builds billing entries for type 9 with actions 28 to 33 and 53 to 55; the first resulting
     * entry is always the highlighted one, whatever selectedItemAction was passed to the
     * constructor.
     */
    private ArrayList<MenuItem2> buildBillingItems(String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        // Most entries need both a feature flag from the config table and a permission from
        // GlobalAccess.
        if (scmDBHelper.isFeatureEnabled("Billing.UtilityBill") && GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.Access")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689603), languageCode)), 2131691716, 28));
        }
        // The recurring-bill entry also requires the saved user id to equal "1" and the account
        // not to be marked closed in preferences, and it checks isConfigEnabled rather than
        // isFeatureEnabled.
        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1") && !SharedprefStorage.getInstance(context).getBoolean(ScmAppSettings.Companion.getIsClosedAccountKey()) && scmDBHelper.isConfigEnabled("Billing.RecurringBill") && GlobalAccess.getInstance().isAllowed("Billing.AutoPay.Access")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689488), languageCode)), 2131691624, 29));
        }
        if (scmDBHelper.isFeatureEnabled("Billing.History")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689535), languageCode)), 2131691515, 30));
        }
        // The action-55 entry is hidden for closed accounts and needs no feature flag.
        if (!SharedprefStorage.getInstance(context).getBoolean(ScmAppSettings.Companion.getIsClosedAccountKey())) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690308), languageCode)), 2131691685, 55));
        }
        // Actions 54 and 53 are added unconditionally, so the list is never empty and the check
        // below always succeeds.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691142), languageCode)), 2131691368, 54));
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690928), languageCode)), 2131691545, 53));
        // The budget, rate-analysis and level-pay entries are added only when the saved user id
        // equals "1", each behind its own flag and permission.
        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
            if (scmDBHelper.isFeatureEnabled("Billing.BudgetMyBill") && GlobalAccess.getInstance().isAllowed("Billing.BudgetMyBill.Access")) {
                items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689509), languageCode)), 2131691370, 31));
            }
            if (scmDBHelper.isFeatureEnabled("Billing.RateAnalysis") && GlobalAccess.getInstance().isAllowed("Billing.RAteAnalysis.Access")) {
                items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689576), languageCode)), 2131691542, 32));
            }
            if (scmDBHelper.isFeatureEnabled("Billing.LevelPay") && GlobalAccess.getInstance().isAllowed("Billing.LevelPay.Access")) {
                items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689540), languageCode)), 2131691367, 33));
            }
        }
        // Unlike the other builders, this one ignores selectedItemAction and always highlights the
        // first entry.
        if (items.size() > 0) {
            items.get(0).setHighlighted(true);
        }
        return items;
    }

    /**
     * Builds the row's spec list for a type code: action 100 first, three or four section actions,
     * then action 13 unless the type is 15 to 20. Example: type 7 gives 100, 11, 3, 6, 5, 13.
     */
    private ArrayList<MenuItemSpec> buildMenuSpecs(int type) {
        ArrayList<MenuItemSpec> arrayList = new ArrayList<>();
        // All specs are created with false as their second argument.
        arrayList.add(new MenuItemSpec(100, false));
        // Type 23 is handled in the else branch with the same specs as types 10 and 11.
        if (type != 23) {
            // Types without a case here, such as 21 or 22, get only action 100 plus action 13.
            switch (type) {
                case 1:
                    arrayList.add(new MenuItemSpec(8, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(11, false));
                    break;
                case 2:
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(11, false));
                    break;
                case 3:
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    break;
                case 4:
                    arrayList.add(new MenuItemSpec(6, false));
                    arrayList.add(new MenuItemSpec(11, false));
                    arrayList.add(new MenuItemSpec(7, false));
                    break;
                case 5:
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(5, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 6:
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(5, false));
                    arrayList.add(new MenuItemSpec(7, false));
                    break;
                case 7:
                    arrayList.add(new MenuItemSpec(11, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    arrayList.add(new MenuItemSpec(5, false));
                    break;
                case 8:
                    arrayList.add(new MenuItemSpec(9, false));
                    arrayList.add(new MenuItemSpec(11, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 9:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    break;
                case 10:
                    arrayList.add(new MenuItemSpec(9, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    break;
                case 11:
                    arrayList.add(new MenuItemSpec(9, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    break;
                case 12:
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(5, false));
                    arrayList.add(new MenuItemSpec(7, false));
                    break;
                case 13:
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(6, false));
                    break;
                case 14:
                    arrayList.add(new MenuItemSpec(9, false));
                    arrayList.add(new MenuItemSpec(11, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 15:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 16:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 17:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 18:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 19:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
                case 20:
                    arrayList.add(new MenuItemSpec(1, false));
                    arrayList.add(new MenuItemSpec(2, false));
                    arrayList.add(new MenuItemSpec(3, false));
                    break;
            }
        } else {
            // Same section actions as types 10 and 11.
            arrayList.add(new MenuItemSpec(9, false));
            arrayList.add(new MenuItemSpec(3, false));
            arrayList.add(new MenuItemSpec(6, false));
        }
        // Types 15 to 20 get no more entry, so their rows have no way to open the dialog.
        if (type != 15 && type != 16 && type != 17 && type != 19 && type != 20 && type != 18) {
            arrayList.add(new MenuItemSpec(13, false));
        }
        return arrayList;
    }

    /**
     * Builds social and contact entries for type 6 with actions 21 to 25, each behind its own
     * feature flag; the list may be empty, and no entry is highlighted.
     */
    private ArrayList<MenuItem2> buildConnectMeItems(String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        if (scmDBHelper.isFeatureEnabled("ConnectMe.Facebook")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691229), languageCode)), 2131691475, 21));
        }
        if (scmDBHelper.isFeatureEnabled("ConnectMe.Twitter")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691783), languageCode)), 2131691695, 22));
        }
        if (scmDBHelper.isFeatureEnabled("ConnectMe.YouTube")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691800), languageCode)), 2131691730, 23));
        }
        if (scmDBHelper.isFeatureEnabled("ConnectMe.Instagram")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690317), languageCode)), 2131691530, 24));
        }
        if (scmDBHelper.isFeatureEnabled("ConnectMe.ContactUs")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691148), languageCode)), 2131691381, 25));
        }
        // Nothing is highlighted here; MenuAdapter also treats every entry as non-selectable when
        // menuType is 6.
        return items;
    }

    /**
     * Returns a highlighted header entry for the type code, used when the loaded row would
     * otherwise be empty or contain only the more entry; cases exist for types 1 to 20, 22 and 23.
     */
    private MenuItem2 createHeaderItem(int type, String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        MenuItem2 createMenuItem = null;
        // Several types share a header: 3 and 13 give action 1, 8 and 14 give action 10, and 10,
        // 11, 22 and 23 give action 11.
        switch (type) {
            case 1:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689998), languageCode)), 2131691706, 3);
                break;
            case 2:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689995), languageCode)), 2131691417, 8);
                break;
            case 3:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690001), languageCode)), 2131691565, 1);
                break;
            case 4:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690004), languageCode)), 2131691581, 5);
                break;
            case 5:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690834), languageCode)), 2131691657, 7);
                break;
            case 6:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689889), languageCode)), 2131691425, 4);
                break;
            case 7:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690006), languageCode)), 2131691671, 9);
                break;
            case 8:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690011), languageCode)), 2131691463, 10);
                break;
            case 9:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689994), languageCode)), 2131691366, 2);
                break;
            case 10:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689996), languageCode)), 2131691461, 11);
                break;
            case 11:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689996), languageCode)), 2131691461, 11);
                break;
            case 12:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690003), languageCode)), 2131691588, 6);
                break;
            case 13:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690001), languageCode)), 2131691565, 1);
                break;
            case 14:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690011), languageCode)), 2131691463, 10);
                break;
            case 15:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690921), languageCode)), 2131691494, 12);
                break;
            case 16:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690930), languageCode)), 2131691661, 16);
                break;
            case 17:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690676), languageCode)), 2131691573, 14);
                break;
            case 18:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690932), languageCode)), 2131691710, 18);
                break;
            case 19:
                // For type 19 the header depends on accountType, the constructor's
                // selectedItemAction; 5, 2, 4 and 7 choose specific titles and icons, anything
                // else falls back to the type-16 header, and every variant uses action 16.
                int currentAccountType = accountType;
                if (currentAccountType == 5) {
                    createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690929), languageCode)), 2131691516, 16);
                    break;
                } else if (currentAccountType == 2) {
                    createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690915), languageCode)), 2131691550, 16);
                    break;
                } else if (currentAccountType == 4) {
                    createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690924), languageCode)), 2131691619, 16);
                    break;
                } else if (currentAccountType == 7) {
                    createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690916), languageCode)), 2131691565, 16);
                    break;
                } else {
                    createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690930), languageCode)), 2131691661, 16);
                    break;
                }
            case 20:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690928), languageCode)), 2131691545, 20);
                break;
            case 22:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689996), languageCode)), 2131691461, 11);
                break;
            case 23:
                createMenuItem = createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689996), languageCode)), 2131691461, 11);
                break;
        }

        (createMenuItem).setHighlighted(true);
        return createMenuItem;
    }

    /**
     * Builds EV entries for types 8 and 14: actions 26 and 27 behind feature flags and action 48
     * always last, so the list is never empty.
     */
    private ArrayList<MenuItem2> buildEvItems(String langCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, int selectedItemAction) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        if (scmDBHelper.isFeatureEnabled("EV.Vehicle")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690011), langCode)), 2131691463, 26));
        }
        if (scmDBHelper.isFeatureEnabled("EV.ChargingStations")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131689702), langCode)), 2131691362, 27));
        }
        // Because this entry is unconditional, the size check below always passes.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690439), langCode)), 2131691514, 48));
        // Same highlight rule as the notification list: -1 highlights the first entry, any other
        // value highlights entries with that action, possibly none.
        if (items.size() > 0) {
            if (selectedItemAction == -1) {
                items.get(0).setHighlighted(true);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAction() == selectedItemAction) {
                        items.get(i).setHighlighted(true);
                    }
                }
            }
        }
        return items;

    }

    /**
     * Builds efficiency entries for types 10, 11 and 23 with actions 0 to 3, 7 and 8; these codes
     * overlap the row's screen actions, but in direct-selection mode they go to the listener, not
     * to navigateToItem.
     */
    private ArrayList<MenuItem2> buildEfficiencyItems(String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, int selectedItemAction) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        if (scmDBHelper.isFeatureEnabled("Efficiency.Rebate")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690063), languageCode)), 2131691622, 0));
        }
        if (scmDBHelper.isFeatureEnabled("Efficiency.Programs")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690062), languageCode)), 2131691614, 1));
        }
        // The demand-response entry needs both a feature flag and a GlobalAccess permission, and
        // its title comes from a config key rather than a string resource.
        if (scmDBHelper.isFeatureEnabled("DemandResponse") && GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.View")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue("DR_TITLE", languageCode)), 2131691442, 8));
        }
        if (scmDBHelper.isFeatureEnabled("Efficiency.SavingTips")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690032), languageCode)), 2131691643, 2));
        }
        if (scmDBHelper.isFeatureEnabled("Efficiency.EducationTips")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690014), languageCode)), 2131691460, 3));
        }
        // The marketplace (EnergyEfficiencyActivity.startModule case 7), which MarketPlaceActivity's own bar highlights.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue("ML_Efficiency_Lbl_Marketplace", languageCode)), 2131691657, 7));
        // Since the action-7 entry is always added, the list is never empty; -1 highlights the
        // first entry, other values highlight matching actions.
        if (items.size() > 0) {
            if (selectedItemAction == -1) {
                items.get(0).setHighlighted(true);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAction() == selectedItemAction) {
                        items.get(i).setHighlighted(true);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Gives the spec list for non-direct mode: types 1 and 2 get actions 5, 4 and 9; type 4 gets
     * 3, 9 and 10; type 5 gets 4 and 9; any other type gets an empty list.
     */
    private ArrayList<MenuItemSpec> getSpecsFor(int type) {
        ArrayList<MenuItemSpec> arrayList = new ArrayList<>();
        if (type != 1) {
            if (type != 2) {
                if (type != 4) {
                    // Type 5 differs from 1 and 2 only by lacking action 5.
                    if (type == 5) {
                        arrayList.add(new MenuItemSpec(4, false));
                        arrayList.add(new MenuItemSpec(9, false));
                    }
                } else {
                    arrayList.add(new MenuItemSpec(3, false));
                    arrayList.add(new MenuItemSpec(9, false));
                    arrayList.add(new MenuItemSpec(10, false));
                }
            } else {
                arrayList.add(new MenuItemSpec(5, false));
                arrayList.add(new MenuItemSpec(4, false));
                arrayList.add(new MenuItemSpec(9, false));
            }
        } else {
            arrayList.add(new MenuItemSpec(5, false));
            arrayList.add(new MenuItemSpec(4, false));
            arrayList.add(new MenuItemSpec(9, false));
        }
        // An empty spec list still goes through loadMenuItems, whose callback then sets menuItems
        // to whatever DashboardUtils returns for it.
        return arrayList;
    }

    /**
     * Builds account entries for types 3 and 13 with actions 15 to 20 behind permissions and
     * flags, and action 51 always last.
     */
    private ArrayList<MenuItem2> buildAccountItems(String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, int selectedItemAction) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        if (GlobalAccess.getInstance().isAllowed("MyAccount.Profile.Access")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690590), languageCode)), 2131691565, 15));
        }
        // The payment entry needs a config switch, a permission and an account not marked closed
        // in preferences.
        if (scmDBHelper.isConfigEnabled("MyAccount.PaymentInfo") && GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.Access") && !SharedprefStorage.getInstance(context).getBoolean(ScmAppSettings.Companion.getIsClosedAccountKey())) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690581), languageCode)), 2131691595, 16));
        }
        if (scmDBHelper.isFeatureEnabled("MyAccount.MarketingPreference") && GlobalAccess.getInstance().isAllowed("MyAccount.MarketingPrefrence.Access")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690570), languageCode)), 2131691555, 17));
        }
        if (scmDBHelper.isFeatureEnabled("MyAccount.AboutMyHome") && GlobalAccess.getInstance().isAllowed("MyAccount.AboutMyHome.Access")) {
            // Exactly one about-home entry is added: action 19 unless the stored numeric setting
            // is 1 or 8, in which case action 18; MenuAdapter treats both as non-selectable.
            if (SCMUtils.getStoredNumericSetting() != 1 && SCMUtils.getStoredNumericSetting() != 8) {
                items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690480), languageCode)), 2131691337, 19));
            } else {
                items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690499), languageCode)), 2131691337, 18));
            }
        }

        if (scmDBHelper.isFeatureEnabled("GuestUser.Invite") && GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.Access")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690564), languageCode)), 2131691335, 20));
        }
        // This unconditional last entry guarantees a non-empty list.
        items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131690438), languageCode)), 2131691573, 51));
        // -1 highlights the first entry, such as the profile entry when the profile permission is
        // granted; otherwise only entries with the matching action are highlighted.
        if (items.size() > 0) {
            if (selectedItemAction == -1) {
                items.get(0).setHighlighted(true);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAction() == selectedItemAction) {
                        items.get(i).setHighlighted(true);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Builds rate entries for type 18 with actions 44, 45 and 46; each needs two config switches
     * and passes the isEmptyOrContains check on the stored meter-type list with its own one-letter
     * code.
     */
    public ArrayList<MenuItem2> buildUtilityItems(String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage) {
        ArrayList<MenuItem2> items = new ArrayList<>();
        // The meter-type preference is split into a list once and reused by all three checks.
        List<String> asList = ScmAppSettings.Companion.splitToList(prefStorage.getValue(ScmAppSettings.Companion.getMeterTypeKey()));
        if (scmDBHelper.isConfigEnabled("Power") && scmDBHelper.isConfigEnabled("Power.Rate") && ScmAppSettings.Companion.isEmptyOrContains(asList, "E")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691071), languageCode)), 2131691722, 44));
        }
        if (scmDBHelper.isConfigEnabled("Water") && scmDBHelper.isConfigEnabled("Water.Rate") && ScmAppSettings.Companion.isEmptyOrContains(asList, "W")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691090), languageCode)), 2131691610, 45));
        }
        if (scmDBHelper.isConfigEnabled("Gas") && scmDBHelper.isConfigEnabled("Gas.Rate") && ScmAppSettings.Companion.isEmptyOrContains(asList, "G")) {
            items.add(createMenuItem(ScmAppSettings.Companion.toTitleCase(scmDBHelper.getConfigValue(context.getString(2131691028), languageCode)), 2131691504, 46));
        }
        // The first entry that passed is always highlighted; an empty list stays empty.
        if (items.size() > 0) {
            items.get(0).setHighlighted(true);
        }
        return items;
    }

    /**
     * Holds the views of one row cell; it is created directly in addItemViews, never through a
     * RecyclerView.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView subtitleView;
        private final TextView titleView;
        private final TextView spareView;
        private LinearLayout rowLayout = null;

        public ItemViewHolder(View view) {
            super(view);
            this.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
            this.titleView = (TextView) view.findViewById(R.id.item_title);
            this.spareView = (TextView) view.findViewById(R.id.spanCount);
            // The row layout is the view that receives the tap listener and the computed width.
            this.rowLayout = (LinearLayout) view.findViewById(2131232326);
        }
    }

    /**
     * Feeds the dialog's list from the builder's menuItems and handles taps in it; it reads the
     * builder's menuType, useDirectSelection, listener and prefStorage directly.
     */
    class MenuAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater = null;
        private ArrayList<MenuItem2> items = null;
        private Dialog dialog = null;
        private Context context = null;

        /**
         * Keeps the list by reference, so selectOnly changes the builder's menuItems too.
         */
        public MenuAdapter(Context context, ArrayList<MenuItem2> arrayList, Dialog dialog) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = arrayList;
            this.dialog = dialog;
        }

        /**
         * Actions 18, 19, 27 and 52 never take the highlight, and with menuType 6 no entry does;
         * selectOnly returns early for them.
         */
        private boolean isSelectableItem(MenuItem2 menuItem) {
            return (menuItem.getAction() == 18 || menuItem.getAction() == 19 || menuItem.getAction() == 27 || menuType == 6 || menuItem.getAction() == 52) ? false : true;
        }

        /**
         * Only type 12 shows a badge, and only when the entry's span count is above 0; other types
         * always hide it.
         */
        private void bindBadge(AdapterItemViewHolder adapterItemViewHolder, MenuItem2 menuItem) {
            try {
                if (menuType == 12) {
                    // The count is set as text before the visibility check, so a 0 count is
                    // written but hidden.
                    adapterItemViewHolder.badgeView.setText("" + menuItem.getSpanCount());
                    if (menuItem.getSpanCount() > 0) {
                        adapterItemViewHolder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        adapterItemViewHolder.badgeView.setVisibility(View.GONE);
                    }
                } else {
                    adapterItemViewHolder.badgeView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Colors are changed only in direct-selection mode; otherwise the row keeps the colors
         * from its layout.
         */
        private void bindColors(AdapterItemViewHolder adapterItemViewHolder, MenuItem2 menuItem) {
            if (useDirectSelection) {
                if (menuItem.isHighlighted()) {
                    // Highlighted rows use the preference color string as their background, like
                    // applyColors, with a resource color for all three texts.
                    adapterItemViewHolder.rowLayout.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
                    adapterItemViewHolder.titleView.setTextColor(context.getResources().getColor(2131034401));
                    adapterItemViewHolder.subtitleView.setTextColor(context.getResources().getColor(2131034401));
                    adapterItemViewHolder.badgeView.setTextColor(context.getResources().getColor(2131034401));
                    return;
                }
                // Rows not highlighted get the resource color as background and the normal text
                // color; the badge text color is left as it was.
                adapterItemViewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(2131034401));
                adapterItemViewHolder.titleView.setTextColor(context.getResources().getColor(2131034363));
                adapterItemViewHolder.subtitleView.setTextColor(context.getResources().getColor(2131034363));
            }
        }

        /**
         * Moves the highlight to one entry by setting highlighted true for that position and false
         * for every other one; entries rejected by isSelectableItem leave all highlights
         * unchanged.
         */
        private void selectOnly(int position) {
            try {
                if (!isSelectableItem(items.get(position))) {
                    return;
                }
                for (int index = 0; index < items.size(); index++) {
                    // Example: with three entries and position 1, entries 0 and 2 become false and
                    // entry 1 true.
                    items.get(index).setHighlighted(index == position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills a dialog row and binds its tap; the position is captured when the row is bound and
         * used later by selectOnly.
         */
        public void bindItem(AdapterItemViewHolder adapterItemViewHolder, final int position) {
            final MenuItem2 menuItem = items.get(position);
            adapterItemViewHolder.subtitleView.setText(menuItem.getSubtitle());
            adapterItemViewHolder.titleView.setText(menuItem.getName());
            adapterItemViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed first on every tap, even when the tap then does
                    // nothing.
                    Dialog dialog = MenuAdapter.this.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (useDirectSelection) {
                        // Tapping the already highlighted entry only closes the dialog.
                        if (menuItem.isHighlighted()) {
                            return;
                        }
                        // The highlight moves before the listener runs, so the listener sees the
                        // new selection in menuItems; for a non-selectable entry the highlight
                        // stays put but the listener is still called.
                        selectOnly(position);
                        if (listener != null) {
                            listener.onItemSelected(menuItem);
                            return;
                        }
                        return;
                    }
                    // Without direct selection the tap behaves like a row tap and may finish the
                    // activity.
                    navigateToItem(menuItem);
                }
            });
            // Badge and colors are rebound on every bind, because recycled rows keep the settings
            // of the entry they showed before.
            bindBadge(adapterItemViewHolder, menuItem);
            bindColors(adapterItemViewHolder, menuItem);
        }

        @Override
        public AdapterItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The row is inflated without a parent, so layout attributes on the row's root element
            // are not applied; RecyclerView supplies default layout parameters instead.
            return new AdapterItemViewHolder(inflater.inflate(2131427746, (ViewGroup) null, false));
        }

        @Override
        public int getItemCount() {
            // menuItems must be non-null here, which holds once the constructor's build or
            // loadMenuItems' callback has run.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((AdapterItemViewHolder) viewHolder, position);
        }

        /**
         * Holds the views of one dialog row, including the badge that shows notification counts.
         */
        class AdapterItemViewHolder extends RecyclerView.ViewHolder {
            private TextView subtitleView = null;
            private TextView titleView = null;
            private RelativeLayout rowLayout = null;
            private TextView badgeView = null;

            AdapterItemViewHolder(View view) {
                super(view);
                subtitleView = (TextView) view.findViewById(R.id.subtitle);
                titleView = (TextView) view.findViewById(R.id.title);
                rowLayout = (RelativeLayout) view.findViewById(R.id.menu_item_container);
                badgeView = (TextView) view.findViewById(R.id.spanCount);
            }
        }
    }

    /**
     * Builds the row and the dialog's list for one screen; selectedItemAction picks the entry to
     * highlight and report, and doubles as accountType for the type-19 header.
     */
    public MenuPopupBuilder(Context context, LinearLayout linearLayout, int type, String languageCode, ScmDBHelper scmDBHelper, SharedprefStorage prefStorage, boolean useDirectSelection, MenuItemClickListener menuItemClickListener, int selectedItemAction) {
        this.columnCount = 1;
        this.columnWidth = 0;
        this.inflater = null;
        this.selectedColor = 0;
        this.normalColor = 0;
        this.containerHeight = 0;
        this.menuItems = null;
        this.accountType = 0;
        this.useDirectSelection = useDirectSelection;
        this.listener = menuItemClickListener;
        this.container = linearLayout;
        this.context = context;
        this.menuType = type;
        this.prefStorage = prefStorage;
        this.inflater = LayoutInflater.from(context);
        // The same value serves two purposes: the selected action for the build*Items methods and
        // the account type read by createHeaderItem.
        this.accountType = selectedItemAction;
        // Colors and the inflater must be ready before loadMenuWithHeader, whose callback inflates
        // and colors the cells.
        applyColors(context);
        // The row is loaded in both modes; only the dialog's list differs between them.
        loadMenuWithHeader(type, languageCode, scmDBHelper, prefStorage);
        if (useDirectSelection) {
            // In direct-selection mode the dialog's list is built at once from the type code, so
            // it is ready before the first tap.
            this.menuItems = buildItemsForType(type, languageCode, scmDBHelper, prefStorage, selectedItemAction);
            // No initial listener call happens for non-selection types, without a listener, or for
            // an empty list.
            if (!supportsSelection(type) || this.listener == null || this.menuItems.size() <= 0) {
                return;
            }
            // The listener receives the first entry whose action matches; if none matches it is
            // not called at all, with no fallback to the first entry.
            if (selectedItemAction != -1) {
                for (int index = 0; index < this.menuItems.size(); index++) {
                    if (this.menuItems.get(index).getAction() == selectedItemAction) {
                        // The listener runs inside the constructor, before the caller holds a
                        // reference to this builder.
                        this.listener.onItemSelected(this.menuItems.get(index));
                        return;
                    }
                }
                return;
            }
            // With -1 the first entry is reported, matching the entry most builders highlight for
            // -1.
            this.listener.onItemSelected(this.menuItems.get(0));
            return;
        }
        // Without direct selection menuItems comes from the asynchronous load and is null until
        // its callback runs.
        loadMenuItems(type, languageCode, scmDBHelper, prefStorage);
    }
}
