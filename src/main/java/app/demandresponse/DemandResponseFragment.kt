/*
 * Shows demand-response data for one account on a three-tab screen that shares a single
 * RecyclerView. When the view is created, it builds a request object around a parser, with this
 * fragment as the callback, and loads three data sets in a fixed chain: each onSuccess for one tag
 * stores its result and starts the next request. The last result, the summary, fills the list and,
 * on first load, adds the tabs and sets the three summary labels. Selecting a tab swaps the
 * adapter to the cached grid or event data, or fetches the summary again. A loading dialog is
 * shown before each request and hidden in every callback except onError.
 */
package app.demandresponse

import com.solsavo.scm_mobile.R

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.demandresponse.parser.DemandResponseParser
import app.demandresponse.request.DemandResponseRequest
import app.constants.ResponseTags
import app.fragment.ApiCallback
import app.fragment.BaseFragment
import constants.ApiConstants
import response.ApiResponse
import app.util.Utils
import com.google.android.material.tabs.TabLayout
import app.base.BaseActivity
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivityPost
import app.model.CompareData
import app.model.MultiMeterData
import app.model.NavigationItem
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import org.json.JSONException
import ui.bindings.DemandResponseBinding

/**
 * Serves as the API callback for all requests and passes itself twice to each
 * TrackingDetailAdapter, as the row listener and as the chart listener.
 */
class DemandResponseFragment : BaseFragment(), ApiCallback, RequestTrackingListener, ChartViewListener {
    /**
     * Navigation item clicks are ignored by this screen.
     */
    override fun onItemClick(demandResponseDataSet: NavigationItem) {
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws
     * NullPointerException outside that window.
     */
    private var _binding: DemandResponseBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts as an empty CompareData, so a chart click before the summary arrives passes an empty
     * object instead of null.
     */
    private var subDataSetPost= CompareData()
    private var dataSetZero: ArrayList<MultiMeterData>? = null
    private var dataSetOne: ArrayList<MultiMeterData> ?= null
    private var subDataSetList: ArrayList<MultiMeterData>?= null
    /**
     * Holds the last selected tab index; onSuccess treats 0 as first load and adds the tabs only
     * then.
     */
    private var tabPosition  = 0



    /**
     * Stays null until createPresenter runs; every request method dereferences it with !!.
     */
    private var presenter: DemandResponseRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DemandResponseBinding.inflate(inflater, container, false)

        container?.let { inflateContainer(inflater, it, R.layout.demand_response) }
        initDependencies()
        setupViews(binding.root)
        // Must run before fetchTypeOne, which dereferences the presenter.
        createPresenter()
        // Starts the grid, event and summary chain that onSuccess continues.
        fetchTypeOne()
        setupTabColors()

        getGlobalAccess()!!.translateViews(binding.root)

        return binding.root

    }


    private fun createPresenter() {
        val parser = DemandResponseParser()
        presenter = DemandResponseRequest(parser, this)
    }

    private fun setupViews(view: View?) {

        // The share panel stays hidden until the share button makes it visible; each network
        // button hides it again before sharing.
        binding.shareLayout.shareBackground.visibility = View.GONE
        binding.shareLayout.shareMenu.visibility = View.GONE

        val scaffoldColor = view?.findViewById<View>(R.id.scaffoldBackground)
        SCMUtils.setViewBackgroundColor(scaffoldColor, prefStorage!!.language)

        binding.dimOverlay.visibility = View.GONE

        binding.shareButton.setOnClickListener {
            binding.shareLayout.root.visibility = View.VISIBLE
        }

        binding.shareLayout.facebookButton.setOnClickListener {
            try {

                binding.shareLayout.root.visibility = View.GONE
                // Only the Facebook path catches and prints exceptions from shareContent; the
                // Twitter path does not.
                ScmAppSettings.utilities.shareContent(activity!!, "Title", "discription", "","facebook")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        binding.shareLayout.twitterButton.setOnClickListener {
            binding.shareLayout.root.visibility = View.GONE

            ScmAppSettings.utilities.shareContent(activity!!, "Title", "discription", "","twitter")
        }

        binding.dimOverlay.setOnClickListener {
            // Consumes clicks on the dim overlay
        }

        // Every branch hides the dim overlay and shows the selected tab's content; any index other
        // than 0 or 1 is recorded as 2.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (binding.tabLayout.getSelectedTabPosition()== 0)
                {

                    binding.dimOverlay.visibility = View.GONE
                    showTabContent( binding.tabLayout.getSelectedTabPosition())
                    tabPosition = 0
                }
                else if (binding.tabLayout.getSelectedTabPosition()== 1)
                {
                    tabPosition = 1
                    binding.dimOverlay.visibility = View.GONE
                    showTabContent( binding.tabLayout.getSelectedTabPosition())
                }
                else
                {
                    tabPosition = 2
                    binding.dimOverlay.visibility = View.GONE
                    showTabContent(binding.tabLayout.getSelectedTabPosition())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun setupTabColors() {
        // The indicator and the selected text take the same colour, parsed from the stored
        // language value; Color.parseColor throws IllegalArgumentException if that string is not a
        // colour.
        binding.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(prefStorage!!.language)) // Change indicator color
        binding.tabLayout.setTabTextColors(
            Color.GRAY, // Unselected text color
            Color.parseColor(prefStorage!!.language) // Selected text color
        )
    }

    /**
     * Assumes the host activity is DemandResponseActivityPost; any other host throws
     * ClassCastException. Passes the cached summary and the clicked position.
     */
    override fun onChartClick(position: Int) {

        (activity as DemandResponseActivityPost).showPieChart(subDataSetPost, position )
    }


    override fun onOptInChanged(subData: MultiMeterData, optIn: Boolean) {
        requestSubData(subData, optIn)
    }

    private fun requestSubData(subData: MultiMeterData, optIn: Boolean) {
        LoadingDialog.showLoading(activity!!)
        var optInValue : String
        // Maps the toggle to the request value: true sends "1", false sends "0".
        optInValue = if (optIn) "1" else "0"
        // Uses the empty tag, and onSuccess only acts on the grid, event and summary tags, so an
        // opt-in result just hides the loading dialog.
        val requestTag = ResponseTags.TAGS.emptyTag
        val presenter = presenter!!
        val accountNumber = prefStorage!!.getValue(ScmAppSettings.utilities.accountNumberPrefKey)
        val userID = prefStorage!!.getValue(ScmAppSettings.utilities.userIdKey)

        presenter.requestDREventOptInOptout(requestTag, accountNumber, userID, subData.firstValue, optInValue)
    }





    /**
     * The three fetch methods differ only in their tag and the type argument "1", "2" or "3"; the
     * tag is what onSuccess uses to route each response.
     */
    private fun fetchTypeOne() {
        LoadingDialog.showLoading(activity!!)
        val typeTag = ResponseTags.TAGS.drGridTag
        val presenter = presenter!!
        val accountNumber = prefStorage!!.getValue(ScmAppSettings.utilities.accountNumberPrefKey)
        val userID = prefStorage!!.getValue(ScmAppSettings.utilities.userIdKey)

        presenter.requestDRGridData(typeTag, accountNumber, userID, "1", "330", "0")
    }

    private fun fetchTypeTwo() {
        LoadingDialog.showLoading(activity!!)
        val typeTag = ResponseTags.TAGS.drEventTag
        val presenter = presenter!!
        val accountNumber = prefStorage!!.getValue(ScmAppSettings.utilities.accountNumberPrefKey)
        val userID = prefStorage!!.getValue(ScmAppSettings.utilities.userIdKey)

        presenter.requestDRGridData(typeTag, accountNumber, userID, "2", "330", "0")
    }

    private fun fetchTypeThree() {

        LoadingDialog.showLoading(activity!!)
        val typeTag = ResponseTags.TAGS.summaryTag
        val presenter = presenter!!
        val accountNumber = prefStorage!!.getValue(ScmAppSettings.utilities.accountNumberPrefKey)
        val userID = prefStorage!!.getValue(ScmAppSettings.utilities.userIdKey)

        presenter.requestDRGridData(typeTag, accountNumber, userID, "3", "330", "0")


    }




    /**
     * A network error, matched without regard to case, goes to the activity's network handler; any
     * other message is shown in an alert.
     */
    override fun onMessage(errorMsg: String, ReqId: String, statusCode: Int, err: ApiResponse?) {
        LoadingDialog.hideLoading()
        if (errorMsg.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            (activity as BaseActivity).postNetworkError(activity!!)
        } else {
            Utils.showUpdateAlert(activity, errorMsg)
        }
    }


    override fun onJsonError(e: JSONException?, strRawResponse: String?) {
        LoadingDialog.hideLoading()
    }

    /**
     * Chains the loads: the grid result triggers the event request, the event result triggers the
     * summary request, and the summary result fills the list.
     */
    override fun onSuccess(responseData: ApiResponse?, requestId: String?) {
        LoadingDialog.hideLoading()
        val tagSet = ResponseTags.TAGS
        if (requestId == tagSet.drGridTag) {
            // A null response or null data leaves dataSetZero null, because the cast is to a
            // nullable type.
            dataSetZero = responseData?.data as ArrayList<MultiMeterData>?
            this.fetchTypeTwo()
        } else if (requestId == tagSet.drEventTag) {
            // The cast here is to a non-null type, so a null response or null data throws instead
            // of storing null.
            dataSetOne = responseData?.data as ArrayList<MultiMeterData>
            this.fetchTypeThree()
        } else if (requestId == tagSet.summaryTag) {
            subDataSetPost = responseData?.data as CompareData
            subDataSetList = subDataSetPost.items

            // The alert fires only for a non-null empty list; the adapter below still dereferences
            // the list with !!.
            if (subDataSetList?.size == 0) {
                Utils.showUpdateAlert(activity, dbHelper!!.getLabelText(getString(R.string.key_no_record_message),languageCode ))
            }
            val layoutManager = LinearLayoutManager(activity)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.itemAnimator = DefaultItemAnimator()
            // Mode 2 tells the adapter it is showing summary items.
            val orderAdapter = TrackingDetailAdapter(activity!!, subDataSetList!!, this, this, 2, languageCode)  // Pass listener here
            binding.recyclerView.adapter = orderAdapter
            // A summary refetch from the third tab sets tabPosition to 2 first, so the tabs are
            // not added a second time.
            if (tabPosition == 0) setTabLabels()


        }

    }

    override fun onError(requesId: String?, msg: String?) {
    }



    /**
     * Adds the three localised tabs and fills the three labels from the summary's current value.
     */
    fun setTabLabels()
    {

        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(dbHelper!!.getLabelText(getString(R.string.key_setbackmetrics),languageCode )))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(dbHelper!!.getLabelText(getString(R.string.key_general_compare),languageCode )))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(dbHelper!!.getLabelText(getString(R.string.key_trackinghistory),languageCode )))
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        binding.tabLayout.setTabMode(16777216)


        var labelOneValue: String = ""
        var labelTwoValue: String = ""
        var labelThreeValue: String = ""


        try {
            // A null value throws NullPointerException at the !! below, and non-numeric text
            // throws NumberFormatException; both are caught, leaving all three labels empty.
            val currentValue = subDataSetPost.current?.value?.toFloat()
            // For example, a value of "12.5" takes this branch and turns the reduction label's [X]
            // into 12.5; "0" or "-3" takes the else branch.
            if (currentValue!! > 0)
            {
                labelOneValue = dbHelper!!.getLabelText(getString(R.string.key_hvac_settings), languageCode)
                val pos = dbHelper!!.getLabelText(getString(R.string.key_reduction_x), languageCode)
                // Insert the current value into the label's [X] placeholder
                labelTwoValue = pos.replace("[X]", subDataSetPost.current?.value.toString(), false)
                labelThreeValue = dbHelper!!.getLabelText(getString(R.string.key_wastereduction), languageCode)
            }
            else
            {
                labelOneValue = dbHelper!!.getLabelText(getString(R.string.key_current_hvac_settings), languageCode)
                // This label keeps its placeholder, because no value is substituted on this path.
                labelTwoValue = dbHelper!!.getLabelText(getString(R.string.key_increase_x), languageCode)
                labelThreeValue = dbHelper!!.getLabelText(getString(R.string.key_reducing_your_waste), languageCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The safe calls let these two labels be absent from the binding; labelThree is required.
        binding.labelOne?.text=labelOneValue
        binding.labelTwo?.text=labelTwoValue
        binding.labelThree.text=labelThreeValue

    }

    /**
     * Tabs 0 and 1 rebuild the list from cached data, with adapter modes 0 and 1 respectively;
     * both lists must already have loaded, because they are dereferenced with !!.
     */
    fun showTabContent(selectedTabPosition: Int) {
        when (selectedTabPosition) {
            0 -> {
                if (dataSetZero?.size == 0) {
                    Utils.showUpdateAlert(activity, dbHelper!!.getLabelText(getString(R.string.key_no_record_message),languageCode ))
                }
                val layoutManager = LinearLayoutManager(activity)
                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.itemAnimator = DefaultItemAnimator()
                val orderAdapter =  TrackingDetailAdapter(activity!!, dataSetZero!!, this@DemandResponseFragment, this@DemandResponseFragment, 0, languageCode) // Pass listener here
                binding.recyclerView.adapter = orderAdapter
            }
            1->{
                if (dataSetOne?.size == 0) {
                    Utils.showUpdateAlert(activity, dbHelper!!.getLabelText(getString(R.string.key_no_record_message),languageCode ))
                }
                val layoutManager = LinearLayoutManager(activity)
                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.itemAnimator = DefaultItemAnimator()
                val orderAdapter =
                    TrackingDetailAdapter(
                        activity!!,
                        dataSetOne!!,
                        this@DemandResponseFragment,
                        this@DemandResponseFragment,
                        1,
                        languageCode
                    )  // Pass listener here
                binding.recyclerView.adapter = orderAdapter
            }

            else -> {
               // The summary tab is not cached as a list; it is requested again, and onSuccess
               // rebuilds the adapter.
               fetchTypeThree()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView() // Super call first

        // Drops the binding reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }



}
