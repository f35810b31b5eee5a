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
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

/**
 * The notification folders shown in Notification_Screen's sliding menu. A tile opens its folder
 * (submodule 0-9, in the order of the tiles) and closes the menu.
 */
public class NotificationDashboardFragment extends Fragment {
    public TextView inboxTile, outagesTile, billingTile, servicesTile, connectMeTile, leakAlertTile,
            sentTile, savedTile, trashTile, allTile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(requireActivity());
        LinearLayout list = new LinearLayout(requireActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        String language = SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        ScmDBHelper dbHelper = ScmDBHelper.getInstance(requireActivity());
        inboxTile = addTile(list, dbHelper.getConfigValue(getString(R.string.inbox), language), 0);
        outagesTile = addTile(list, dbHelper.getConfigValue(getString(R.string.outages), language), 1);
        billingTile = addTile(list, dbHelper.getConfigValue(getString(R.string.billing), language), 2);
        servicesTile = addTile(list, "Services", 3);
        connectMeTile = addTile(list, dbHelper.getConfigValue(getString(R.string.connect_me), language), 4);
        leakAlertTile = addTile(list, dbHelper.getConfigValue(getString(R.string.leak_alert), language), 5);
        sentTile = addTile(list, dbHelper.getConfigValue(getString(R.string.sent), language), 6);
        savedTile = addTile(list, dbHelper.getConfigValue(getString(R.string.ML_Notification_Label_Saved), language), 7);
        trashTile = addTile(list, dbHelper.getConfigValue(getString(R.string.ML_Notification_Label_TrashAlert), language), 8);
        allTile = addTile(list, "All mail", 9);
        return root;
    }

    private TextView addTile(LinearLayout list, String label, final int position) {
        TextView tile = new TextView(requireActivity());
        tile.setText(label);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tile.setPadding(pad, pad, pad, pad);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
