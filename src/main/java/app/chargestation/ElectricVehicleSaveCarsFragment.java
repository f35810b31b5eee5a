/*
 * Lets the user choose which electric vehicles are saved on the account. The vehicle list is
 * requested when the view is created. Its reply reaches onSuccess, which fills a multiple-choice
 * ListView and checks the rows the server marks as selected. The save button turns the checked
 * rows into a comma-separated id string and sends it as a put request. The presenter made in
 * onCreate reports back through the ApiCallback methods, which tell the two requests apart by
 * their requestProcess string. The save button reads the vehicles list stored by onSuccess,
 * matching rows to entries by position.
 */
package app.chargestation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import constants.ApiConstants;
import app.base.BaseActivity;
import app.entity.ElectricVehicle;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.model.ApiModel;
import presenter.ApiPresenter;
import response.ApiResponse;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricVehicleSaveCarsFragment extends BaseFragment implements ApiCallback {

    ListView vehicleListView;
    /**
     * Row labels in the same order as vehicles, so row i of the list is vehicles.get(i).
     */
    private String[] vehicleNames;
    /**
     * Null until the list reply arrives. The save button reads it, so a press before then throws
     * inside its catch.
     */
    ArrayList<ElectricVehicle> vehicles;
    public Button saveButton;
    ApiPresenter presenter;
    RelativeLayout contentLayout;
    TextView titleView, hiddenSubtitleView, hiddenHeaderView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This fragment is the presenter's callback, so each request's outcome comes back through
        // onSuccess, onMessage, onError or onJsonError.
        presenter = new ApiPresenter(new ApiModel(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chargestation_savecar, container, false);
        // Runs before the BaseFragment getters used below, such as getPrefStorage and
        // getLanguageCode.
        initDependencies();
        try {
            titleView = requireActivity().findViewById(R.id.homeCardHeaderTextView);
            vehicleListView = rootView.findViewById(R.id.chargestation_addcar_listview);
            contentLayout = rootView.findViewById(R.id.chargestation_savecar_card_view);
            saveButton = rootView.findViewById(R.id.chargestation_addcar_save_button);
            // Both of these views belong to the host activity and are hidden while this screen
            // shows.
            hiddenHeaderView = requireActivity().findViewById(R.id.secondaryHeaderTitleTextView);
            hiddenSubtitleView = requireActivity().findViewById(R.id.countTextView);
            hiddenSubtitleView.setVisibility(View.GONE);
            hiddenHeaderView.setVisibility(View.GONE);
            LoadingDialog.showLoading(requireActivity());
            // The tag "GET_ALL_ELECTRIC_VEHICLE_LIST" comes back as requestProcess and selects the
            // list branch in onSuccess. The loading dialog shown just before it is hidden in the
            // callbacks below.
            presenter.requestElectricVehicles("GET_ALL_ELECTRIC_VEHICLE_LIST", getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), getLanguageCode(), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), 1);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Collects the ids of checked rows, each followed by a comma. For example,
                        // rows 0 and 2 checked with ids 5 and 9 give "5,9,", which becomes "5,9"
                        // once the last comma is removed. With nothing checked, an empty string is
                        // sent.
                        StringBuffer checkedString = new StringBuffer("");
                        // SparseBooleanArray.get returns false for positions never checked. The
                        // row order matches vehicles, because onSuccess builds the names from that
                        // list in order.
                        SparseBooleanArray checked = vehicleListView.getCheckedItemPositions();
                        for (int i = 0; i < vehicles.size(); i++) {
                            if (checked.get(i)) {
                                checkedString.append(vehicles.get(i).getId() + ",");
                            }
                        }
                        try {
                            // The guard skips the removal on an empty buffer, where lastIndexOf
                            // would return -1.
                            if (!checkedString.toString().isEmpty()) {
                                checkedString.deleteCharAt(checkedString.lastIndexOf(","));
                            }
                            AppLog.debug("ElectricVehicle_Save_Cars_Fragment", "checkedString: " + checkedString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LoadingDialog.showLoading(requireActivity());
                        // Tagged "PUT_ELECTRIC_VEHICLE_LIST", so its reply reaches the put
                        // branches of onSuccess or onMessage.
                        presenter.sendPutRequest("PUT_ELECTRIC_VEHICLE_LIST", getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), checkedString.toString(), "1", getLanguageCode());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            getGlobalAccess().translateViews((ViewGroup) rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onJsonError(JSONException e, String requestProcess) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String error, String requestProcess, int errorCode, ApiResponse response) {
        LoadingDialog.hideLoading();
        // Network errors go to the shared handler, so requireActivity() must be a BaseActivity for this cast.
        if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        } else {
            // Messages for any other request, including the list request, are not shown.
            if (requestProcess != null) {
                if (requestProcess.equals("PUT_ELECTRIC_VEHICLE_LIST")) {
                    // The dialog cannot be cancelled, so it closes only through OK. OK calls
                    // goBack on the host whatever the message says, which requires the host to be
                    // an Electricvehicle_Screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    View customTitle = Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_LOGIN_SUCCESSFUL_LOGIN), getLanguageCode()));
                    builder.setCustomTitle(customTitle);
                    builder.setCancelable(false);
                    builder.setMessage(error)
                            .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_COMMON_OK), getLanguageCode()), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((Electricvehicle_Screen) requireActivity()).goBack();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The message view exists only after show(), so its text size and centring are
                    // set afterwards. The other dialogs in this class get the same styling.
                    TextView messageview = dialog.findViewById(android.R.id.message);
                    messageview.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources().getDimension(R.dimen.dimen_15dp));
                    messageview.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
    }

    @Override
    public void onError(String error, String requestProcess) {
        // Only hides the loading dialog; no message is shown.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onSuccess(ApiResponse output, String requestProcess) {
        // Nothing happens unless the reply, its tag and its success flag are all present. The tag
        // check also limits handling to the two requests this fragment sends.
        if (output != null) {
            if (requestProcess != null) {
                if (output.isSuccess()) {
                    if (requestProcess.equals("GET_ALL_ELECTRIC_VEHICLE_LIST") || requestProcess.equals("PUT_ELECTRIC_VEHICLE_LIST")) {
                        // Inside this branch, any tag other than the list tag is the put reply.
                        if (!requestProcess.equals("GET_ALL_ELECTRIC_VEHICLE_LIST")) {
                            LoadingDialog.hideLoading();
                            // The put reply's data is a JSONObject whose "Message" field fills the
                            // dialog.
                            JSONObject jsonObject = (JSONObject) output.getData();
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            View customTitle = Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_LOGIN_SUCCESSFUL_LOGIN), getLanguageCode()));
                            builder.setCustomTitle(customTitle);
                            builder.setCancelable(false);
                            builder.setMessage(jsonObject.optString("Message"))
                                    .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_COMMON_OK), getLanguageCode()), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // OK calls goBack only when "Status" equals "1",
                                            // ignoring case. Otherwise the dialog just closes and
                                            // the screen keeps the user's choices.
                                            if (jsonObject.optString("Status").equalsIgnoreCase("1")) {
                                                ((Electricvehicle_Screen) requireActivity()).goBack();
                                            }
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            TextView messageview = dialog.findViewById(android.R.id.message);
                            messageview.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources().getDimension(R.dimen.dimen_15dp));
                            messageview.setGravity(Gravity.CENTER_HORIZONTAL);
                        } else {
                            // The list reply's data is the vehicle list. An empty list shows the
                            // server message in a dialog instead of filling the ListView.
                            vehicles = (ArrayList) output.getData();
                            LoadingDialog.hideLoading();
                            if (vehicles.size() > 0) {
                                for (int i = 0; i < vehicles.size(); i++) {
                                    AppLog.debug("ElectricVehicle_Save_Cars_Fragment", "CAR LIST ARRAY : :" + vehicles.size());
                                    vehicleNames = new String[vehicles.size()];
                                    for (int j = 0; j < vehicles.size(); j++) {
                                        vehicleNames[j] = vehicles.get(j).getName();
                                    }
                                    // Multiple-choice mode is what lets the save button read
                                    // checked positions with getCheckedItemPositions.
                                    vehicleListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_multiple_choice, vehicleNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            // Each row reuses the platform row view and changes
                                            // only its text color.
                                            final View view = super.getView(position, convertView, parent);
                                            ((TextView) view).setTextColor(getResources().getColor(R.color.font_color));
                                            return view;
                                        }
                                    };
                                    vehicleListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Rows whose vehicle has selected equal to "true", ignoring
                                    // case, start checked. Saving without changes therefore sends
                                    // back the same ids.
                                    for (int position = 0; position < vehicles.size(); position++) {
                                        if (vehicles.get(position).getSelected().equalsIgnoreCase("true")) {
                                            vehicleListView.setItemChecked(position, true);
                                        }
                                    }
                                    AdapterView.OnItemClickListener listOnItemClick = new AdapterView.OnItemClickListener() {
                                        //In this method position returns the clicked item index
                                        public void onItemClick(AdapterView av, View v, int position, long id) {
                                        }
                                    };

                                    // Add ListView Item Click Listener
                                    vehicleListView.setOnItemClickListener(listOnItemClick);

                                }
                            } else {
                                LoadingDialog.hideLoading();
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                View customTitle = Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_LOGIN_SUCCESSFUL_LOGIN), getLanguageCode()));
                                builder.setCustomTitle(customTitle);
                                builder.setCancelable(false);
                                builder.setMessage(output.getMessage())
                                        .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_COMMON_OK), getLanguageCode()), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Goes back only when the reply status is "1";
                                                // otherwise the dialog just closes.
                                                if ("1".equalsIgnoreCase(output.getStatus())) {
                                                    ((Electricvehicle_Screen) requireActivity()).goBack();
                                                }
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                TextView messageview = dialog.findViewById(android.R.id.message);
                                messageview.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources().getDimension(R.dimen.dimen_15dp));
                                messageview.setGravity(Gravity.CENTER_HORIZONTAL);
                            }
                        }
                    }
                }
            }
        }
    }

}
