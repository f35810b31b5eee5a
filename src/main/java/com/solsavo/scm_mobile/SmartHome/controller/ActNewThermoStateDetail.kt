/*
 * Shows a ThermostatDetailFragment for the thermostat brand passed in the launching Intent.
 * onCreate inflates the bindings, reads the brand and sets up storage, dbHelper and language. It
 * then runs initActivity and puts the fragment in content_frame with the brand in its arguments.
 * Custom message 7 gets a menu listener that opens EnergyEfficiencyActivity for the item with
 * action 52.
 */
package com.solsavo.scm_mobile.SmartHome.controller

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.base.BaseActivity
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.utilities.ThermostatBrand
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder
import com.solsavo.room.db.ScmDBHelper
import ui.bindings.ActNewThermoStateBinding
import ui.bindings.HeaderBinding

class ActNewThermoStateDetail : BaseActivity(), View.OnClickListener
{
    private lateinit var globalAccess13 : GlobalAccess
    private var thermostatType : ThermostatBrand? = ThermostatBrand.NEST
    private lateinit var binding: ActNewThermoStateBinding
    private lateinit var toolbarBinding: HeaderBinding

    private var thermostatListener = MenuPopupBuilder.MenuItemClickListener { item ->
        if (item.action == 52) {
            val intent = Intent(this, EnergyEfficiencyActivity::class.java).apply {
                putExtra("defaultSubModuleSelected", 1)
            }
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActNewThermoStateBinding.inflate(layoutInflater)
        // Binds the header views from the same inflated root, so toolbarBinding refers to views in
        // this activity's layout.
        toolbarBinding = HeaderBinding.bind(binding.root)

        setContentView(binding.root)
        // Runs before showThermostatFragment, so the fragment's arguments carry the brand from the
        // Intent.
        readThermostatType()
        initServices()
        setupToolbar()
        showThermostatFragment()
        showCustomMessage(7, true,thermostatListener)
        binding.includedLayout.root.visibility = View.GONE

    }

    private fun showThermostatFragment() {
        supportFragmentManager.beginTransaction().apply {

            val fragment = createThermostatFragment()
            replace(
                R.id.content_frame,
                fragment,
                ThermostatDetailFragment.TAG
            )
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // commit() is asynchronous, so the fragment is attached after this method returns.
            commit()
        }
    }

    /**
     * Creates and configures the Thermostat fragment with necessary arguments
     */
    private fun createThermostatFragment(): ThermostatDetailFragment {
        return ThermostatDetailFragment().apply {
            setArguments(Bundle().apply {
                // Stores the brand under the same key that the Intent used.
                putSerializable(thermostateTypeKey, thermostatType)
            })
        }
    }

    companion object {
        val thermostateTypeKey: String = "THERMOSTATE_TYPE_KEY"
        // The thermostat list puts the brand under ActNewThermoStateDetail.extras.getThermostatBrandKey().
        @JvmField val extras = this
        /**
         * Returns thermostateTypeKey, the key readThermostatType reads the extra from.
         */
        fun getThermostatBrandKey(): String = thermostateTypeKey
    }
    private fun setupToolbar() {
        initSpeechButton()
        initActivity(this)
    }
    private fun readThermostatType() {
        // A missing extra gives null, which replaces the NEST default. A value that is not a
        // ThermostatBrand throws ClassCastException.
        thermostatType = intent.getSerializableExtra(thermostateTypeKey) as ThermostatBrand?
    }

    private fun initServices() {
        // Throws ClassCastException if the application object is not a GlobalAccess.
        globalAccess13 = applicationContext as GlobalAccess

        storage = SharedprefStorage.getInstance(this)
        dbHelper = ScmDBHelper.getInstance(this)
        language = storage!!.getValue(ScmAppSettings.Utilities.languageCodeKey)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Only a click on headerFive does anything; it navigates back.
            toolbarBinding.headerFive -> onBackPressed()
        }
    }
}
