/*
 * Shows a list of ServiceTopic rows in a RecyclerView hosted by ServiceRequestActivity, and opens
 * the matching screen when a row is tapped. The adapter reads the activity's currentMode on every
 * bind and click: in the initial mode a row shows the name and description, and in the other mode
 * it shows the template name plus a localized type label. To find that label, the template name is
 * compared against configuration values looked up through the activity's dbHelper. A tap either
 * opens a WebView_Activity for two fixed topic ids or starts SmartFormActivity with a Bundle of
 * the topic's fields.
 */
package com.solsavo.scm_mobile.service_tracking.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.activity.SmartFormActivity
import com.solsavo.scm_mobile.activity.WebView_Activity
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import model.ServiceTopic

/**
 * Adapter class for listing service request topics.
 */
class ServiceRequestAdapter (
    private val context: Context,
    private val newRequestList: ArrayList<ServiceTopic>
) : RecyclerView.Adapter<ServiceRequestAdapter.RequestViewHolder>() {

    /**
     * The constructor casts context to ServiceRequestActivity, so the adapter must be created with
     * that activity as its context; any other Context throws ClassCastException during
     * construction.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * This may be null, and the ViewHolder init dereferences it with !!, so a null instance makes
     * the first onCreateViewHolder throw.
     */
    private val storage: SharedprefStorage? = SharedprefStorage.getInstance(context)
    private val topicMap = (context as ServiceRequestActivity).getMessageMap()

    /**
     * ViewHolder class that binds views in each item row.
     */
    inner class RequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val primaryText: TextView = itemView.findViewById(R.id.primaryText)
        val container: LinearLayout = itemView.findViewById(R.id.container)
        val typeText: TextView = itemView.findViewById(R.id.type_text)
        val dateText: TextView = itemView.findViewById(R.id.tv_value_1)
        val nameText: TextView = itemView.findViewById(R.id.nameText)
        val detailText: TextView = itemView.findViewById(R.id.detailText)
        val clickArea: RelativeLayout = itemView.findViewById(R.id.rl_service_topic)

        init {
            // This runs once per inflated row rather than per bind, so the stroke style stays with
            // the view when the holder is recycled.
            SCMUtils.setGradientStrokeColor(
                typeText,
                storage!!.language,
                2
            )
        }
    }

    /**
     * Inflates the item layout and creates the ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view = inflater.inflate(R.layout.callus_myserivce_case_ui_view, parent, false)
        return RequestViewHolder(view)
    }

    override fun getItemCount() = newRequestList.size

    /**
     * Binds service topic data to the UI elements in each row.
     *
     * @param holder   The ViewHolder for this position.
     * @param position The item's index in the list.
     */
    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        bindRequest(holder, position)
    }

    /**
     * Clears the existing items in the list and refreshes the RecyclerView.
     */
    fun clearAndReload() {
        // The list passed to the constructor is cleared in place, so any caller holding the same
        // ArrayList also sees it empty. notifyDataSetChanged runs even when the list was already
        // empty.
        if (newRequestList.size > 0) {
            newRequestList.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * The activity's currentMode chooses between two layouts inside the same row. In the initial
     * mode, container is shown and primaryText is hidden. In any other mode the opposite holds and
     * typeText is filled. Both visibilities are set on every bind because a recycled holder may
     * come from the other branch.
     */
    fun bindRequest(holder: RequestViewHolder, position: Int) {
        val topic = newRequestList[position]

        val currentMode = (context as ServiceRequestActivity).currentMode
        if (currentMode == ServiceRequestActivity.initialModeValue) {
            holder.primaryText.visibility = View.GONE
            holder.container.visibility = View.VISIBLE

            holder.nameText.text = topic.templateName

            // The description is shown unless it is null or blank or is the literal text "null" in
            // any letter case, so "NULL" also falls back to the default.
            if (!SCMUtils.isNullOrBlankString(topic.description) && !topic.description.equals(
                    "null",
                    ignoreCase = true
                )
            ) {
                holder.detailText.text = topic.description
            } else {
                // The fallback text comes from the shared GlobalAccess cache. Its key is the
                // resolved text of the global_smart_form_yes string resource, not the resource id.
                // If that key is missing, the cache lookup supplies the value.
                val defaultText = if ((context as ServiceRequestActivity).currentMode == ServiceRequestActivity.initialModeValue) {
                    GlobalAccess.getInstance().cache[GlobalAccess.getInstance().applicationContext.getString(R.string.global_smart_form_yes)]
                } else ""
                holder.detailText.text = defaultText
            }
        } else {
            holder.primaryText.visibility = View.VISIBLE
            holder.container.visibility = View.GONE

            // The branches of the when below are tried top to bottom, and each one calls
            // getConfigValue with the activity's language. A row may therefore cost up to eleven
            // lookups before it reaches the two literal names. If two config values are equal, the
            // earlier branch wins.
            val topicTemplateName = topic.templateName
            holder.primaryText.text = topic.templateName

            // Map template names to corresponding string resources
            when (topicTemplateName) {
                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_ConnectMe_dropdn_txt_ToiletRebateApplication",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.connectme_dropdn_txt_toiletrebateapplication)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_ConnectMe_dropdn_txt_WirelessRainSensorApp",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.connectme_dropdn_txt_wirelessrainsensorapp)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_ConnectMe_dropdn_txt_SmartIrrigationControllerapp",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.connectme_dropdn_txt_smartirrigationcontrollerapp)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_ConnectMe_dropdn_txt_WaterConservationKitVersion",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.connectme_dropdn_txt_waterconservationkitversio)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_ConnectMe_dropdn_txt_UpdateContactInformation",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.connectme_dropdn_txt_updatecontactinformation)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_Service_dropdn_txt_Others",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.service_dropdn_txt_others)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_Billing_Span_Payment",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.billing_span_payment)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_DASHBOARD_Lbl_Billing",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.dashboard_lbl_Billing)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_DASHBOARD_Anchor_Efficiency",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.dashboard_anchor_efficiency)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_Programs_Navigation_Rebates",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.programs_navigation_rebates)
                }

                (context as ServiceRequestActivity).dbHelper!!.getConfigValue(
                    "ML_Programs_title_Programs",
                    (context as ServiceRequestActivity).language
                ) -> {
                    holder.typeText.text = context.resources.getString(R.string.programs_title_programs)
                }

                "Wastewater treatment" -> {
                    holder.typeText.text = context.resources.getString(R.string.waste_water_treatment)
                }

                "Water Report" -> {
                    holder.typeText.text = context.resources.getString(R.string.water_report)
                }
            }
        }

        // Colors from preferences are applied to both text views in both modes, including the one
        // that is hidden in the current mode.
        SCMUtils.setTextViewColorFromPrefs(context, holder.nameText)
        SCMUtils.setTextViewColorFromPrefs(context, holder.primaryText)
        // A new listener is set on every bind, so it captures the topic for the current position
        // instead of the one the holder showed before recycling.
        holder.clickArea.setOnClickListener { v ->
            onTopicClicked(topic, this, v)
        }
    }

    /**
     * Opens a web page for the two web-only topics, otherwise the topic's smart form.
     */
    private fun onTopicClicked(topic: ServiceTopic, adapter: ServiceRequestAdapter, v: View) {
        // The bundle is filled for every click but only reaches SmartFormActivity. The two WebView
        // branches pass only the URL and the title. templateName is stored under both
        // "templateName" and "TopicType".
        val bundle = Bundle()
        bundle.putString("templateTypeId", topic.templateTypeId)
        bundle.putString("templateName", topic.templateName)
        bundle.putString("topicId", topic.topicId)
        bundle.putBoolean("saveoptionshow", true)
        bundle.putString("TopicType", topic.templateName)
        // topicId is compared as a String, so only the exact text "192" takes this branch; for
        // example, " 192" or "0192" falls through to the smart form path.
        if (topic.topicId == "192") {
            val view = Intent(
                (adapter.context as ServiceRequestActivity),
                WebView_Activity::class.java
            )
            // The URL and title are stored under keys supplied by ScmAppSettings, so
            // WebView_Activity must read them with the same keys.
            view.putExtra(
                ScmAppSettings.getWebUrlKey(),
                "https://www.utility.example/221/Wastewater-Treatment-Plants"
            )
            view.putExtra(
                ScmAppSettings.getTitleKey(),
                topic.templateName
            )
            (adapter.context as ServiceRequestActivity).startActivity(view)
        } else {
            // This branch works like the "192" branch with a different fixed URL, and is reached
            // only when the first id did not match.
            if (topic.topicId == "193") {
                val view = Intent(
                    (adapter.context as ServiceRequestActivity),
                    WebView_Activity::class.java
                )
                view.putExtra(
                    ScmAppSettings.getWebUrlKey(),
                    "https://www.utility.example/223/Water-Plants"
                )
                view.putExtra(
                    ScmAppSettings.getTitleKey(),
                    topic.templateName
                )
                (adapter.context as ServiceRequestActivity).startActivity(view)
            } else {
                // currentMode is read again at click time, so the SERVICE or CONNECT_ME page
                // follows the mode at the moment of the tap, which matches the layout used in
                // bindRequest unless the mode changed since the last bind.
                if ((adapter.context as ServiceRequestActivity).currentMode == ServiceRequestActivity.initialModeValue) {
                    SmartFormActivity.startWithExtras(
                        adapter.context, SmartFormFragment.SmartFormPage.SERVICE,
                        bundle, false
                    )
                } else {
                    // Every id other than "192" and "193" in the non-initial mode opens the
                    // CONNECT_ME page. The bundle and the false flag are the same as in the
                    // SERVICE call.
                    SmartFormActivity.startWithExtras(
                        adapter.context, SmartFormFragment.SmartFormPage.CONNECT_ME,
                        bundle, false
                    )
                }
            }
        }
    }
}
