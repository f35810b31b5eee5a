/*
 * Shows a single-choice list of fan run durations and reports the chosen label to the host
 * activity. onCreate reads the duration list and an optional preselected row index from the
 * fragment arguments. onCreateView inflates the layout and calls bindViews, which copies each
 * entry's dataTypeName into durationLabels, backs an ArrayAdapter with that array and checks the
 * preselected row. A tap goes through itemClickListener to onItemSelected, which passes the label
 * at the tapped position to the activity, so the host activity must implement FanValueInterface.
 */
package com.solsavo.smarthome.nestlibrary.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.smarthome.nestlibrary.dataset_new.NestFanDurationDetails
import crash.CrashHandler
import app.fragment.BaseFragment

class FanDurationListFragment : BaseFragment(){
    private var durations: ArrayList<NestFanDurationDetails>? = null
    private var type: String? = null
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<String>? = null
    private var titleView: TextView? = null
    /**
     * Built from durations in the same order, so a list position indexes both alike; it stays null
     * when the list is empty or missing, and then no click listener is set either.
     */
    private var durationLabels: Array<String>? = null

    private val itemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, view: View, i: Int, l: Long ->
        onItemSelected(adapterView, view, i, l)
    }


    private fun onItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // The cast throws ClassCastException if the hosting activity does not implement
        // FanValueInterface.
        val fanValueInterface = activity as FanValueInterface
        fanValueInterface.onValueSelected(durationLabels!![position])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // TYPE holds a row index as text, which bindViews uses to check a row; for example "2"
            // checks the third duration.
            durations = arguments?.getSerializable("OBJECT") as ArrayList<NestFanDurationDetails>
            type = arguments?.getString("TYPE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_list_new, null)
        prefStorage = SharedprefStorage.getInstance(activity)
        dbHelper = ScmDBHelper.getInstance(activity)
        languageCode = SharedprefStorage.getInstance(activity).getValue(ScmAppSettings.utilities.languageCodeKey)
        bindViews(rootView)
        return rootView
    }

    private fun bindViews(rootView: View) {
        try {
            listView = rootView.findViewById(R.id.lv_equipment)
            titleView = rootView.findViewById(R.id.tv_error)
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(activity, Thread.getDefaultUncaughtExceptionHandler()))
            titleView!!.text = "Run fan for the next"
            listView!!.choiceMode = ListView.CHOICE_MODE_SINGLE
            if (durations != null && durations!!.size > 0) {
                durationLabels = Array(durations!!.size) { "" }
                for (i in durations!!.indices) {
                    durationLabels!![i] = durations!![i].dataTypeName
                }
                adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_single_choice, durationLabels!!)
                listView!!.adapter = adapter
                // A TYPE value that is not a number makes toInt throw, the catch below swallows
                // it, and the click listener on the line after is then never set.
                if (type != null && type != "") {
                    listView!!.setItemChecked(type!!.toInt(), true)
                    adapter!!.notifyDataSetChanged()
                }
                listView!!.onItemClickListener = itemClickListener
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Returned by both valueKey and getValueKey(); the JvmName gives the property getter its
         * own JVM name so it does not clash with the explicit function.
         */
        private var defaultValueKey = "VALUE"
        @get:JvmName("valueKey")
        val valueKey: String get() = defaultValueKey

        fun getValueKey(): String {
            return defaultValueKey
        }
    }

    interface FanValueInterface {
        fun onValueSelected(value: String?)
    }

}
