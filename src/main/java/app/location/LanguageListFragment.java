/*
 * Shows the language entries of the host Setting_Activity's settingList as a single-choice list
 * and reports a newly picked language to the host. onAttach takes the host as
 * LanguageChangeListener. onCreateView takes the current code from the "LANGUAGECODE" argument,
 * builds a LanguageAdapter and checks the matching row. selectedLanguageCode is the state shared
 * by the row click listener, each row's radio click listener and getView, which checks a radio
 * only when its item's code equals it. Both click paths call onLanguageChanged with 4 and the new
 * code, then call enableAllRows on the fragment tagged "Setting_Fragment".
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.SettingFragment;
import com.solsavo.scm_mobile.sidedrawer.setting.model.data.SettingDataSet;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class LanguageListFragment extends Fragment {

    GlobalAccess globalAccess;

    LanguageAdapter adapter;
    /**
     * Holds the entries of the last settingList item whose language list is non-empty. The click
     * and binding code index into it by row position, so it must stay in step with the adapter's
     * list.
     */
    ArrayList languages = new ArrayList<>();

    ListView languageList;
    TextView activityTitle, titleView, activityHeader;
    private String[] languageNames;
    /**
     * Code of the checked language, compared ignoring case. It keeps its initial value when the
     * fragment has no arguments, and each click path overwrites it with the newly picked code.
     */
    String selectedLanguageCode = "";
    String savedLanguage;
    Setting_Laguage_Dataset selectedLanguage;
    /**
     * Starts at 0 and is only set on a match, so with no matching code the first row gets the
     * list's checked state.
     */
    int selectedIndex = 0;
    SharedprefStorage prefStorage;

    ScmDBHelper dbHelper = null;

    LanguageChangeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LanguageChangeListener) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_language, container, false);


        try {
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            savedLanguage = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            activityTitle = (TextView) requireActivity().findViewById(R.id.setting_main_activity_title);
            titleView = (TextView) rootView.findViewById(R.id.setting_frag_language_title);
            activityHeader = (TextView) requireActivity().findViewById(R.id.setting_main_activity_header);

            languageList = (ListView) rootView.findViewById(R.id.language_list);

            // Hides the host activity's title view while this list is shown.
            activityTitle.setVisibility(View.INVISIBLE);

            Bundle b = getArguments();
            if (b != null) {
                selectedLanguageCode = b.getString("LANGUAGECODE");
                AppLog.debug("Setting_LanguageList_Fragment", "language code: " + selectedLanguageCode);
            }

            // Walks every settingList entry. Each entry with a non-empty language list rebuilds
            // languageNames and replaces the adapter and click listener, so the last such entry is
            // the one shown.
            for (int i = 0; i < ((Setting_Activity) requireActivity()).settingList.size(); i++) {
                if (((Setting_Activity) requireActivity()).settingList.size() > 0) {
                    languages = ((SettingDataSet) ((Setting_Activity) requireActivity()).settingList.get(i)).getLanguageList();
                    if (languages.size() > 0) {
                        languageNames = new String[languages.size()];
                        for (int n = 0; n < languages.size(); n++) {
                            languageNames[n] = ((Setting_Laguage_Dataset) languages.get(n)).getLanguageDescription().toString();
                            String languageCode = ((Setting_Laguage_Dataset) languages.get(n)
                            ).getLanguageCode();
                            // Case-insensitive, so an argument of "FR" selects an item coded "fr".
                            // With duplicate codes the last match wins.
                            if (selectedLanguageCode.equalsIgnoreCase(languageCode)) {
                                selectedIndex = n;
                            }

                        }

                        // Single choice mode lets setItemChecked below mark one row. The radios
                        // themselves are set in getView from selectedLanguageCode.
                        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        adapter = new LanguageAdapter(requireActivity(),
                                languages);
                        languageList.setAdapter(adapter);

                        languageList.setItemChecked(selectedIndex, true);

                        adapter.notifyDataSetChanged();

                        // A different language notifies the host and re-enables the settings rows
                        AdapterView.OnItemClickListener langItemClickListener = new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // The code is stored before the host is told, so getView checks
                                // the new row when rows are next bound. A tap on the current
                                // language leaves everything unchanged.
                                if (!selectedLanguageCode.equalsIgnoreCase(((Setting_Laguage_Dataset) languages.get(position)).getLanguageCode())) {
                                    selectedLanguageCode = ((Setting_Laguage_Dataset) languages.get(position)).getLanguageCode();
                                    listener.onLanguageChanged(4, selectedLanguageCode);

                                    ((SettingFragment) getParentFragmentManager().findFragmentByTag("Setting_Fragment")).enableAllRows();

                                }

                            }
                        };
                        languageList.setOnItemClickListener(langItemClickListener);
                    }
                }
            }

            // Runs after the list is built and only on this fragment's own views. It is skipped if
            // any step above throws.
            globalAccess.translateViews((ViewGroup) rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Implemented by the host activity. Both calls in this fragment pass 4 as the int and the
     * picked language code as the string.
     */
    public interface LanguageChangeListener {
        void onLanguageChanged(int code, String languageCode);
    }


    /**
     * Binds one row per Setting_Laguage_Dataset: description text, a flag chosen from the language
     * name, and a radio checked when the item's code equals selectedLanguageCode. getItem reads
     * the adapter's own list, while getView reads codes and names from the fragment's languages
     * list. Both refer to the list passed in onCreateView.
     */
    public class LanguageAdapter extends BaseAdapter {
        private ArrayList languages = new ArrayList<>();
        private Context context;


        public class LanguageViewHolder {
            public ImageView flagView;
            public TextView nameView;
            public RadioButton radioButton;
        }

        public LanguageAdapter(Context con,
                               ArrayList objects) {
            this.context = con;
            this.languages = objects;
        }

        @Override
        public Setting_Laguage_Dataset getItem(int arg0) {
            // Casts without a check, so the list must hold only Setting_Laguage_Dataset items.
            return (Setting_Laguage_Dataset) languages.get(arg0);
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LanguageViewHolder holder;
            // Runs on every row bind and keeps the soft keyboard hidden while the list is shown.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Child views are inflated and cached only for a new row. A reused row gets its holder
            // back from the tag, so the tags must be set when the row is created.
            if (convertView == null) {
                holder = new LanguageViewHolder();
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.language_cell, null);
                holder.flagView = (ImageView) convertView.findViewById(R.id.flagImageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.textview);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.patternradioButton1);

                convertView.setTag(holder);
                // Also stores the radio under its own id key, alongside the holder under the
                // default tag.
                convertView.setTag(R.id.patternradioButton1, holder.radioButton);
            } else {
                holder = (LanguageViewHolder) convertView.getTag();
            }

            try {
                // Written to the fragment's selectedLanguage field, so after binding it holds the
                // last row bound, not the checked language.
                selectedLanguage = getItem(position);

                holder.radioButton.setTag(Integer.valueOf(position));

                // Sets the radio both ways because rows are reused. A reused row that was checked
                // for another language would otherwise stay checked.
                if (selectedLanguageCode.equalsIgnoreCase(((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageCode())) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }


                AppLog.debug("Setting_LanguageList_Fragment", "ITEM POSTION ::"
                        + position);
                AppLog.debug("Setting_LanguageList_Fragment", "ITEM program POSTION >>>"
                        + selectedLanguage);



                if (selectedLanguage != null) {

                    holder.nameView.setText(selectedLanguage.getLanguageDescription());

                    // The flag comes from the name. "French", or a name containing "Fra"
                    // (case-sensitive), gets the French flag; "Spanish", or a name containing
                    // "Esp", the Spanish one; and "English" ignoring case, the English one. A name
                    // such as "Deutsch" matches none, so the image is left as the layout or a
                    // reused row had it.
                    if (((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageName().equalsIgnoreCase("French") || ((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageName().contains("Fra")) {
                        holder.flagView.setImageResource(R.mipmap.fr_flag);
                    }
                    if (((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageName().equalsIgnoreCase("Spanish") || ((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageName().contains("Esp")) {
                        holder.flagView.setImageResource(R.mipmap.es_flag);
                    }
                    if (((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageName().equalsIgnoreCase("English")) {
                        holder.flagView.setImageResource(R.mipmap.en_flag);
                    }

                    // Gives the radio its own click handler, so a tap on the radio has the same
                    // effect as a tap on the row. Each bind replaces the handler set in the row's
                    // earlier binding.
                    holder.radioButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            try {
                                if (!selectedLanguageCode.equalsIgnoreCase(((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageCode())) {
                                    selectedLanguageCode = ((Setting_Laguage_Dataset) LanguageListFragment.this.languages.get(position)).getLanguageCode();
                                    listener.onLanguageChanged(4, selectedLanguageCode);

                                    ((SettingFragment) getParentFragmentManager().findFragmentByTag("Setting_Fragment")).enableAllRows();


                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


    }


}
