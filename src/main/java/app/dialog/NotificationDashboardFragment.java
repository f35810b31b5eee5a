/*
 * Builds the folder list entirely in code: a ScrollView around a vertical LinearLayout holding ten
 * TextView tiles, titled for the language saved in preferences. Once the tiles exist, a count
 * request goes out through NotificationService. countCallback takes the reply and, if the fragment
 * is still attached, retitles six of the tiles. Tapping a tile acts only when the host is a
 * Notification_Screen.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;

import java.util.ArrayList;

import app.fragment.ApiCallback;
import app.notification2.NotificationService;
import network.HttpRequestBuilder;
import notificationcount.NotificationCounts;
import notifications.NotificationDetailFragment;
import response.ApiResponse;

/**
 * The notification folders shown in Notification_Screen's sliding menu, each with its unread count
 * (GetNotificationCount). A tile opens its folder (submodule 0-9, the positions
 * NotificationDetailFragment.FOLDERS lists) and closes the menu.
 */
public class NotificationDashboardFragment extends Fragment {
    /**
     * Tile references kept so showCounts can retitle them. They are null until onCreateView runs.
     */
    public TextView inboxTile, outagesTile, billingTile, servicesTile, connectMeTile, leakAlertTile,
            sentTile, savedTile, trashTile, allTile;
    /**
     * Titles are indexed by folder position (0-9), not by tile order. The list is filled before
     * any tile is added or any count is shown.
     */
    private ArrayList<String> titles;

    private final ApiCallback countCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String apiName) {
        }

        @Override
        public void onSuccess(ApiResponse response, String apiName) {
            // isAdded drops a reply that arrives after the fragment has left its activity. Data of
            // any other type fails the instanceof check and is ignored.
            if (isAdded() && response.getData() instanceof NotificationCounts) {
                showCounts((NotificationCounts) response.getData());
            }
        }

        @Override
        public void onMessage(String message, String apiName, int code, ApiResponse response) {
        }

        @Override
        public void onError(String message, String apiName) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(requireActivity());
        LinearLayout list = new LinearLayout(requireActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        String language = SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        titles = NotificationDetailFragment.folderTitles(ScmDBHelper.getInstance(requireActivity()), language);
        inboxTile = addTile(list, 0);
        outagesTile = addTile(list, 1);
        billingTile = addTile(list, 2);
        servicesTile = addTile(list, 3);
        connectMeTile = addTile(list, 4);
        // Tiles are added in display order, while the position follows folder numbering. Leak
        // alert (9) is shown sixth and the all folder (5) is shown last.
        leakAlertTile = addTile(list, 9);
        sentTile = addTile(list, 6);
        savedTile = addTile(list, 7);
        trashTile = addTile(list, 8);
        allTile = addTile(list, 5);
        // Counts are requested only after every tile exists, because showCounts writes into the
        // six counted tiles.
        refreshCounts();
        return root;
    }

    /** Asks for the account's unread counts again; the tiles show them when they arrive. */
    public void refreshCounts() {
        // Skips the request when detached, because requireActivity below would throw.
        if (!isAdded()) return;
        SharedprefStorage prefs = SharedprefStorage.getInstance(requireActivity());
        // Each call builds a new service and request builder. Account, language and user id are
        // read from preferences at call time.
        new NotificationService(new HttpRequestBuilder(), countCallback).getNotificationCount("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR",
                prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    /**
     * Sent, saved, trash and all get no count and keep their plain titles.
     */
    private void showCounts(NotificationCounts counts) {
        setCount(inboxTile, 0, counts.getNotificationsCount());
        setCount(outagesTile, 1, counts.getOutagesCount());
        setCount(billingTile, 2, counts.getBillingCount());
        setCount(servicesTile, 3, counts.getServicesCount());
        setCount(connectMeTile, 4, counts.getConnectMeCount());
        setCount(leakAlertTile, 9, counts.getLeakAlertCount());
    }

    private void setCount(TextView tile, int position, int count) {
        // A positive count is appended in parentheses, so title T with count 3 shows "T (3)". Zero
        // or a negative count shows the bare title.
        tile.setText(count > 0 ? titles.get(position) + " (" + count + ")" : titles.get(position));
    }

    private TextView addTile(LinearLayout list, final int position) {
        TextView tile = new TextView(requireActivity());
        tile.setText(titles.get(position));
        // Converts 16 dp to pixels; on a density-2.0 screen this gives 32 px, and the cast
        // truncates any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tile.setPadding(pad, pad, pad, pad);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under any other host the tap does nothing.
                if (getActivity() instanceof Notification_Screen) {
                    Notification_Screen screen = (Notification_Screen) getActivity();
                    screen.showSubModule(position);
                    screen.toggleSlidingMenu();
                }
            }
        });
        list.addView(tile);
        return tile;
    }
}
