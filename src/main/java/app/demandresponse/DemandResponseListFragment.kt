/*
 * Shows a fixed, localized list of demand response programs and thermostat information in a
 * RecyclerView, and passes a tapped row to the hosting activity. onCreateView inflates the view
 * binding and calls initDependencies so that dbHelper and languageCode are set. onViewCreated then
 * builds the rows with populateItems and attaches a TrackingSummaryAdapter, which reports clicks
 * back through this fragment as its listener. onDestroyView drops the binding. Of the API
 * callbacks, only onMessage acts: it closes the loading dialog and reports the message.
 */
package app.demandresponse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import constants.ApiConstants
import app.base.BaseActivity
import app.fragment.ApiCallback
import app.fragment.BaseFragment
import app.model.MultiMeterData
import app.model.NavigationItem
import app.model.ThermostatVendors
import response.ApiResponse
import app.util.Utils
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivity
import com.solsavo.scm_mobile.utilities.LoadingDialog
import org.json.JSONException
import ui.bindings.FragmentDemandResponseBinding

class DemandResponseListFragment : BaseFragment(), ApiCallback, RequestTrackingListener {

    private var _binding: FragmentDemandResponseBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; any access
     * outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * The adapter is given this same list instance, so populateItems refills it in place rather
     * than replacing it.
     */
    private var items = ArrayList<NavigationItem>()


    /**
     * Builds the list of demand response items from the configured labels.
     */
    fun populateItems() {
        // Clearing first keeps rows from doubling when the view is created again and onViewCreated
        // calls this a second time on the same fragment.
        items.clear()
        // Every label lookup here goes through dbHelper!!, so initDependencies must already have
        // set it, or the call throws. Inside run, this is the localized vendors heading, passed as
        // the first ThermostatVendors argument along with the two vendor labels and three
        // drawables.
        val thermostatVendors = dbHelper!!.getLabelText(getString(R.string.thermostat_vendors), languageCode).run {
            ThermostatVendors(
                this,
                dbHelper!!.getLabelText(getString(R.string.ecobee), languageCode),
                dbHelper!!.getLabelText(getString(R.string.nest), languageCode),
                R.drawable.ecobee3_transparent,
                R.drawable.nest_drawable,
                R.drawable.pelcro_payment_info
            )
        }
        // Rows created with 1 pass an icon of 0, rows created with 2 carry a localized title,
        // subtitle and drawable, and the single row created with 3 carries the vendor details.
        val item1 =
            NavigationItem(1, dbHelper!!.getLabelText(getString(R.string.demand_response), languageCode), "", 0)
        val item2 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.peakpayback), languageCode),
            dbHelper!!.getLabelText(getString(R.string.peakpayback_subtitle), languageCode),
            R.drawable.peak_payback_icon
        )
        val item3 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.cpp), languageCode),
            dbHelper!!.getLabelText(getString(R.string.cpp_subtitle), languageCode),
            R.drawable.critical_peak_pricing_icon
        )
        val item4 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.pppc), languageCode),
            dbHelper!!.getLabelText(getString(R.string.pppc_subtitle), languageCode),
            R.drawable.preferred_peak_power_capacities_icon
        )
        // Unlike the other rows, this subtitle is fixed English text and not a label lookup.
        val item5 = NavigationItem(
            1,
            dbHelper!!.getLabelText(getString(R.string.smart_thermostat_device), languageCode),
            "Some utility companies can charge you up to 7x the typical rate during peak demand. When you enroll in a utility",
            0
        )
        val item6 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.air_directcontrol), languageCode),
            dbHelper!!.getLabelText(getString(R.string.air_directcontrol_subtitle), languageCode),
            R.drawable.temperature_adjustment_icon
        )
        val item7 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.fan_directcontrol), languageCode),
            dbHelper!!.getLabelText(getString(R.string.fan_directcontrol_subtitle), languageCode),
            R.drawable.ceiling_fan_icon
        )
        val item8 = NavigationItem(
            2,
            dbHelper!!.getLabelText(getString(R.string.tou), languageCode),
            dbHelper!!.getLabelText(getString(R.string.tou_subtitle), languageCode),
            R.drawable.alarm
        )
        val item9 =
            NavigationItem(1, dbHelper!!.getLabelText(getString(R.string.smart_thermostat_info), languageCode), "", 0)
        val item10 = NavigationItem(3, "Ecobee 3 and SI", "", R.drawable.pelcro_payment_info)

        // Only this row is given the vendor details built at the top of the method.
        item10.detail = thermostatVendors

        // Rows are added in the order built, so item1 is first in the list and item10 is last.
        items.add(item1)
        items.add(item2)
        items.add(item3)
        items.add(item4)
        items.add(item5)
        items.add(item6)
        items.add(item7)
        items.add(item8)
        items.add(item9)
        items.add(item10)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDemandResponseBinding.inflate(inflater, container, false)
        // Must run before the title lookup below and before onViewCreated, since both read
        // dbHelper and languageCode; the safe call leaves the title empty if dbHelper is still
        // null.
        initDependencies()
        binding.titleText.run {
            text = dbHelper?.getLabelText(getString(R.string.smartcontrol), languageCode)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected while the fragment instance
        // itself may live on.
        _binding = null
    }

    /**
     * Called by the adapter for a tapped row; the cast requires the host activity to be a
     * DemandResponseActivity, or it throws ClassCastException.
     */
    override fun onItemClick(demandResponseDataSet: NavigationItem) {
        (activity as DemandResponseActivity)
            .showDemandResponseDetails(demandResponseDataSet)
    }

    override fun onError(requestTag: String?, resp: String?) {
        TODO("not implemented")
    }

    override fun onJsonError(e: JSONException?, requestTag: String?) {
        TODO("not implemented")
    }

    override fun onOptInChanged(demandresponsesubdatasetpost: MultiMeterData, isChecked: Boolean) {
        TODO("not implemented")
    }

    override fun onSuccess(appData: ApiResponse?, requestTag: String?) {

    }

    override fun onMessage(
        message: String,
        requestTag: String,
        errorCode: Int,
        appData: ApiResponse?
    ) {
        // Every message first closes the loading dialog. A network error, matched
        // case-insensitively, goes to the host's BaseActivity handler, and any other text is shown
        // in an alert.
        LoadingDialog.hideLoading()
        if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            (activity as BaseActivity).postNetworkError(activity!!)
        } else
            Utils.showUpdateAlert(activity, message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The items are built before the adapter is created, so the adapter starts with the full
        // list.
        populateItems()
        val mLayoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        val trackingSummaryAdapter =
            TrackingSummaryAdapter(
                activity!!,
                items,
                this@DemandResponseListFragment
            )
        binding.recyclerView.adapter = trackingSummaryAdapter
    }

}
