/*
 * Hosts the post demand-response screen, which has a chart overlay and a module menu. onCreate
 * sets up storage, the database helper, the language and the header title. It then replaces
 * fragment_container with DemandResponseFragment (imported as DemandResponseFragmentPost) and
 * shows custom message 11, wired to itemClickListener. showPieChart stacks a
 * DemandResponseChartFragment on top of that base fragment. Both back paths go through
 * handleBackNavigation, which acts on the type of currentFragment. A menu selection goes through
 * onOptionSelected to EnergyEfficiencyActivity.startModule.
 */
package com.solsavo.scm_mobile.demandResponse.controller

import app.base.BaseActivity
import app.demandresponse.DemandResponseChartFragment
import app.demandresponse.DemandResponseFragment as DemandResponseFragmentPost
import app.menu.MenuItem2
import app.model.CompareData
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.Efficiency.controller.EfficiencyFragment.EfficiencyActionListener
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder
import ui.bindings.ActNewThermoStateBinding
import ui.bindings.HeaderBinding

class DemandResponseActivityPost : BaseActivity(), EfficiencyActionListener  {
    private lateinit var globalAccess: GlobalAccess
    private val fragmentManager = supportFragmentManager
    private var fragmentTransaction: FragmentTransaction? = null
    private lateinit var binding: ActNewThermoStateBinding
    private lateinit var toolbarBinding: HeaderBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActNewThermoStateBinding.inflate(layoutInflater)
        toolbarBinding = HeaderBinding.bind(binding.root)
        setContentView(binding.root)
        try {
            globalAccess = applicationContext as GlobalAccess
            storage = SharedprefStorage.getInstance(this)
            dbHelper = ScmDBHelper.getInstance(this)
            language = storage!!.getValue(ScmAppSettings.languageCodeKey)
            // This uses ?. so a null dbHelper leaves the title text null instead of throwing.
            toolbarBinding.titleOne.text = dbHelper?.getConfigValue(
                this.getString(R.string.res_0x7f1304a8_global_lbl_demandres),
                language)
            titleView = findViewById(R.id.next)
            titleView!!.visibility = View.GONE
            fragmentTransaction = fragmentManager.beginTransaction()
            val demandResponseFragmentPost = DemandResponseFragmentPost()
            fragmentTransaction!!.replace(
                R.id.fragment_container,
                demandResponseFragmentPost,
                "DEMAND_RESPONSE_FRAGMENT_POST"
            )
            fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // The base fragment is on the back stack, but handleBackNavigation never pops it. When
            // it is current, back finishes the activity instead.
            fragmentTransaction!!.addToBackStack("DEMAND_RESPONSE_FRAGMENT_POST")
            fragmentTransaction!!.commit()
            initActivity(this)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        toolbarBinding.headerFive.setOnClickListener { handleBackNavigation() }
        // This sits outside the try, so the message is still requested after a caught resource
        // error. itemClickListener is a property initialized during construction, so it already
        // exists here.
        showCustomMessage(11, true, itemClickListener, View.GONE)
    }

    /**
     * The chart fragment reads the data and the list position under these two keys, spelled
     * exactly as written.
     */
    fun showPieChart(demandResponseSubDataSet: CompareData, position: Int) {
        val demandResponseChartFragment = DemandResponseChartFragment()
        val bundle = Bundle()
        bundle.putSerializable("DEMANDRESPONSEDATASETPOST", demandResponseSubDataSet)
        bundle.putInt("ITEM_POSSITION", position)
        demandResponseChartFragment.arguments = bundle
        fragmentTransaction = fragmentManager.beginTransaction()
        // add, not replace, keeps the base fragment and its view in the container under the chart.
        // Popping the chart reveals the base fragment unchanged.
        fragmentTransaction!!.add(
            R.id.fragment_container,
            demandResponseChartFragment,
            "DEMAND_RESPONSE_PICHART_FRAGMENT"
        )
        fragmentTransaction!!.addToBackStack("DEMAND_RESPONSE_PICHART_FRAGMENT")
        fragmentTransaction!!.commit()
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    fun handleBackNavigation() {
        // The chart is the top entry, so popping removes only the chart and returns to the base
        // fragment.
        if (currentFragment is DemandResponseChartFragment) {
            fragmentManager.popBackStack()
        } else if (currentFragment is DemandResponseFragmentPost) {
            // If the fragment has no view or no linearProgram, the lookup is null and the code
            // falls through to finish.
            val linearProgram = currentFragment?.view?.findViewById<View>(R.id.linearProgram)
            if (linearProgram != null && linearProgram.visibility == View.VISIBLE) {
                (currentFragment as DemandResponseFragmentPost?)!!.view?.findViewById<View>(R.id.linearProgram)?.visibility = View.GONE
                return
            }
            finish()
        } else {
            finish()
        }
    }

    /**
     * itemPosition is the menu item's action value. It is forwarded unchanged to startModule with
     * false as the second argument.
     */
    override fun onOptionSelected(itemPosition: Int) {
        EnergyEfficiencyActivity.startModule(this,false, itemPosition)
    }

    // Handle menu item click
    private val itemClickListener = object : MenuPopupBuilder.MenuItemClickListener {
        // A null menu item throws at the !!, because nothing here guards against it.
        override fun onItemSelected(menuItem: MenuItem2?) {
            // Navigate to a different module based on the selected menu item
            onOptionSelected(menuItem!!.action)
        }
    }
}
