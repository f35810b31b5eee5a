/*
 * Hosts the service request flow in one of two modes, chosen by the launching intent. onCreate
 * runs its setup helpers in a fixed order, and later steps rely on earlier ones. The title and the
 * fragment arguments read currentMode, which readIntentExtras sets. hideLoadingIndicator needs the
 * titleView assigned in setupTitleView. ServiceRequestFragment receives the mode and the pre-login
 * flag, and can read currentMode2 and getMessageMap or call openTelvoRoDetails. When a user id is
 * stored, a custom message is shown: 5 in initial mode, or 6 with a menu whose actions open a
 * number or the dialer.
 */
package com.solsavo.scm_mobile.service_tracking.controller

import app.base.BaseActivity
import app.menu.MenuItem2
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.activity.WebView_Activity
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder
import ui.bindings.ActivityServiceRequestBinding
import ui.bindings.HeaderBinding
import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest

class ServiceRequestActivity : BaseActivity() {

    private lateinit var globalAccess: GlobalAccess

    private val fragmentManager = supportFragmentManager
    private var fragmentTransaction: FragmentTransaction? = null

    private lateinit var binding: ActivityServiceRequestBinding
    private lateinit var toolbarBinding: HeaderBinding

    /**
     * This is public to read, but only readIntentExtras changes it, from the intent extra.
     */
    var currentMode = initialModeValue
        private set
    private var isPrelogin = false

    /**
     * Maps message codes, as strings, to localized texts. It is filled once in populateMessageMap
     * and handed out by reference through getMessageMap.
     */
    private var messageTexts: HashMap<String, String>? = HashMap()

    /**
     * callForKey names the mode in the intent extras, the fragment arguments and the
     * TelvoRoDetailsActivity intent.
     */
    companion object {
        val initialModeValue = 1
        val alternateModeValue = 2
        val callForKey = "ServiceRequestActivity.CALL_FOR_KEY"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceRequestBinding.inflate(layoutInflater)
        toolbarBinding = HeaderBinding.bind(binding.root)
        setContentView(binding.root)
        try {
            // The order matters: helpers further down read the fields that earlier ones set.
            initAppState()
            readIntentExtras()
            populateMessageMap()
            initSpeechButton()
            updateToolbarTitle()
            setupTitleView()
            setupBackButton()
            hideLoadingIndicator()
            showServiceFragment()
            initActivity(this)
            // A blank or missing user id hides the custom message layout, so no message is shown
            // before sign-in.
            if (!SCMUtils.isNullOrBlankString(storage!!.getValue(ScmAppSettings.userIdKey))) {
                if (currentMode == initialModeValue) {
                    showCustomMessage(5)
                } else {
                    showCustomMessage(6,
                        true, serviceActionListener)
                }
                binding.customMessageLayout.root.visibility = View.VISIBLE
            } else {
                binding.customMessageLayout.root.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception in a setup step lands here and skips every later step, including the
            // fragment and the message.
            e.printStackTrace()
        }

    }

    private fun initAppState() {
        globalAccess = applicationContext as GlobalAccess
        storage = SharedprefStorage.getInstance(this)
        dbHelper = ScmDBHelper.getInstance(this)
        language = storage!!.getValue(ScmAppSettings.languageCodeKey)
    }

    private fun readIntentExtras() {
        try {
            val bundle = intent
            // A missing extra defaults to initialModeValue. Any other value is treated as the
            // alternate mode by both the title and the message choice.
            currentMode = bundle.getIntExtra(callForKey, initialModeValue)
            // A missing isPrelogin extra defaults to false. Both values are copied into the
            // fragment arguments later.
            isPrelogin = bundle.getBooleanExtra("isPrelogin", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populateMessageMap() {
        // Several codes share one text, for example 305 and 303 both map to the internet exception
        // message. Some entries load by a raw resource id.
        messageTexts!!["314"] = resources.getString(R.string.res_0x7f1307ba_scmmessage_314)
        messageTexts!!["313"] = resources.getString(R.string.res_0x7f1307b9_scmmessage_313)
        messageTexts!!["315"] = resources.getString(R.string.res_0x7f1307c0_scmmsg_contactdetails)
        messageTexts!!["337"] = resources.getString(
            R.string.res_0x7f1307e7_scmmsg_pleaseenterthenumberand
        )
        messageTexts!!["328"] = resources.getString(2131690825)
        messageTexts!!["329"] = resources.getString(R.string.res_0x7f130902_scmmsg_thelettersentcan)
        messageTexts!!["334"] = resources.getString(R.string.res_0x7f1307ee_scmmsg_plzcheckyouremail)
        messageTexts!!["306"] = resources.getString(R.string.res_0x7f1307ad_scmmessage_306)
        messageTexts!!["254"] = resources.getString(2131691622)
        messageTexts!!["255"] = resources.getString(R.string.res_0x7f1307c6_scmmsg_alreadyregistered)
        messageTexts!!["326"] = resources.getString(R.string.res_0x7f1307c6_scmmsg_alreadyregistered)
        messageTexts!!["302"] = resources.getString(R.string.res_0x7f1307a1_scmmessage_302)
        messageTexts!!["305"] = resources.getString(R.string.res_0x7f1307ec_scmmsg_internetexception)
        messageTexts!!["303"] = resources.getString(R.string.res_0x7f1307ec_scmmsg_internetexception)
        messageTexts!!["333"] = resources.getString(R.string.res_0x7f1307ed_scmmsg_kindlyenterthere)
        messageTexts!!["326"] = resources.getString(R.string.res_0x7f1307be_scmmsg_accountrequest)
        messageTexts!!["327"] = resources.getString(2131690825)
        messageTexts!!["335"] = resources.getString(2131690826)
        messageTexts!!["331"] = resources.getString(R.string.res_0x7f1307c4_scmmsg_thefielddescri)
    }

    private fun updateToolbarTitle() {
        // Example: currentMode 2 selects the add-new label. getConfigValue then translates that
        // label for the stored language.
        val titleRes = if (currentMode == initialModeValue) {
            R.string.res_0x7f130632_global_lbl_servicerequ
        } else {
            R.string.res_0x7f130587_global_lbl_addnewser
        }
        val title =  dbHelper!!.getConfigValue(getString(titleRes), language)
        toolbarBinding.titleOne.text = title
    }

    private fun setupTitleView() {
        titleView = findViewById(R.id.next)
    }

    private fun setupBackButton() {
        toolbarBinding.headerFive.setOnClickListener { onBackPressed() }
    }

    private fun hideLoadingIndicator() {
        // titleView must already be assigned by setupTitleView; otherwise the !! throws.
        titleView!!.visibility = View.GONE
    }

    private fun showServiceFragment() {
        fragmentTransaction = fragmentManager.beginTransaction()
        val frag = ServiceRequestFragment()
        val bundle = buildFragmentArguments()
        frag.arguments = bundle
        // The fragment is added under the tag from getFragmentTag, so it can be looked up by that
        // tag later.
        fragmentTransaction!!.add(R.id.fragment_container, frag, ServiceRequestFragment.getFragmentTag())
        fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        SCMUtils.openFragment(fragmentTransaction, ServiceRequestFragment.getFragmentTag())
        fragmentTransaction!!.commit()
    }

    private fun buildFragmentArguments(): Bundle {
        // The keys match the intent extras, so the fragment reads the mode and the flag under the
        // same names.
        val bundle = Bundle()
        bundle.putInt(callForKey, currentMode)
        bundle.putBoolean("isPrelogin", isPrelogin)
        return bundle
    }

    /**
     * This returns the same value as currentMode.
     */
    val currentMode2: Int
        get() = currentMode

    fun getMessageMap(): HashMap<String, String>? {
        return messageTexts
    }

    fun openTelvoRoDetails(bundle: SavedRequest) {
        // The current mode travels with the saved request, so the details screen gets the same
        // mode value.
        val intent = Intent(this, TelvoRoDetailsActivity::class.java)
        intent.putExtra(callForKey, currentMode)
        intent.putExtra("submitsavedata", bundle)
        startActivity(intent)
    }


    override fun onBackPressed() {
       // Back always closes the activity here, whatever fragments are stacked.
       finish()
    }

    /**
     * This is passed to showCustomMessage(6, …) and routes every menu click to
     * handleServiceAction.
     */
    private var serviceActionListener = MenuPopupBuilder.MenuItemClickListener { menuItem ->
        handleServiceAction(this@ServiceRequestActivity, menuItem)
    }

    private fun handleServiceAction(activity: ServiceRequestActivity, menuItem: MenuItem2) {
        // Collect details of the clicked menu item
        var title: String? = null
        // Actions 21 to 24 set a translated title and return a number from dataHelper. Action 25
        // opens the dialer and returns null. Any other action returns null, so nothing opens.
        val number: String? = when (menuItem.action) {
            21 -> {
                title = ScmDBHelper.getTranslatedText(activity,activity.getString(R.string.res_0x7f13050d_global_lbl_report0utage))
                GlobalAccess.getInstance().dataHelper.powerServiceNumber
            }
            22 -> {
                title = ScmDBHelper.getTranslatedText(activity,activity.getString(R.string.res_0x7f13067f_global_lbl_setservice))
                GlobalAccess.getInstance().dataHelper.gasServiceNumber
            }
            23 -> {
                title = ScmDBHelper.getTranslatedText(activity,activity.getString(R.string.res_0x7f130688_global_lbl_starservice))
                GlobalAccess.getInstance().dataHelper.waterServiceNumber
            }
            24 -> {
                title = ScmDBHelper.getTranslatedText(activity,activity.getString(R.string.res_0x7f130120_bob_lbl_outagenumber))
                GlobalAccess.getInstance().dataHelper.outageNumber
            }
            25 -> {
                val dialIntent = Intent(Intent.ACTION_DIAL)
                val number =
                    "tel:" + GlobalAccess.getInstance().dataHelper.customerServiceNumber.trim { it <= ' ' }
                dialIntent.data = Uri.parse(number)
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                activity.startActivity(dialIntent)
                null
            }
            else -> null
        }

        // Open the support webpage for the clicked item
        if (number != null) {
            // The selected number goes in as the web URL extra and the translated label as the
            // title.
            val intent = Intent(activity, WebView_Activity::class.java)
            intent.putExtra(ScmAppSettings.webUrlKey, number)
            intent.putExtra(ScmAppSettings.titleKey, title)
            activity.startActivity(intent)
        }
    }


}
