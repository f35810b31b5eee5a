/*
 * Shows a screen of three tappable option rows and tells the activity it is attached to which row
 * was tapped. onAttach casts the host context to OptionSelectListener. onCreateView inflates the
 * layout, makes this fragment the click handler for all three rows and passes the view tree to
 * GlobalAccess.translateViews. onClick turns the clicked row into a position number for the
 * listener.
 */
package com.solsavo.scm_mobile.login.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class OptionsFragment extends Fragment implements View.OnClickListener {

    RelativeLayout firstOption, secondOption, thirdOption;
    GlobalAccess app;
    SharedprefStorage prefs;
    ScmDBHelper dbHelper = null;
    OptionSelectListener listener;
    private TextView titleView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OptionSelectListener; if it does not, the ClassCastException is
        // only printed and listener is left unassigned.
        try {
            listener = (OptionSelectListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);
        app = (GlobalAccess) requireActivity().getApplicationContext();
        prefs = SharedprefStorage.getInstance(requireActivity());
        firstOption = (RelativeLayout) view.findViewById(R.id.rlt_first_options);
        secondOption = (RelativeLayout) view.findViewById(R.id.rlt_second_options);
        thirdOption = (RelativeLayout) view.findViewById(R.id.rlt_third_options);
        titleView = (TextView) view.findViewById(R.id.txt_title_options);

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);

        app.translateViews((ViewGroup) view);
        return view;
    }



    @Override
    public void onClick(View v) {
        // Maps row ids to positions in layout order: the first row gives 0, the second 1 and the
        // third 2, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.rlt_first_options:
                listener.onOptionSelected(0);
                break;
            case R.id.rlt_second_options:
                listener.onOptionSelected(1);
                break;
            case R.id.rlt_third_options:
                listener.onOptionSelected(2);
                break;
        }
    }

    /**
     * The host activity implements this callback to receive the zero-based position of the tapped
     * option.
     */
    public interface OptionSelectListener {
        public void onOptionSelected(int position);
    }
}
