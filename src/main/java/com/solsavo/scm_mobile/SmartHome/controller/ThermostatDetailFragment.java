/*
 * Loads thermostat data for the brand passed in the arguments and shows a detail fragment for it
 * inside a container this fragment builds in code. onCreateView reads the account number and user
 * id from shared preferences and starts one request: the Nest device list, or the saved Honeywell
 * token. Replies come back through the ApiCallback methods and are told apart by the api name
 * string. A Honeywell token reply starts a second request for the location, so Honeywell needs two
 * replies before anything is shown. The loading dialog is shown before each request and hidden at
 * the start of every callback.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.ThermostatBrand;
import com.solsavo.smarthome.nestlibrary.dataset.NestDeviceDetail;

import org.json.JSONException;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.entity.Location2;
import app.fragment.ApiCallback;
import app.smarthome.honeywell.HoneywellDetailsFragment;
import app.thermostat.fan.NestThermostatDetailsFragment;
import app.util.Utils;
import constants.ApiConstants;
import entity.Token2;
import honeywell.HoneyWellService;
import network.HttpClientFactory;
import response.ApiResponse;

/**
 * The thermostat screen of the modern UI for the brand in "THERMOSTATE_TYPE_KEY": loads the Nest
 * devices of the account, or the saved Honeywell token and then its location, and shows them with
 * NestThermostatDetailsFragment / HoneywellDetailsFragment inside this fragment.
 */
public class ThermostatDetailFragment extends Fragment implements ApiCallback {

    public static final String TAG = "ThermostatDetailFragment";

    private FrameLayout detailContainer;
    private HoneyWellService service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is built in code and given a generated id, because the child fragment
        // transaction in show needs a view id to replace into.
        detailContainer = new FrameLayout(requireContext());
        detailContainer.setId(View.generateViewId());
        service = new HoneyWellService(new HttpClientFactory(), this);
        SharedprefStorage prefs = SharedprefStorage.getInstance(requireContext());
        String accountNumber = prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        String userId = prefs.getValue(ScmAppSettings.utilities.getUserIdKey());
        // With no arguments, or a brand other than NEST or Honeywell, no request is made and the
        // container stays empty.
        ThermostatBrand brand = getArguments() == null ? null
                : (ThermostatBrand) getArguments().getSerializable(ActNewThermoStateDetail.Companion.getThermostateTypeKey());
        if (brand == ThermostatBrand.NEST) {
            LoadingDialog.showLoading(getActivity());
            service.getDevices("GET_NEST_ALL_DEVICE", accountNumber,
                    prefs.getValue(ScmAppSettings.utilities.getCustomerNameKey()), userId, "", "false");
        } else if (brand == ThermostatBrand.Honeywell) {
            LoadingDialog.showLoading(getActivity());
            service.getExistingToken("GET_HONEYWELL_EXISTING_TOKEN", userId, accountNumber);
        }
        return detailContainer;
    }

    private void show(Fragment fragment) {
        // Replies can arrive after the fragment is detached, so the child fragment manager is used
        // only while it is added. commitAllowingStateLoss lets the replace go through even after
        // the state has been saved.
        if (isAdded()) {
            getChildFragmentManager().beginTransaction().replace(detailContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess(ApiResponse response, String apiName) throws JSONException {
        LoadingDialog.hideLoading();
        // A null response is dropped without any message. An unsuccessful response shows its
        // message, but only while an activity is attached.
        if (response == null || !response.isSuccess()) {
            if (response != null && getActivity() != null) {
                Utils.showUpdateAlert(getActivity(), response.getMessage());
            }
            return;
        }
        if ("GET_NEST_ALL_DEVICE".equals(apiName)) {
            NestThermostatDetailsFragment fragment = new NestThermostatDetailsFragment();
            fragment.setDevices((ArrayList<NestDeviceDetail>) response.getData());
            show(fragment);
        } else if ("GET_HONEYWELL_EXISTING_TOKEN".equals(apiName)) {
            // The dialog hidden at the start of this callback is shown again because the location
            // request follows. It is hidden again when that reply arrives.
            LoadingDialog.showLoading(getActivity());
            // The token reply's data is cast to Token2, and only its access token is passed on.
            service.getAllLocations("GET_HONEYWELL_ALL_LOCATION", ((Token2) response.getData()).getAccessToken());
        } else if ("GET_HONEYWELL_ALL_LOCATION".equals(apiName)) {
            HoneywellDetailsFragment fragment = new HoneywellDetailsFragment();
            fragment.setLocation((Location2) response.getData());
            show(fragment);
        }
    }

    @Override
    public void onMessage(String message, String apiName, int code, ApiResponse response) {
        LoadingDialog.hideLoading();
        if (getActivity() == null) {
            return;
        }
        // The network-error message is matched case-insensitively and goes to BaseActivity's
        // handler. Any other message, or a host that is not a BaseActivity, gets a plain alert.
        if (ApiConstants.NETWORK_ERROR.equalsIgnoreCase(message) && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else {
            Utils.showUpdateAlert(getActivity(), message);
        }
    }

    /**
     * JSON errors and plain errors only close the dialog, and the user sees no message.
     */
    @Override
    public void onJsonError(JSONException e, String apiName) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String message, String apiName) {
        LoadingDialog.hideLoading();
    }
}
