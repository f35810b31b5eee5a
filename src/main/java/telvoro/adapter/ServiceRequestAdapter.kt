/*
 * Lists saved service requests in a RecyclerView. The adapter keeps its own list: init copies the
 * caller's items into it, replaceRequests and clearRequests change it in place, and each of them
 * refreshes the view. Each bind takes its captions from the database helper for preferredLanguage,
 * maps status codes through labelsByKey, and reformats the submitted timestamp. A private Filter
 * matches text against the description or type, ignoring case, and publishResults swaps in the
 * matched list. The context must be a ServiceRequestActivity, both for loading labels in init and
 * for handling card clicks.
 */
package telvoro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest
import java.util.Locale

class ServiceRequestAdapter(private val context: Context, requests: ArrayList<SavedRequest>?) : RecyclerView.Adapter<ServiceRequestAdapter.RequestViewHolder>(), Filterable {
    /**
     * Maps status codes to display text and is supplied by the host activity in init. A status
     * missing from the map shows the unknown-status string.
     */
    private val labelsByKey: HashMap<String, String>?
    private val inflater: LayoutInflater
    /**
     * The list the adapter owns. It starts empty, init fills it, and publishResults replaces it
     * entirely.
     */
    private var requests: ArrayList<SavedRequest>? = ArrayList()
    private val filter: SavedRequestFilter = SavedRequestFilter()
    private val preferredLanguage: String
    private val dbHelper: ScmDBHelper?

    fun clearRequests() {
        // The list is cleared only when it has items, but the adapter notifies in either case.
        if (requests != null && requests!!.size > 0) {
            requests!!.clear()
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        val saved = requests!![position]
        // Each caption is looked up with getConfigValue, keyed by a resource string and
        // preferredLanguage, and then " :" is appended.
        holder.requestNumberLabel.text = dbHelper!!.getConfigValue(context.resources.getString(R.string.requestnumber), preferredLanguage) + " :"
        holder.submittedDateLabel.text = dbHelper!!.getConfigValue(context.resources.getString(R.string.timestamp), preferredLanguage) + " :"
        holder.referenceLabelField.text = dbHelper!!.getConfigValue(context.resources.getString(R.string.referencelabelfield), preferredLanguage) + " :"
        if (labelsByKey!!.containsKey(saved.status)) {
            holder.statusValue.text = labelsByKey!![saved.status]
        } else holder.statusValue.text = context.resources.getString(R.string.unknownauthstatus)
        holder.descriptionValue.text = saved.description
        holder.typeValue.text = saved.requestType

        // Converts a timestamp with milliseconds and a literal T separator into month-day-year
        // form with a 12-hour clock and AM/PM marker.
        holder.dateValue.text = DateUtils.reformatDate(saved.submittedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "MM-dd-yyyy h:mm a")

        holder.card.setOnClickListener {
            (context as ServiceRequestActivity).openTelvoRoDetails(saved)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view = inflater.inflate(R.layout.adapter_servicerequest, parent, false)
        return RequestViewHolder(view)
    }

    fun replaceRequests(requests: ArrayList<SavedRequest>?) {
        // The list is cleared and then copied into, so the adapter never holds the caller's list.
        // The argument must be non-null for addAll.
        this.requests!!.clear()
        this.requests?.addAll(requests!!)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return requests!!.size
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    private inner class SavedRequestFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // The constraint is lowercased once with the default locale, and each description and
            // type are lowercased too. An empty constraint matches every item, because
            // contains("") is true.
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()
            val list = requests!!
            val count = list.size
            // Its capacity is the current size, since the matches can never outnumber the items.
            val nlist = ArrayList<SavedRequest>(count)
            var filterableString: String
            try {
                var i = 0
                while (i < count) {
                    filterableString = list[i].description
                    if (filterableString.lowercase(Locale.getDefault()).contains(filterString.lowercase(Locale.getDefault()))

                        || list[i].requestType.lowercase(Locale.getDefault()).contains(filterString.lowercase(Locale.getDefault()))) {
                        nlist.add(list[i])
                    }
                    i++
                }
                results.values = nlist
                results.count = nlist.size
            } catch (e: Exception) {
                // If matching throws, the results keep no values. The cast in publishResults then
                // fails, is caught, and the list stays as it was.
                e.printStackTrace()
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            try {
                // The reference is replaced, not copied. Later calls to clearRequests and
                // replaceRequests act on the filtered list, and the unfiltered list is not kept.
                requests = results.values as ArrayList<SavedRequest>
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class RequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: CardView = itemView.findViewById(R.id.card)
        val referenceLabelField: TextView = itemView.findViewById(R.id.referenceLabelField)
        val statusValue: TextView = itemView.findViewById(R.id.statusValue)
        val requestNumberLabel: TextView = itemView.findViewById(R.id.requestNumberLabel)
        val submittedDateLabel: TextView = itemView.findViewById(R.id.submittedDateLabel)
        val descriptionValue: TextView = itemView.findViewById(R.id.descriptionValue)
        val typeValue: TextView = itemView.findViewById(R.id.typeValue)
        val dateValue: TextView = itemView.findViewById(R.id.dateValue)

    }

    init {
        // Property initializers run in declaration order before this block, so requests already
        // holds an empty list here. The constructor argument must be non-null.
        this.requests?.addAll(requests!!)

        inflater = LayoutInflater.from(context)
        labelsByKey = (context as ServiceRequestActivity).getMessageMap()
        dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().applicationContext)
        preferredLanguage = SharedprefStorage.getInstance(GlobalAccess.getInstance().applicationContext).getValue(ScmAppSettings.Keys.marketPlaceEmailKey)

    }
}
