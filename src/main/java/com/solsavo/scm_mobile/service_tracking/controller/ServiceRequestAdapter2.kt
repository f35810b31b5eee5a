/*
 * Lists saved service requests, each row showing three configured captions, three request values
 * and an anchor that opens an edit/remove popup. Captions and menu titles come from
 * dbHelper.getConfigValue, with the marketplace email preference as the second argument. The
 * adapter keeps its own list, which replaceItems and clearItems change before redrawing. Edit
 * opens SmartFormActivity with the request's ids in a bundle. Remove asks for confirmation and
 * then passes the request to the fragment's loadRequestDetail.
 */
package com.solsavo.scm_mobile.service_tracking.controller

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.activity.SmartFormActivity
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage

import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest
import model.ServiceTopic

class ServiceRequestAdapter2(private val context: Context, list: ArrayList<SavedRequest>?, private val listener: ServiceRequestFragment?, private val topics: ArrayList<ServiceTopic>?) :
    RecyclerView.Adapter<ServiceRequestAdapter2.ViewHolder>() {
    /**
     * Holds the adapter's own copy of the rows, so later changes to a caller's list show only
     * after replaceItems.
     */
    private val items = ArrayList<SavedRequest>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dbHelper: ScmDBHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().applicationContext)

    /**
     * Read once at construction and reused in every getConfigValue lookup, so a later change to
     * this preference is not seen by an existing adapter.
     */
    private val prefValue: String? = SharedprefStorage.getInstance(GlobalAccess.getInstance().applicationContext)
        .getValue(ScmAppSettings.Keys.marketPlaceEmailKey)

    init {
        // A null list throws here, so the constructor needs a non-null list.
        items.addAll(list!!)
    }

    private fun bindClickListener(holder: ViewHolder, position: Int) {
        // The lambda keeps the position from bind time, and that position reaches both the menu
        // and the delete callbacks.
        holder.anchor.setOnClickListener { anchor -> showPopupMenu(holder, position, anchor) }
    }

    private fun showPopupMenu(holder: ViewHolder, position: Int, v: View) {
        val popupMenu = PopupMenu(context, holder.anchor)
        popupMenu.menuInflater.inflate(R.menu.properties_menu, popupMenu.menu)
        // Menu items are taken by index, so properties_menu must hold the edit entry first and the
        // remove entry second.
        val editProperty = popupMenu.menu.getItem(0)
        editProperty.title = dbHelper.getConfigValue("ML_MyAccount_Msg_Edit",prefValue)
        val removeProperty = popupMenu.menu.getItem(1)
        removeProperty.title = dbHelper.getConfigValue("ML_RecurringBill_Caption_Delete",prefValue)

        popupMenu.setOnMenuItemClickListener { item -> onMenuItemClicked(position, item) }
        popupMenu.show()
    }
    private fun onMenuItemClicked(position: Int, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.editProperty -> {
                val bundle = Bundle()
                bundle.putString("EncSaveID", items[position].encSaveId)
                bundle.putString("templateTypeId", items[position].templateTypeId)
                bundle.putString("templateName", items[position].templateName)

                // The loop does not stop at a match, so when several topics share the template
                // type id the last one wins; with no match topicId stays empty. A null topics list
                // throws.
                var topicId = ""
                for (topic in topics!!) {
                    if (items[position].templateTypeId == topic.templateTypeId) {
                        topicId = topic.topicId
                    }
                }
                bundle.putString("topicId", topicId)
                bundle.putBoolean("saveoptionshow", true)
                // The context must be a ServiceRequestActivity or this cast throws; its
                // currentMode picks the SERVICE page when it equals initialModeValue and
                // CONNECT_ME otherwise.
                if ((context as ServiceRequestActivity).currentMode == ServiceRequestActivity.initialModeValue) {
                    SmartFormActivity.startWithExtras(
                        context, SmartFormFragment.SmartFormPage.SERVICE, bundle, false
                    )
                } else {
                    SmartFormActivity.startWithExtras(
                        context, SmartFormFragment.SmartFormPage.CONNECT_ME, bundle, false
                    )
                }
            }
            R.id.removeProperty -> {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(dbHelper.getConfigValue(context.resources.getString(R.string.ML_DeleteRegisteredProperty),prefValue))
                builder.setMessage(dbHelper.getConfigValue(context.resources.getString(R.string.ML_Message_AreyousureDelete),prefValue))
                // Back and outside taps do not close the dialog, so it ends only through Yes or
                // No.
                builder.setCancelable(false)
                builder.setPositiveButton(dbHelper.getConfigValue(context.resources.getString(R.string.ML_Label_Yes),prefValue)) { dialog, which -> onDeleteConfirmed(position, dialog, which) }
                builder.setNegativeButton(dbHelper.getConfigValue(context.resources.getString(R.string.ML_Label_No),prefValue)) { dialog, which -> onDeleteCancelled(dialog, which) }
                builder.show()
            }
        }
        return false
    }

    private fun onDeleteConfirmed(position: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Yes hands the request at the bound position to the fragment, which must be non-null
        // here.
        listener!!.loadRequestDetail(items[position])
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun clearItems() {
        // notifyDataSetChanged runs even when the list was already empty.
        if (items.size > 0) items.clear()
        notifyDataSetChanged()
    }

    private fun bindRow(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Each caption gets " :" appended, so a configured value Reference shows as "Reference :".
        // labelA pairs with encSaveId, labelB with templateName and labelC with description.
        holder.labelA.text = (dbHelper.getConfigValue(context.resources.getString(R.string.BasicSearchReference),prefValue)  + " :")
        holder.labelC.text = (dbHelper.getConfigValue(context.resources.getString(R.string.ML_CreateAccount_Lbl_Description),prefValue) + " :")
        holder.labelB.text = (dbHelper.getConfigValue(context.resources.getString(R.string.ManageConstants_Warning_BillType),prefValue)  + " :")

        holder.valueA.text = item.encSaveId
        holder.valueB.text = item.templateName
        holder.valueC.text = item.description

        // Each bind replaces the anchor's listener, so a recycled holder does not keep an earlier
        // row's position.
        bindClickListener(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.saved_request_list_item, parent, false)
        return ViewHolder(view)
    }

    fun replaceItems(list: ArrayList<SavedRequest>?) {
        items.clear()
        // A null list throws after clear has run, and then no redraw is requested.
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindRow(holder, position)
    }

    /**
     * Finds the six text views and the anchor once for each inflated row, so bindRow only sets
     * text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelA: TextView = itemView.findViewById(R.id.labelA)
        val labelB: TextView = itemView.findViewById(R.id.labelB)
        val labelC: TextView = itemView.findViewById(R.id.labelC)

        val valueA: TextView = itemView.findViewById(R.id.valueA)
        val valueB: TextView = itemView.findViewById(R.id.valueB)
        val valueC: TextView = itemView.findViewById(R.id.valueC)

        val anchor: TextView = itemView.findViewById(R.id.anchor)
    }
}
