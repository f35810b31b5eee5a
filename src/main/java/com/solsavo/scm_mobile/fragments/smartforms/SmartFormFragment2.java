/*
 * Shows the FormOption items from its arguments in a RecyclerView and hands the choice back to the
 * hosting BaseActivity as a Bundle. In single-select mode the first toggled item ends the screen
 * at once; in multi-select mode the submit button comma-joins the values of all selected items.
 * returnResult removes the fragment and then calls handleBundle. onActivityCreated binds views and
 * reads arguments before setupViews uses them.
 */
package com.solsavo.scm_mobile.fragments.smartforms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.adapters.smartform.DynamicItemAdapter;
import com.solsavo.scm_mobile.dataset.dynamicform.FormOption;

import java.util.ArrayList;

public class SmartFormFragment2 extends Fragment implements DynamicItemAdapter.OnItemCheckedListener {


    View rootView;
    RecyclerView recyclerView;
    ArrayList items;
    String action;
    Button submitButton;
    private boolean allowMultiSelect;
    private int topicId;
    private String selectedCode;
    String response;

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: with values a, b and c, and only a and c selected, the builder holds "a,c,"
            // and the cut leaves "a,c". With nothing selected the response is empty.
            StringBuilder res = new StringBuilder();
            for (FormOption item : (ArrayList<FormOption>) items) {
                if (item.isSelected()) {
                    res.append(item.getValue()).append(",");
                }
            }
            // drop the trailing separator, if any
            response = res.length() > 0 ? res.substring(0, res.length() - 1) : "";
            returnResult();
        }
    };

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.item_list);
        submitButton = rootView.findViewById(R.id.submit_button);
    }

    private void readArguments() {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle, as
        // newInstance does. A missing "list" becomes an empty list.
        items = getArguments().getParcelableArrayList("list");
        if (items == null)
            items = new ArrayList();
        allowMultiSelect = getArguments().getBoolean("allowMultiSelect");
        action = getArguments().getString("action", "optionList");
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new DynamicItemAdapter(activity, items, this, allowMultiSelect));

        if (allowMultiSelect)
            submitButton.setVisibility(View.VISIBLE);
        else
            submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        readArguments();
        setupViews();
    }

    AppCompatActivity activity;

    public static SmartFormFragment2 newInstance(Bundle bundle) {
        SmartFormFragment2 fragment = new SmartFormFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an AppCompatActivity. returnResult
        // further needs the host to be a BaseActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_item_list, container, false);
        return rootView;
    }

    @Override
    public void onItemToggled(FormOption formOption, boolean isChecked) {
        // This method does nothing in multi-select mode. There the response is built only when
        // submit is pressed.
        if (!allowMultiSelect) {
            response = formOption.getValue();
            // selectedCode is sent as templateTypeId for templateList or as accNo for addressList.
            // After a multi-select submit it stays null and topicId stays 0.
            selectedCode = formOption.getTemplateTypeId();
            topicId = formOption.getTopicId();
            formOption.setSelected(true);
            returnResult();
        }
    }

    private void returnResult() {
        Bundle res = new Bundle();
        res.putString("response", response);
        res.putString("action", action);
        if (action.equalsIgnoreCase("templateList")) {
            res.putString("templateTypeId", selectedCode);
            res.putInt("topicId", topicId);
        } else if (action.equalsIgnoreCase("addressList")) {
            res.putString("accNo", selectedCode);
        }
        // The fragment is removed before handleBundle runs. commit() schedules the removal rather
        // than performing it at once.
        activity.getSupportFragmentManager().beginTransaction().remove(SmartFormFragment2.this).commit();
        ((BaseActivity) activity).handleBundle(res);
    }
}
