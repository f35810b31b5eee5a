/*
 * Shows which of the user's smart-home devices are already saved, and passes the fetched device
 * list to the hosting activity when the user taps add. When the view is created, initViews wires
 * the views and starts two requests in order through ThermoRequestManager. First, GET_SMART_HOME
 * loads the devices and marks each one IsActive "false". Then GET_THERMOSTATE_IN_DB loads the
 * saved entries: devices with a matching DeviceID are marked "true" and listed in the
 * RecyclerView. Both click listeners cast the activity to AddDeviceListener, and several callbacks
 * cast it to AddThermosatetActivity.
 */
package com.solsavo.scm_mobile.SmartHome.controller

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import constants.ApiConstants
import app.fragment.ApiCallback
import app.fragment.BaseFragment
import product.ProductInfo
import app.presenter.ThermoRequestManager
import response.ApiResponse
import app.ui.ThermostatListAdapter
import app.util.Utils
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import servicerequest.ServiceRequestFactory

class AddThermostatFragment : BaseFragment() {


    lateinit var addThermostatLayout: LinearLayout
    lateinit var addThermostatTitle: TextView
    lateinit var addButton: TextView
    lateinit var productsRecycler: RecyclerView
    /**
     * Assigned only when a GET_SMART_HOME response is parsed, so it must not be read before that
     * callback runs.
     */
    lateinit var devices: JSONArray
    private var presenter: ThermoRequestManager? = null
    private var requestCode = 201
    /**
     * Holds the same JSONObject instances as devices, because org.json put returns the object it
     * changed, so IsActive edits made through either array show in both.
     */
    lateinit var finalDevices: JSONArray


    lateinit var productsAdapter: ThermostatListAdapter
    /**
     * Rebuilt on each GET_SMART_HOME response and filled only with devices found in the saved
     * list.
     */
    lateinit var thermostatTypes: ArrayList<ProductInfo>

    /**
     * Shared by both requests; the requestTag passed back selects which stage of the chain is
     * handled.
     */
    private val responseHandler = object : ApiCallback {

        override fun onJsonError(e: JSONException?, requestTag: String) {
            LoadingDialog.hideLoading()
        }

        override fun onError(error: String?, requestTag: String) {
            LoadingDialog.hideLoading()
        }

        override fun onMessage(
            message: String,
            requestTag: String,
            statusCode: Int,
            responseModel: ApiResponse?,
        ) {
            LoadingDialog.hideLoading()
            when {
                // Only a network-error message triggers a reaction; every other message is ignored
                // after the loading dialog is hidden.
                message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true) -> {
                    (activity as AddThermosatetActivity).postNetworkError(activity!!)
                }

                else -> {
                }
            }
        }

        override fun onSuccess(responseModel: ApiResponse?, requestTag: String?) {
            when {
                // Stage handling needs all three conditions; anything else falls to the alert
                // branch at the end.
                responseModel != null && requestTag != null && responseModel.isSuccess() -> {
                    when (requestTag) {
                        "GET_SMART_HOME" -> {
                            val responseString = (responseModel.data as String)
                            LoadingDialog.hideLoading()
                            try {
                                val jsonObject = JSONObject(responseString)

                                // The device rows are read from the "Table" array of the response
                                // object.
                                devices = jsonObject.optJSONArray("Table")

                                finalDevices = JSONArray()
                                thermostatTypes = ArrayList(devices.length())
                                // Starts every device as inactive; the second stage switches
                                // matches to "true".
                                for (index in 0..<devices.length()) {
                                    finalDevices.put(
                                        devices.optJSONObject(index)
                                            .put("IsActive", "false")
                                    )
                                }
                            } catch (exc: Exception) {
                                (activity as AddThermosatetActivity).showErrorDialog()
                            }

                            // This runs after the try block, so the saved-device request is sent
                            // even when parsing the first response failed.
                            LoadingDialog.showLoading(activity)
                            presenter?.sendUtilityRequest(
                                "GET_THERMOSTATE_IN_DB",
                                prefStorage!!.getValue(ScmAppSettings.APP_TYPE_KEY),
                                1
                            )
                        }

                        "GET_THERMOSTATE_IN_DB" -> {
                            try {
                                val responseString = (responseModel.data as String)
                                LoadingDialog.hideLoading()
                                try {
                                    val jsonObject = JSONObject(responseString)

                                    var savedDevices = jsonObject.optJSONArray("Table")
                                    // A response without a "Table" array is treated as having no
                                    // saved devices, so nothing is marked active.
                                    if (savedDevices == null) {
                                        savedDevices = JSONArray()
                                    }
                                    // Mark devices already saved in the database as active
                                    for (i in 0..<savedDevices.length()) {
                                        val savedDevice = savedDevices.optJSONObject(i)
                                        // Each saved entry is compared against every fetched
                                        // device. For example, fetched [A, B] and saved [A] marks
                                        // A "true", leaves B "false" and lists one item; a
                                        // DeviceID repeated in the saved list adds a second
                                        // ProductInfo.
                                        for (index in 0..<finalDevices.length()) {
                                            val device = finalDevices.optJSONObject(index)

                                            if (savedDevice.optString("DeviceID") == device.optString(
                                                    "DeviceID"
                                                )
                                            ) {
                                                // This is the same object as device, so this line
                                                // and the next set one flag.
                                                devices.optJSONObject(index)
                                                    .put("IsActive", "true")

                                                device.put("IsActive", "true")
                                                thermostatTypes.add(ProductInfo(device))

                                            }
                                        }
                                    }

                                    // With no saved matches and edit permission, the add button
                                    // replaces the list; without permission the adapter is still
                                    // set, even with an empty list.
                                    if (thermostatTypes.size < 1 && GlobalAccess.getInstance()
                                            .isAllowed("Smarthome.AddDeviceButton.EditOnly")
                                    ) {
                                        addButton.visibility = View.VISIBLE
                                        productsRecycler.visibility = View.GONE
                                    } else {
                                        productsAdapter = ThermostatListAdapter(
                                            activity,
                                            thermostatTypes
                                        )
                                        val mLayoutManager =
                                            LinearLayoutManager(requireContext().applicationContext)
                                        productsRecycler.layoutManager = mLayoutManager
                                        productsRecycler.itemAnimator = DefaultItemAnimator()
                                        productsRecycler.adapter = productsAdapter
                                    }
                                } catch (exc: Exception) {
                                    (activity as AddThermosatetActivity).showErrorDialog()
                                }
                            } catch (e: Exception) {

                            }
                        }

                        else -> {
                        }
                    }
                }

                else -> {
                    LoadingDialog.hideLoading()
                    // Shown when the response is missing, has no tag or reports failure, using the
                    // model's message as the alert text.
                    Utils.showUpdateAlert(activity, responseModel!!.message)


                }
            }
        }
    }


    /**
     * First step of the request chain; the loading dialog stays up until the callback hides it.
     */
    private fun loadSmartHome() {
        LoadingDialog.showLoading(activity)

        presenter?.sendRequest(
            "GET_SMART_HOME",
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(
            R.layout.fragment_add_thermostat, null
        )
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        // Sets the shared helpers used below; dbHelper and languageCode must be set before the
        // label lookups.
        dbHelper = ScmDBHelper.getInstance(activity)
        prefStorage = SharedprefStorage.getInstance(activity)
        languageCode = (activity as AddThermosatetActivity).language
        addThermostatLayout = view.findViewById(R.id.addThermostatLayout)
        // The background colour is parsed from the userId value stored in shared preferences.
        addThermostatLayout.setBackgroundColor(
            Color.parseColor(
                (SharedprefStorage.getInstance(context).userId)
            )
        )
        addThermostatTitle = view.findViewById(R.id.addThermoTextView)
        val text = view.findViewById<TextView>(R.id.addTextView)
        productsRecycler = view.findViewById<RecyclerView>(R.id.productRecyclerView)
        addButton = view.findViewById<TextView>(R.id.AddButton)

        // Stays hidden until the saved-device stage finds no matches.
        addButton.visibility = View.GONE
        addThermostatLayout.setOnClickListener(layoutClickListener)
        addButton.setOnClickListener(addClickListener)


        // The title joins two localized config labels with a space, such as an "Add" label
        // followed by a thermostat label.
        addThermostatTitle.text =
            dbHelper!!.getConfigValue(getString(R.string.ML_SmartHomeConfig_AddButtonLabel), languageCode) +
                    " " +
                    dbHelper!!.getConfigValue(getString(R.string.ML_AccountDetailSmartHome_ThermostatLabel), languageCode)


        text.text = dbHelper!!.getConfigValue("ML_SelectYourDevice", languageCode)

        // The same permission key also decides, in the second stage, whether the add button can
        // replace the list.
        if (GlobalAccess.getInstance().isAllowed("Smarthome.AddDeviceButton.EditOnly")) {
            addThermostatLayout.visibility = View.VISIBLE
        } else {
            addThermostatLayout.visibility = View.GONE

        }

        // Created before loadSmartHome so that the first request has a presenter; if presenter is
        // null, the safe call sends nothing.
        presenter = ThermoRequestManager(
            ServiceRequestFactory(),
            responseHandler
        )

        loadSmartHome()


    }


    /**
     * Passes the whole fetched array, with its current IsActive flags, to the activity; it needs
     * devices to be assigned already.
     */
    private val addClickListener: View.OnClickListener = View.OnClickListener { v ->
        (activity as AddDeviceListener).onDevicesSelected(devices)
    }

    /**
     * Same action as the add button, so tapping the layout or the button has the same effect.
     */
    private val layoutClickListener: View.OnClickListener = View.OnClickListener { v ->
        (activity as AddDeviceListener).onDevicesSelected(devices)
    }

    /**
     * The hosting activity must implement this interface, because both listeners cast to it
     * without a check.
     */
    interface AddDeviceListener {
        fun onDevicesSelected(devices: JSONArray)
    }
}
