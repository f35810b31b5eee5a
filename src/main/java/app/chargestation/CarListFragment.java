/*
 * Shows a single-choice list of car names inside a fragment and passes the tapped car's id to the
 * hosting screen. onCreateView reads the names, a key and a CodeMap from the fragment arguments.
 * It uses the map to find the name to check first, and it hides two views that belong to the
 * activity. A tap turns the row's name back into an integer id through the same CodeMap and hands
 * it to selectCar on the activity, so the host must be an Electricvehicle_Screen. Most setup
 * stages catch their own exceptions, so a failure in one still lets later stages run.
 */
package app.chargestation;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class CarListFragment extends Fragment {
    /**
     * Read from the CARPOSTION argument and used as a key into carIdMap, not as an index into
     * carNames.
     */
    int carPosition;
    TextView noDataView,titleView,placeholderView;
    ListView carListView;
    /**
     * Row labels in display order; the adapter, the pre-check loop and the click handler all index
     * into this array by row position.
     */
    String[] carNames;
    /**
     * Starts as an empty string, so with no arguments a row is only checked if its name is empty.
     */
    String selectedCar ="";
    ScmDBHelper dbHelper = null;
    /**
     * Read from the evcarmap argument and used in both directions: getValue turns a key into a car
     * name, and getKey turns a name back into its id.
     */
    private CodeMap carIdMap;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    String prefValue;
    public CarListFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Electricvehicel_car_lis","onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View carList = inflater.inflate(R.layout.electricvehicle_carlist_fragment, container, false);
        try {
            // The cast holds only if the app's Application class is a GlobalAccess; globalAccess
            // is used again at the end, outside any try block.
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            prefValue = prefStorage.getValue(ScmAppSettings.utilities.getPrefValueKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            titleView = (TextView) (carList.findViewById(R.id.text_electricvehicle_carselect_header));
            // These two views are looked up in the activity's layout, not in carList, so they must
            // exist in the host screen's layout.
            noDataView = (TextView) (getActivity().findViewById(R.id.textview_nodata));
            carListView = (ListView) (carList.findViewById(R.id.listview_electricvehicle_carlist));
            this.placeholderView = getActivity().findViewById(R.id.textview_placeholder);
            this.placeholderView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            final Bundle bundle = this.getArguments();
            if (bundle != null) {
                carNames = bundle.getStringArray("CARNAME");
                carPosition = bundle.getInt("CARPOSTION");
                carIdMap = (CodeMap) bundle.getSerializable("evcarmap");
                // The name stored for the car id in carPosition is compared with the names below, ignoring case, to
                // pick the row that starts checked.
                selectedCar = (String) carIdMap.getValue(carPosition);

            }
            // Single choice mode means setItemChecked on one row clears any other checked row.
            carListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter=null;
        try {

             // The platform single-choice row layout supplies the checkable text row; the override
             // below only changes its text colour.
             adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_list_item_single_choice, carNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = null;
                    try {
                        // The cast relies on that layout's root view being a TextView;
                        // super.getView reuses convertView when one is passed in.
                        textView = (TextView) super.getView(position, convertView, parent);
                        textView.setTextColor(getResources().getColor(R.color.block_grey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return textView;
                }
            };
        }
        catch (Exception e){
            e.printStackTrace();

        }


        try {
            carListView.setAdapter(adapter);
            // Every name equal to selectedCar, ignoring case, is checked. In single-choice mode a
            // later match replaces an earlier one, so with duplicate names the last one stays
            // checked. For example, names {"Leaf","Zoe"} with selectedCar "zoe" check row 1.
            for (int x = 0; x < carNames.length; x++) {
                if (carNames[x].equalsIgnoreCase(selectedCar)) {
                    carListView.setItemChecked(x, true);
                }
            }
            // Redraws the rows so the checked state set above becomes visible.
            adapter.notifyDataSetChanged();
        }catch (Exception e)
        {

            e.printStackTrace();
        }



        final AdapterView.OnItemClickListener carListItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The id is looked up by the tapped row's name, not its position, so the names
                    // must be names in carIdMap.
                    int selectedId = (Integer) carIdMap.getKey(carNames[position]);
                    AppLog.debug("Electricvehical_Carlist_Fragment","EV CAR ID:::::::::::::::" + selectedId);
                    ((Electricvehicle_Screen) getActivity()).selectCar(selectedId);
                }
                catch (Exception e){
                    e.printStackTrace();

                }

            }
        };

        // Registered after the adapter is set; it reads carNames and carIdMap when the tap
        // happens, not when the listener is created.
        carListView.setOnItemClickListener(carListItemClickListener);
        globalAccess.translateViews((ViewGroup) carList);
        return carList;
    }


}
