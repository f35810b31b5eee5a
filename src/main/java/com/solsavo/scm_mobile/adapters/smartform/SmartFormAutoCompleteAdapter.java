/*
 * Supplies an auto-complete field with suggestions fetched from a remote service as the user
 * types. The filter's performFiltering asks fetchResults for matches. fetchResults checks
 * connectivity, calls SearchZipCodes when searchType is "2" and SearchCityOrStates otherwise, and
 * replaces the shared items list with the response. publishResults then refreshes the dropdown.
 * getView uses the same searchType to decide whether each FormSource shows its zip code or its
 * city or state. The listener receives the typed text before each fetch.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import app.banking.CommonServiceTask;
import app.util.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import app.base.BaseActivity;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.smartform.FormSource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SmartFormAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private Context context = null;
    private List items = null;
    private LayoutInflater inflater = null;
    /**
     * Reused across getView calls; it only refers to the holder of the row being bound at that
     * moment.
     */
    private TextHolder currentHolder = null;
    private SearchFilter filter = new SearchFilter();
    private String searchType = "0";
    private SelectionListener listener = null;

    public SmartFormAutoCompleteAdapter(Context context, List items, String searchType, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.searchType = searchType;
        this.listener = listener;
    }

    /**
     * On every exit path except success, items keeps its previous contents. This covers the
     * offline case and any exception.
     */
    private void fetchResults(String constrains) {
        try {
            if (!Utils.isNetworkConnected(context)) {
                if (context instanceof BaseActivity) ((BaseActivity) context).postNetworkError(context);
                return;
            }
            String serviceName = getServiceName(searchType);
            CommonServiceTask commonServiceTask = new CommonServiceTask();
            // The TypeToken tells the service call to deserialize the response as
            // ArrayList<FormSource>, and that return value becomes the list.
            Object response = commonServiceTask.doOperationInForeground("Dynamic", serviceName, "", buildParams(constrains, searchType), new TypeToken<ArrayList<FormSource>>(){}.getType());
            List result = (List) response;
            // A null response becomes an empty list, so getCount and getView never see a null
            // items.
            if (result != null) {
                items = result;
            } else {
                items = new ArrayList();
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * searchType must be non-null. For example, searchType "1" with text "Spr" gives Mode=1,
     * SearchText=Spr and LanguageCode. Type "2" with "123" gives ZipCode=123 and LanguageCode
     * instead.
     */
    private Hashtable buildParams(String constrains, String searchType) {
        Hashtable params = new Hashtable();
        if (!searchType.equalsIgnoreCase("2")) {
            params.put("Mode", searchType);
            params.put("SearchText", constrains);
        } else {
            params.put("ZipCode", constrains);
        }
        params.put("LanguageCode", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));

        return params;

    }

    private String getServiceName(String searchType) {
        if (searchType.equalsIgnoreCase("2")) {
            return "SearchZipCodes";
        } else {
            return "SearchCityOrStates";
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FormSource getItem(int position) {
        // Positions at or beyond the end return null instead of throwing.
        if (position < items.size())
            return (FormSource) items.get(position);
        else
            return null;

    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id, so ids are not stable across fetches.
        return position;
    }

    public String getSearchType() {
        return this.searchType;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A new row inflates its view and stores a holder in the tag, and a recycled row reuses
        // that holder, so findViewById runs once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_auto_fill_list, parent, false);
            currentHolder = new TextHolder(view);
            view.setTag(currentHolder);
        } else {
            currentHolder = (TextHolder) view.getTag();
        }
        if(searchType.equalsIgnoreCase("2")){
            currentHolder.setText(((FormSource) items.get(position)).getZipCode());
        }else {
            currentHolder.setText(((FormSource) items.get(position)).getCityOrState());
        }
        return view;
    }

    private class TextHolder {

        private TextView textView = null;

        TextHolder(View view) {
            textView = (TextView) view.findViewById(R.id.txt_selection);
        }

        void setText(String txt) {
            this.textView.setText(txt);
        }
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            SCMUtils.logError("SmartFormAutoCompleteAdapter", "constraint " + constraint);
            // The listener runs for every constraint, and a null constraint is passed as an empty
            // string.
            if (listener != null) {
                String searchValue = "";
                if (constraint != null) {
                    searchValue = constraint.toString();
                }
                listener.onTextSelected(searchValue);
            }

            // A null constraint skips the fetch and leaves count at 0, so publishResults
            // invalidates the list.
            if (constraint != null) {
                fetchResults(constraint.toString());
                results.values = items;
                results.count = items.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            SCMUtils.logError("TAG", "Publish result " + constraint);
            // An empty result, with count 0, invalidates the dropdown instead of showing an empty
            // one. results.values is the same list fetchResults already stored in items.
            if (results != null && results.count > 0) {
                items = (List) results.values;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

    public interface SelectionListener {
        void onTextSelected(String text);
    }
}
