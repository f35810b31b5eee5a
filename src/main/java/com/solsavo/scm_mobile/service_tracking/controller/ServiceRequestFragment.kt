/*
 * Shows the service-request lists in three RecyclerViews and fills them through TrackingPresenter,
 * which answers through this fragment's ApiCallback methods with the request tag as apiName.
 * onSuccess drives the load chain: topics first, then saved drafts unless the user is pre-login,
 * then submitted requests while that list has no adapter. A draft delete reloads only the drafts,
 * and onResume restarts the whole chain once the first load has shown the topics. Each request
 * opens the loading dialog, and every callback hides it.
 */
package com.solsavo.scm_mobile.service_tracking.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.fragment.ApiCallback
import app.fragment.BaseFragment
import app.util.Utils
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.service_tracking.constants.ServiceConstants
import com.solsavo.scm_mobile.service_tracking.interactor.TrackingInteractor
import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest
import com.solsavo.scm_mobile.service_tracking.presenter.TrackingPresenter
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import constants.ApiConstants
import model.ServiceTopic
import org.json.JSONException
import response.ApiResponse
import telvoro.adapter.ServiceRequestAdapter as SubmittedRequestAdapter

/**
 * The service-request hub hosted by ServiceRequestActivity: the topics a new request starts from,
 * then (signed in only) the saved drafts and the submitted requests. The three lists load one
 * after another, topics first, because the drafts' edit action looks its topic up among them.
 */
class ServiceRequestFragment : BaseFragment(), ApiCallback {

    /**
     * Read from the arguments under callForKey, and sent only with the topic and submitted-request
     * calls.
     */
    private var currentMode = ServiceRequestActivity.initialModeValue
    /**
     * When true, the draft and submitted sections are hidden and the chain stops after the topics.
     */
    private var isPrelogin = false
    private var presenter: TrackingPresenter? = null
    /**
     * Kept from the topic reply so the drafts' adapter receives the same list.
     */
    private var topics = ArrayList<ServiceTopic>()
    private var topicList: RecyclerView? = null
    private var savedList: RecyclerView? = null
    private var requestList: RecyclerView? = null

    companion object {
        @JvmStatic
        fun getFragmentTag(): String {
            return "SERVICE_REQUEST_FRAGMENT"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // container!! throws if the fragment is created without a parent view group.
        inflateContainer(inflater, container!!, R.layout.fragment_service_request)
        initDependencies()
        currentMode = arguments?.getInt(ServiceRequestActivity.callForKey, ServiceRequestActivity.initialModeValue)
            ?: ServiceRequestActivity.initialModeValue
        isPrelogin = arguments?.getBoolean("isPrelogin", false) ?: false
        val view = this.container!!
        topicList = view.findViewById(R.id.rv_service_topics)
        savedList = view.findViewById(R.id.rv_saved_requests)
        requestList = view.findViewById(R.id.rv_submitted_requests)
        for (list in arrayOf(topicList, savedList, requestList)) {
            list?.layoutManager = LinearLayoutManager(activity)
        }
        view.findViewById<TextView>(R.id.tv_topics_heading)!!.text =
            dbHelper!!.getLabelText(getString(R.string.svc_lbl_new_request), languageCode)
        view.findViewById<TextView>(R.id.tv_saved_heading)!!.text =
            dbHelper!!.getLabelText(getString(R.string.svc_lbl_saved_requests), languageCode)
        view.findViewById<TextView>(R.id.tv_submitted_heading)!!.text =
            dbHelper!!.getLabelText(getString(R.string.svc_lbl_submitted_requests), languageCode)
        // Drafts and submitted requests belong to a signed-in user.
        if (isPrelogin) {
            view.findViewById<View>(R.id.ll_saved_requests)!!.visibility = View.GONE
            view.findViewById<View>(R.id.ll_submitted_requests)!!.visibility = View.GONE
        }
        // The presenter must exist before loadTopics, which reaches it through presenter!!.
        presenter = TrackingPresenter(TrackingInteractor(), this)
        loadTopics()
        return view
    }

    /**
     * Back from a smart form (a draft saved, a request sent), the lists are read again, in the
     * same chain as the first load.
     */
    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first onCreateView, while the topics are still
        // loading. The topic adapter stays null until their reply, so that first pass sends no
        // second request.
        if (topicList?.adapter != null) {
            // Dropping the submitted list's adapter lets the saved-requests reply carry the chain
            // on to the submitted requests again.
            requestList?.adapter = null
            loadTopics()
        }
    }

    /** A blank stored value is sent as "0", as the tracking detail does. */
    private fun storedValue(key: String): String {
        // For example, a user id that is blank or never stored goes out as "0", while a stored
        // account number goes out as it is.
        val value = prefStorage!!.getValue(key)
        return if (SCMUtils.isNullOrBlankString(value)) "0" else value
    }

    private fun loadTopics() {
        LoadingDialog.showLoading(activity!!)
        presenter!!.getServiceTopics(
            ServiceConstants.serviceConstantsHolder.getServiceTopicsTag(),
            storedValue(ScmAppSettings.utilities.accountNumberPrefKey),
            storedValue(ScmAppSettings.utilities.userIdKey),
            languageCode!!,
            currentMode
        )
    }

    private fun loadSavedRequests() {
        LoadingDialog.showLoading(activity!!)
        presenter!!.getSavedRequests(
            ServiceConstants.serviceConstantsHolder.getSavedRequestsTag(),
            storedValue(ScmAppSettings.utilities.accountNumberPrefKey),
            storedValue(ScmAppSettings.utilities.userIdKey),
            languageCode!!
        )
    }

    private fun loadSubmittedRequests() {
        LoadingDialog.showLoading(activity!!)
        presenter!!.getSubmittedRequests(
            ServiceConstants.serviceConstantsHolder.getSubmittedRequestsTag(),
            storedValue(ScmAppSettings.utilities.accountNumberPrefKey),
            storedValue(ScmAppSettings.utilities.userIdKey),
            languageCode!!,
            currentMode
        )
    }

    /**
     * Called by ServiceRequestAdapter2 when the user confirms deleting a saved draft: deletes it,
     * and the reply reloads the drafts.
     */
    fun loadRequestDetail(request: SavedRequest) {
        LoadingDialog.showLoading(activity!!)
        presenter!!.deleteSavedRequest(
            ServiceConstants.serviceConstantsHolder.getDeleteSavedRequestTag(),
            storedValue(ScmAppSettings.utilities.accountNumberPrefKey),
            storedValue(ScmAppSettings.utilities.userIdKey),
            request.encSaveId,
            languageCode!!
        )
    }

    override fun onSuccess(response: ApiResponse?, apiName: String?) {
        LoadingDialog.hideLoading()
        // A reply that arrives after the fragment has left its activity, or with no response, is
        // dropped once the dialog is hidden.
        if (activity == null || response == null) return
        val tags = ServiceConstants.serviceConstantsHolder
        when (apiName) {
            tags.getServiceTopicsTag() -> {
                // The topics replace the field before the drafts are requested, so the drafts'
                // adapter gets this reply's list.
                topics = response.data as ArrayList<ServiceTopic>
                topicList?.adapter = ServiceRequestAdapter(activity!!, topics)
                if (!isPrelogin) loadSavedRequests()
            }
            tags.getSavedRequestsTag() -> {
                savedList?.adapter = ServiceRequestAdapter2(activity!!, response.data as ArrayList<SavedRequest>, this, topics)
                // Only the first load goes on to the submitted requests; a reload after a delete
                // stops here.
                if (requestList?.adapter == null) loadSubmittedRequests()
            }
            tags.getSubmittedRequestsTag() -> {
                requestList?.adapter = SubmittedRequestAdapter(activity!!, response.data as ArrayList<SavedRequest>)
            }
            tags.getDeleteSavedRequestTag() -> {
                // Only the drafts reload here; the submitted list already has an adapter, so the
                // chain ends after them.
                loadSavedRequests()
            }
        }
    }

    override fun onMessage(message: String, apiName: String, code: Int, response: ApiResponse?) {
        LoadingDialog.hideLoading()
        if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            (activity as BaseActivity).postNetworkError(activity!!)
        } else {
            Utils.showUpdateAlert(activity, message)
            // A delete the server confirms with a message only (code 1) still reloads the drafts.
            if (code == 1 && apiName == ServiceConstants.serviceConstantsHolder.getDeleteSavedRequestTag()) loadSavedRequests()
        }
    }

    /**
     * A JSON or transport error only hides the dialog, so the load chain stops and the lists keep
     * their earlier adapters.
     */
    override fun onJsonError(e: JSONException?, apiName: String?) {
        LoadingDialog.hideLoading()
    }

    override fun onError(message: String?, apiName: String?) {
        LoadingDialog.hideLoading()
    }
}
