/*
 * Builds the dashboard menu from configuration and permission checks, and shows a two-option
 * picker for the dashboard view type. Two builders turn a sequence of menu ids (parsed strings, or
 * MenuItemSpec types that also carry a highlight flag) into RegistrationData records in a first
 * pass, then keep the selectable ones as MenuItem2 objects in a second pass. Each async loader
 * runs its builder on AsyncTask's thread pool and hands the list to a MenuLoadListener on the main
 * thread. The picker reads its labels through ScmDBHelper.getConfigValue with the account number
 * and reports the choice through a ViewTypeListener.
 */
package ui.dashboard;

import app.menu.MenuItem2;
import app.thermostat.RegistrationData;
import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.PrefKey;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuItemSpec;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Utility class for Dashboard-related operations
 */
public abstract class DashboardUtils {

    /**
     * Interface for menu item building callback
     */
    public interface MenuLoadListener {
        /**
         * Called on the main thread from onPostExecute with the built list, which may be empty but
         * is never null, since both builders always return their own list.
         */
        void onMenuItemsLoaded(ArrayList<MenuItem2> menuItems);
    }

    /**
     * Interface for view type dialog selection callback
     */
    public interface ViewTypeListener {
        /**
         * Receives 0 when the first option is tapped and 1 for the second; closing the dialog with
         * its close view does not call it.
         */
        void onViewTypeSelected(int viewType);
    }

    /**
     * Loads menu items asynchronously
     *
     * @param context The context to use for string resources
     * @param accountNo The value passed with each configuration lookup
     * @param dbHelper The database helper for configuration lookups
     * @param prefs The shared preferences storage
     * @param menuItemsList The list of menu item IDs to load
     * @param listener Callback to notify when menu items are ready
     */
    public static void loadMenuItemsAsync(final Context context, final String accountNo, final ScmDBHelper dbHelper,
                                         final SharedprefStorage prefs, final String[] menuItemsList,
                                         final MenuLoadListener listener) {
        // The task is started with executeOnExecutor on THREAD_POOL_EXECUTOR, so several loads may
        // run at once instead of queueing behind other AsyncTasks on the serial default executor;
        // each load delivers only its own result.
        new AsyncTask<Void, Integer, ArrayList<MenuItem2>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<MenuItem2> doInBackground(Void... params) {
                // Runs off the main thread, so the database lookups in buildMenuItems don't block
                // the UI; context, dbHelper and the other arguments are captured from the
                // enclosing call.
                return buildMenuItems(context, accountNo, dbHelper, prefs, menuItemsList);
            }

            @Override
            protected void onPostExecute(ArrayList<MenuItem2> menuItems) {
                super.onPostExecute(menuItems);
                // A null listener is allowed: the list is still built and then dropped.
                if (listener != null) {
                    listener.onMenuItemsLoaded(menuItems);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds menu items based on configuration and user permissions
     */
    public static ArrayList<MenuItem2> buildMenuItems(Context context, String accountNo, ScmDBHelper dbHelper,
                                                      SharedprefStorage prefs, String[] menuItemsList) {
        // Only this list is returned, and it is filled only in the second pass, so an exception
        // anywhere in the first pass yields an empty list and one in the second pass yields the
        // items added so far.
        ArrayList<MenuItem2> mMenuItems = new ArrayList<>();
        // Holds every entry that passes its id, config and permission checks, in input order.
        ArrayList<RegistrationData> arrayRegister = new ArrayList<>();

        // The whole build sits in one try, so a null menuItemsList, a failing lookup or a missing
        // string resource is printed and swallowed instead of reaching the caller.
        try {
            // Local constants matching the ids the list strings parse to; they have no meaning
            // outside this method.
            final int ACTION_MYACCOUNT = 1;
            final int ACTION_BILLING = 2;
            final int ACTION_USAGE = 3;
            final int ACTION_CONNECTME = 4;
            final int ACTION_OUTAGES = 5;
            final int ACTION_NOTIFICATION = 6;
            final int ACTION_SERVICES = 7;
            final int ACTION_COMPAREMYUSAGE = 8;
            final int ACTION_SMARTHOMECONTROL = 9;
            final int ACTION_EVManagement = 10;
            final int ACTION_EFFICIENCY = 11;
            final int ACTION_FOOTPRINT = 12;

            // First pass: collect all menu items
            for (int i = 0; i < menuItemsList.length; i++) {
                // obj1 is assigned only inside a matching branch, and each match creates a fresh
                // RegistrationData, so no entry is shared between positions.
                RegistrationData obj1;
                // Strings whose parsed id is not 1 to 12 match no branch and are skipped; a
                // repeated id adds a second entry for the same action.
                int menuId = SCMUtils.parseIntSafely(menuItemsList[i]);

                // MyAccount
                if (menuId == ACTION_MYACCOUNT && dbHelper.isConfigEnabled("MyAccount")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691565);
                    obj1.setAction(ACTION_MYACCOUNT);
                    // The subtitle is the config value stored for this account under the resource
                    // string's key, passed through PrefKey's toDisplayText.
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690001), accountNo)));
                    // Order is the one-based position in menuItemsList, counting skipped entries,
                    // so ["2", "99", "3"] with both features enabled gives Billing order 1 and
                    // Usage order 3.
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Billing
                else if (menuId == ACTION_BILLING && dbHelper.isConfigEnabled("Billing")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691366);
                    obj1.setAction(ACTION_BILLING);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689994), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Usage
                else if (menuId == ACTION_USAGE && dbHelper.isConfigEnabled("Usage")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691706);
                    obj1.setAction(ACTION_USAGE);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689998), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Connect Me
                else if (menuId == ACTION_CONNECTME && dbHelper.isConfigEnabled("ConnectMe") && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691425);
                    obj1.setAction(ACTION_CONNECTME);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689889), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Outages
                else if (menuId == ACTION_OUTAGES && dbHelper.isConfigEnabled("Outages") && GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691581);
                    obj1.setAction(ACTION_OUTAGES);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690004), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Notification
                else if (menuId == ACTION_NOTIFICATION && dbHelper.isConfigEnabled("Notification")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691588);
                    obj1.setAction(ACTION_NOTIFICATION);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690003), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Services
                else if (menuId == ACTION_SERVICES && dbHelper.isConfigEnabled("Services") && GlobalAccess.getInstance().isAllowed("Service.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691657);
                    obj1.setAction(ACTION_SERVICES);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690834), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Compare My Usage
                else if (menuId == ACTION_COMPAREMYUSAGE && dbHelper.isConfigEnabled("Compare") && GlobalAccess.getInstance().isAllowed("Compare.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691417);
                    obj1.setAction(ACTION_COMPAREMYUSAGE);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689995), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // SmartHome Control
                else if (menuId == ACTION_SMARTHOMECONTROL && dbHelper.isConfigEnabled("SmartHome") && GlobalAccess.getInstance().isAllowed("SmartHome.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691671);
                    obj1.setAction(ACTION_SMARTHOMECONTROL);
                    // The stored numeric setting picks which config key supplies the subtitle: a
                    // value of 1 uses the second key, any other value the first.
                    if (SCMUtils.getStoredNumericSetting() != 1) {
                        obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690005), accountNo)));
                    } else {
                        obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690006), accountNo)));
                    }
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // EV Management
                else if (menuId == ACTION_EVManagement && dbHelper.isConfigEnabled("EV") && GlobalAccess.getInstance().isAllowed("EV.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691463);
                    obj1.setAction(ACTION_EVManagement);
                    // Unlike the other branches, the EV subtitle is the raw config value, not
                    // passed through toDisplayText.
                    obj1.setSubtitle(dbHelper.getConfigValue(context.getString(2131690920), accountNo));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Efficiency
                else if (menuId == ACTION_EFFICIENCY && dbHelper.isConfigEnabled("Efficiency") && GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691461);
                    obj1.setAction(ACTION_EFFICIENCY);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689996), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
                // Footprint
                else if (menuId == ACTION_FOOTPRINT && dbHelper.isConfigEnabled("FootPrint")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691494);
                    obj1.setAction(ACTION_FOOTPRINT);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690921), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
            }

            // Convert to MenuItem2 objects
            for (int i = 0; i < arrayRegister.size(); i++) {
                if (arrayRegister.get(i).isSelectable()) {
                    // Only the name, subtitle and action reach the MenuItem2, with the same zero
                    // and false arguments for every item; the stored order is not passed on, so
                    // list position alone keeps the input order.
                    mMenuItems.add(new MenuItem2(arrayRegister.get(i).getName(), 0, 0, 0, 0, 0, 0, false, false, arrayRegister.get(i).getSubtitle(), arrayRegister.get(i).getAction()));
                }
            }

        } catch (Exception e) {
            // Failures are only printed; callers can't tell a failed build from an empty menu.
            e.printStackTrace();
        }

        return mMenuItems;
    }

    /**
     * Loads menu items from the provided list asynchronously
     *
     * @param itemList List of menu item specs to build from
     * @param context The context to use for string resources
     * @param accountNo The value passed with each configuration lookup
     * @param dbHelper The database helper for configuration lookups
     * @param prefs The shared preferences storage
     * @param menuItemsList Menu item IDs (not used by this builder)
     * @param listener Callback to notify when menu items are ready
     */
    public static void loadMenuItemsFromListAsync(ArrayList<MenuItemSpec> itemList, final Context context, final String accountNo, final ScmDBHelper dbHelper,
                                                  final SharedprefStorage prefs, final String[] menuItemsList,
                                                  final MenuLoadListener listener) {
        // Same thread-pool pattern as loadMenuItemsAsync; itemList can be captured without being
        // declared final because it is never reassigned.
        new AsyncTask<Void, Integer, ArrayList<MenuItem2>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<MenuItem2> doInBackground(Void... params) {
                // Runs the spec-based builder in the background with the same captured arguments.
                return buildMenuItemsFromList(itemList, context, accountNo, dbHelper, prefs, menuItemsList);
            }

            @Override
            protected void onPostExecute(ArrayList<MenuItem2> menuItems) {
                super.onPostExecute(menuItems);
                // As in loadMenuItemsAsync, a null listener means the result is discarded.
                if (listener != null) {
                    listener.onMenuItemsLoaded(menuItems);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds menu items based on configuration and user permissions from provided list
     */
    public static ArrayList<MenuItem2> buildMenuItemsFromList(ArrayList<MenuItemSpec> itemList, Context context, String accountNo, ScmDBHelper dbHelper,
                                                              SharedprefStorage prefs, String[] menuItemsList) {
        // Filled only in the second pass, so a null itemList or a null element in it throws inside
        // the try and leaves this list empty.
        ArrayList<MenuItem2> mMenuItems = new ArrayList<>();
        ArrayList<RegistrationData> arrayRegister = new ArrayList<>();

        try {
            // First pass: collect all menu items
            for (int i = 0; i < itemList.size(); i++) {
                RegistrationData obj1;

                // Ids come from each spec's getType instead of parsed strings, and the highlight
                // flag is read alongside for later use.
                int menuId = itemList.get(i).getType();
                boolean hightlight = itemList.get(i).isHighlighted();
                // MyAccount
                if (menuId == 1 && dbHelper.isConfigEnabled("MyAccount")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691565);
                    obj1.setAction(1);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690001), accountNo)));
                    // As in buildMenuItems, order is the one-based position in itemList, so
                    // skipped specs leave gaps in the numbering.
                    obj1.setOrder(i + 1);
                    // The spec's highlight flag is kept on the record so the second pass can copy
                    // it onto the MenuItem2.
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Billing
                else if (menuId == 2 && dbHelper.isConfigEnabled("Billing")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691366);
                    obj1.setAction(2);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689994), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Usage
                else if (menuId == 3 && dbHelper.isConfigEnabled("Usage")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691706);
                    obj1.setAction(3);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689998), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Connect Me
                else if (menuId == 4 && dbHelper.isConfigEnabled("ConnectMe") && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691425);
                    obj1.setAction(4);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689889), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Outages
                else if (menuId == 5 && dbHelper.isConfigEnabled("Outages") && GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691581);
                    obj1.setAction(5);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690004), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Notification
                else if (menuId == 6 && dbHelper.isConfigEnabled("Notification")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691588);
                    obj1.setAction(6);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690003), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Services
                else if (menuId == 7 && dbHelper.isConfigEnabled("Services") && GlobalAccess.getInstance().isAllowed("Service.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691657);
                    obj1.setAction(7);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690834), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Compare My Usage
                else if (menuId == 8 && dbHelper.isConfigEnabled("Compare") && GlobalAccess.getInstance().isAllowed("Compare.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691417);
                    obj1.setAction(8);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689995), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // SmartHome Control (no permission check here)
                else if (menuId == 9 && dbHelper.isConfigEnabled("SmartHome")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691671);
                    obj1.setAction(9);
                    // Same key choice as buildMenuItems, written as a ternary: a stored setting of
                    // 1 picks the second key, anything else the first.
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(SCMUtils.getStoredNumericSetting() == 1 ? 2131690006 : 2131690005), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // EV Management
                else if (menuId == 10 && dbHelper.isConfigEnabled("EV") && GlobalAccess.getInstance().isAllowed("EV.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691463);
                    obj1.setAction(10);
                    // Here the EV subtitle goes through toDisplayText and is read under a
                    // different resource key from the one buildMenuItems uses.
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690011), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Efficiency
                else if (menuId == 11 && dbHelper.isConfigEnabled("Efficiency") && GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691461);
                    obj1.setAction(11);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689996), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Footprint
                else if (menuId == 12 && dbHelper.isConfigEnabled("FootPrint")) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691494);
                    obj1.setAction(12);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690921), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Type 13
                else if (menuId == 13) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691441);
                    obj1.setAction(13);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690389), accountNo)));
                    obj1.setOrder(i + 1);
                    obj1.setHighlighted(hightlight);
                    arrayRegister.add(obj1);
                }
                // Type 14
                else if (menuId == 14) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691573);
                    obj1.setAction(14);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131690676), accountNo)));
                    obj1.setOrder(i + 1);
                    // Type 14 sets no highlight, so its entry keeps whatever highlight a new
                    // RegistrationData starts with; type 100 is the same.
                    arrayRegister.add(obj1);
                }
                // Type 100
                else if (menuId == 100) {
                    obj1 = new RegistrationData();
                    obj1.setNameRes(2131691516);
                    obj1.setAction(100);
                    obj1.setSubtitle(PrefKey.Companion.toDisplayText(dbHelper.getConfigValue(context.getString(2131689748), accountNo)));
                    obj1.setOrder(i + 1);
                    arrayRegister.add(obj1);
                }
            }

            // Convert to MenuItem objects
            for (int i = 0; i < arrayRegister.size(); i++) {
                // Selectable entries become MenuItem2 objects as in buildMenuItems, keeping input
                // order.
                if (arrayRegister.get(i).isSelectable()) {
                    MenuItem2 menuItem2 = new MenuItem2(arrayRegister.get(i).getName(), 0, 0, 0, 0, 0, 0, false, false, arrayRegister.get(i).getSubtitle(), arrayRegister.get(i).getAction());
                    // The highlight is set on the item after construction, copied from the record
                    // built in the first pass.
                    menuItem2.setHighlighted(arrayRegister.get(i).isHighlighted());
                    mMenuItems.add(menuItem2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMenuItems;
    }

    /**
     * Shows the view type selection dialog
     *
     * @param context The context to use for dialog creation
     * @param currentViewType The currently selected view type
     * @param dbHelper The database helper for configuration lookups
     * @param accountNo The value passed with each configuration lookup
     * @param listener Callback to notify when a view type is selected
     */
    public static void showViewTypeDialog(final Context context, int currentViewType,
                                         final ScmDBHelper dbHelper, final String accountNo,
                                         final ViewTypeListener listener) {
        // DialogWhenLarge shows as a floating dialog on large screens and full screen on smaller
        // ones.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_DialogWhenLarge);
        // Must be called before setContentView; Android throws if a window feature is requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131427475);
        // This flag lets the window draw its own system bar backgrounds, which setStatusBarColor
        // needs in order to take effect.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The string from getLanguage is parsed as a colour such as "#1A73E8"; a value
        // Color.parseColor can't parse throws IllegalArgumentException, and this method doesn't
        // catch it.
        dialog.getWindow().setStatusBarColor(Color.parseColor(SharedprefStorage.getInstance(context).getLanguage()));
        View mainlayout = dialog.findViewById(R.id.main_layout);
        // The same stored string colours the main layout, so the status bar and the body match.
        SCMUtils.setViewBackgroundColor(mainlayout, SharedprefStorage.getInstance(context).getLanguage());

        // These views must exist in the layout set above; otherwise findViewById returns null and
        // the later calls throw NullPointerException.
        TextView tvClosedialog = (TextView) dialog.findViewById(R.id.tv_closedialog);
        final CheckedTextView chkOne = (CheckedTextView) dialog.findViewById(R.id.check_one);
        final CheckedTextView chkTwo = (CheckedTextView) dialog.findViewById(R.id.check_two);
        final TextView one = (TextView) dialog.findViewById(R.id.one);
        final TextView two = (TextView) dialog.findViewById(R.id.two);
        final TextView tvViewOne = (TextView) dialog.findViewById(R.id.tv_view_one);
        final TextView tvViewTwo = (TextView) dialog.findViewById(R.id.tv_view_two);

        // Final locals so the click listeners can capture them; these are the values passed to
        // ViewTypeListener.
        final int StandardView = 0;
        final int ModernView = 1;

        // Logs the config value that also labels the second option.
        AppLog.error("DashBoardUtils", "UI type" + dbHelper.getConfigValue(context.getResources().getString(2131690408), accountNo));
        // Labels and descriptions come from config lookups keyed by resource strings; the first
        // label and the second description share one key, and that second description is hidden
        // just after.
        one.setText(dbHelper.getConfigValue(context.getResources().getString(2131690440), accountNo));
        two.setText(dbHelper.getConfigValue(context.getResources().getString(2131690408), accountNo));
        tvViewOne.setText(dbHelper.getConfigValue(context.getResources().getString(2131690407), accountNo));
        tvViewTwo.setText(dbHelper.getConfigValue(context.getResources().getString(2131690440), accountNo));
        tvViewTwo.setVisibility(View.GONE);

        // Set initial selection state
        if (currentViewType == StandardView)
            chkOne.setChecked(true);
        else if (currentViewType == ModernView)
            chkTwo.setChecked(true);

        // Set click listeners
        chkOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.error("DashBoardUtils", "Standard0");
                listener.onViewTypeSelected(StandardView);
                dialog.dismiss();
            }
        });

        // Same as the first option but reports 1.
        chkTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.error("DashBoardUtils", "Modern1");
                listener.onViewTypeSelected(ModernView);
                dialog.dismiss();
            }
        });

        // Closing this way only dismisses, so no view type is reported to the listener.
        tvClosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown last, after the text, initial checks and all listeners are in place.
        dialog.show();
    }
}
