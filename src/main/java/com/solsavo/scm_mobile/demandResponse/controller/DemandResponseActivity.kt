/*
 * Hosts the demand-response screens and navigates between a list and a detail view. onCreate loads
 * the storage, database helper and language into BaseActivity fields, sets the translated header
 * title, and puts the list fragment in fragment_container on the back stack.
 * showDemandResponseDetails takes a selected NavigationItem and swaps in the info fragment, with
 * the item serialized into its arguments. The header back button and the system back button follow
 * the same rule: pop while more than one entry is stacked, otherwise finish.
 */
package com.solsavo.scm_mobile.demandResponse.controller

import app.base.BaseActivity
import app.demandresponse.DemandResponseInfoFragment
import app.demandresponse.DemandResponseListFragment
import app.model.NavigationItem
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import ui.bindings.ActivityDemandResponseBinding
import ui.bindings.HeaderBinding

class DemandResponseActivity : BaseActivity() {
    private lateinit var globalAccess: GlobalAccess
    private val fragmentManager = supportFragmentManager
    private var fragmentTransaction: FragmentTransaction? = null
    private lateinit var binding: ActivityDemandResponseBinding
    private lateinit var toolbarBinding: HeaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDemandResponseBinding.inflate(layoutInflater)
        toolbarBinding = HeaderBinding.bind(binding.root)
        setContentView(binding.root)
        try {
            globalAccess = applicationContext as GlobalAccess
            storage = SharedprefStorage.getInstance(this)
            dbHelper = ScmDBHelper.getInstance(this)
            // The language code from shared preferences is passed to every getConfigValue lookup.
            // showDemandResponseDetails reuses it too, so onCreate must run before that method.
            language = storage!!.getValue(ScmAppSettings.languageCodeKey)
            toolbarBinding.titleOne.text = dbHelper!!.getConfigValue(
                this.getString(R.string.res_0x7f1304a8_global_lbl_demandres),language
            )
            titleView = findViewById(R.id.next)
            titleView!!.visibility = View.GONE
            fragmentTransaction = fragmentManager.beginTransaction()
            val demandResponseListFragment = DemandResponseListFragment()
            fragmentTransaction!!.replace(
                R.id.fragment_container,
                demandResponseListFragment,
                "DEMAND_RESPONSE_FRAGMENT"
            )
            fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // The first list entry is itself on the back stack. The count is therefore 1 while
            // only the list shows, which is why the back checks below compare with 1 and not 0.
            fragmentTransaction!!.addToBackStack("DEMAND_RESPONSE_FRAGMENT")
            fragmentTransaction!!.commit()
            initActivity(this)
        } catch (e: Resources.NotFoundException) {
            // Only a missing resource is caught here; any other exception propagates. After a
            // caught one, the header click listener below is still registered.
            e.printStackTrace()
        }
        toolbarBinding.headerFive.setOnClickListener {
            // Example: after opening the list and then the details, the count is 2, so the first
            // press pops back to the list. The next press sees 1 and finishes the activity.
            if(fragmentManager.backStackEntryCount >1 ){
                fragmentManager.popBackStack()
            }else{
                finish()
            }
        }
    }

    /**
     * This relies on dbHelper and language being set in onCreate; a null dbHelper throws at the !!
     * below.
     */
    fun showDemandResponseDetails(demandResponseDataSet: NavigationItem) {
        val demandResponseInfoFragment = DemandResponseInfoFragment()
        val bundle = Bundle()
        // DemandResponseInfoFragment must read the item under this same key.
        bundle.putSerializable("DEMANDRESPONSEDATASET",demandResponseDataSet)
        demandResponseInfoFragment.arguments =bundle
        toolbarBinding.titleOne.text =dbHelper!!.getConfigValue(
            this.getString(R.string.res_0x7f1304a8_global_lbl_demandres),language
        )
        titleView = findViewById(R.id.next)
        titleView!!.visibility = View.GONE
        fragmentTransaction = fragmentManager.beginTransaction()
        // replace removes the list from the container while the transaction is on the back stack.
        // Popping restores the list.
        fragmentTransaction!!.replace(
            R.id.fragment_container,
            demandResponseInfoFragment,
            "DEMAND_RESPONSE_DETAILS_FRAGMENT"
        )
        fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction!!.addToBackStack("DEMAND_RESPONSE_DETAILS_FRAGMENT")
        fragmentTransaction!!.commit()
    }

    /**
     * This follows the same count rule as the header back listener, so both back paths behave the
     * same.
     */
    override fun onBackPressed() {
        if(fragmentManager.backStackEntryCount >1){
            fragmentManager.popBackStack()
        }else{
            finish()
        }

    }

}
