/*
 * Lists two fixed themes, each with a radio button, and makes the tapped theme's colour the stored
 * theme colour. A row tap writes themeColor(position) to SharedprefStorage under the theme colour
 * key, sets the window's status bar to that colour and calls notifyDataSetChanged. getView then
 * re-binds every radio by comparing its row's colour with the stored value. Row position indexes
 * both the themes list and THEME_COLORS, so the two must keep the same order and length.
 */
package app.location;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class ThemeListFragment extends Fragment {

    ThemeAdapter themeAdapter;
    ArrayList themes;

    ListView themeList;
    /** The colours of the themes listed, in their order. */
    static final int[] THEME_COLORS = {R.color.black, R.color.color_blue};

    /** A theme's colour as the theme colour is stored ("#RRGGBB"). */
    private String themeColor(int position) {
        // The mask drops the alpha byte and %06X pads to six hex digits, so an opaque colour
        // 0xFF0000FF becomes "#0000FF". A position past the end of THEME_COLORS throws.
        return String.format("#%06X", 0xFFFFFF & requireActivity().getResources().getColor(THEME_COLORS[position]));
    }
    TextView titleView, subtitleView;

    public ThemeListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_theme, container, false);

        // Recreated on each onCreateView, so the list always holds exactly the two names added
        // below.
        themes = new ArrayList<>();
        try {

            // Both views are looked up in this fragment's own layout.
            titleView = (TextView) rootView.findViewById(R.id.setting_main_activity_header);
            subtitleView = (TextView) rootView.findViewById(R.id.setting_frag_theme_tv);

            themeList = (ListView) rootView.findViewById(R.id.theme_listview);

            // Order must match THEME_COLORS: row 0 is black and row 1 is blue.
            themes.add("Black Theme");
            themes.add("Blue Theme");

            themeAdapter = new ThemeAdapter(requireActivity(), themes);
            themeList.setAdapter(themeAdapter);
            // a tap makes the theme's colour the app's theme colour (SharedprefStorage.getLanguage(), the bars' colour)
            themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SharedprefStorage.getInstance(requireActivity()).putString(ScmAppSettings.utilities.getThemeColorKey(), themeColor(position));
                    // parseColor reads the same "#RRGGBB" string just stored, so the bar shows the
                    // colour as opaque.
                    requireActivity().getWindow().setStatusBarColor(android.graphics.Color.parseColor(themeColor(position)));
                    // Forces every row to re-bind so the checked radio moves to the newly stored
                    // colour.
                    themeAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public class ThemeAdapter extends BaseAdapter {

        private Context context;

        ArrayList themes;

        public class ThemeViewHolder {
            public TextView nameView;
            public RadioButton radioButton;
        }

        public ThemeAdapter(Context con, ArrayList objects) {
            this.context = con;
            this.themes = objects;
        }

        @Override
        public String getItem(int position) {
            return (String) themes.get(position);
        }

        @Override
        public int getCount() {
            return themes.size();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final ThemeViewHolder holder;

                // Runs on every bind and keeps the soft keyboard hidden.
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    holder = new ThemeViewHolder();

                    // Inflated against the parent for its layout params but not attached, because
                    // the ListView adds the row itself.
                    convertView = inflater.inflate(R.layout.custom_gt_tou, parent, false);

                    holder.nameView = (TextView) convertView.findViewById(R.id.custom_gt_tou_tv);
                    holder.radioButton = (RadioButton) convertView.findViewById(R.id.custom_gt_tou_db2_cb);

                    convertView.setTag(holder);
                } else {
                    holder = (ThemeViewHolder) convertView.getTag();
                }

                try {

                    holder.nameView.setText((CharSequence) themes.get(position));
                    // Checked only when the row's colour matches the stored value ignoring case.
                    // With nothing stored, or a stored colour not in THEME_COLORS, no radio is
                    // checked.
                    holder.radioButton.setChecked(themeColor(position).equalsIgnoreCase(SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getThemeColorKey())));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
