/*
 * Loads either Nest thermostats or Honeywell locations, chosen by the "HoneywellDevice" intent
 * extra, and shows the matching details fragment. It uses one HoneyWellService whose replies all
 * come back to one ApiCallback that branches on the request tag string. For Nest, most outcomes,
 * including errors and an empty list, re-arm a one-shot alarm that starts UpdateHoneywellService
 * with a Messenger. Only a non-empty list shows or refreshes NestThermostatDetailsFragment. For
 * Honeywell, an existing-token request is chained into an all-locations request. Fan durations are
 * picked by stacking FanDurationListFragment over the details fragment and writing the chosen
 * value back into it.
 */
package com.solsavo.smarthome.nestlibrary.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.BaseActivity
import app.fragment.ApiCallback
import com.google.gson.JsonSyntaxException
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder
import com.solsavo.smarthome.nestlibrary.dataset.NestDeviceDetail
import com.solsavo.smarthome.nestlibrary.dataset_new.NestFanDurationDetails
import com.solsavo.smarthome.nestlibrary.service.UpdateHoneywellService
import constants.ApiConstants
import app.entity.Location2
import entity.Token2
import honeywell.HoneyWellService
import network.HttpClientFactory
import org.json.JSONException
import response.ApiResponse
import app.smarthome.honeywell.HoneywellDetailsFragment
import app.thermostat.fan.NestThermostatDetailsFragment
import app.util.AppLog
import app.util.Utils

/**
 * Implements the fan-setting callback of the details fragment and the value callback of the fan
 * list fragment, so both fragments report back through this activity.
 */
class SmartHomeMediateThermostatActivityKotlin :
    BaseActivity(), NestThermostatDetailsFragment.FanSettingInterface,
    FanDurationListFragment.FanValueInterface {
    private lateinit var titleView19: TextView
    private lateinit var subtitleView: TextView
    private lateinit var backButton: TextView
    private lateinit var fragmentManager: FragmentManager
    private lateinit var fragmentTransaction: FragmentTransaction
    private lateinit var globalAccess33: GlobalAccess
    private lateinit var containerLayout: RelativeLayout
    private var username: String? = null
    private var apiKey: String? = null
    private var accessToken: String? = null
    private var nestFragment: NestThermostatDetailsFragment? = null
    private var alarmIntent: PendingIntent? = null
    private var alarmManager: AlarmManager? = null
    private var requestManager: HoneyWellService? = null
    /**
     * Only scheduleAlarmAndShow reassigns this, and only with a non-empty list; a failed or empty
     * fetch leaves the previous devices in place.
     */
    var nestDevices = ArrayList<NestDeviceDetail>()
        private set
    /**
     * Replaced by each successful all-locations reply, even one with no devices, before the
     * fragment decision is made.
     */
    var honeywellResult = Location2()
    /**
     * Stays empty when the extra is absent, and then initialize starts no request at all.
     */
    private var deviceType = ""
    // The refreshed Honeywell token is kept in the app preferences.
    private val sharedPrefs: SharedprefStorage? get() = storage

    /**
     * Replies are routed by tag, so a tag string here must match exactly the one passed when the
     * request was made.
     */
    private val requestCallback = object : ApiCallback {
        override fun onError(method: String?, RequestTag: String?) {
            if (RequestTag == "GET_NEST_ALL_DEVICE") {
                scheduleAlarmAndShow(null)
            }
        }

        override fun onJsonError(e: JSONException?, fileName: String?) {
            if (fileName == "GET_NEST_ALL_DEVICE") {
                scheduleAlarmAndShow(null)
            }
        }

        override fun onSuccess(t: ApiResponse?, requestType: String?) {

            // A reply counts only when the response and the tag are present and isSuccess is true;
            // otherwise the dialog is hidden and the server message is shown, and a Nest failure
            // of this kind re-arms no alarm.
            if (t != null && requestType != null && t.isSuccess) {
                when (requestType) {
                    "GET_NEST_ALL_DEVICE" -> {
                        // Guarded so that a failure to dismiss the dialog cannot stop the device
                        // list from being shown.
                        try {
                            LoadingDialog.hideLoading()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        scheduleAlarmAndShow(
                            t.data as ArrayList<NestDeviceDetail>
                        )
                    }

                    "GET_HONEYWELL_EXISTING_TOKEN" -> {
                        // The token from the first Honeywell call is fed straight into the
                        // locations call, so the loading dialog from initialize stays up until the
                        // locations reply arrives.
                        requestManager?.getAllLocations("GET_HONEYWELL_ALL_LOCATION", (t.data as Token2).accessToken)
                    }

                    "GET_HONEYWELL_REFRESH_TOKEN" -> {
                        val token = t.data as String
                        // The refreshed token is saved under "AccessToken" before it is used, so
                        // later requests can read it from preferences.
                        sharedPrefs?.putString("AccessToken", token)
                        LoadingDialog.showLoading(this@SmartHomeMediateThermostatActivityKotlin)

                        requestManager?.getAllLocations("GET_HONEYWELL_ALL_LOCATION", token)
                    }

                    "GET_HONEYWELL_ALL_LOCATION" -> {
                        LoadingDialog.hideLoading()

                        val deviceDetailResponse = t.data as Location2
                        try {
                            honeywellResult = deviceDetailResponse
                            // The fragment is swapped in only when at least one device exists;
                            // with null or zero devices the dialog is hidden and the screen stays
                            // as it was.
                            if (honeywellResult.devices != null && honeywellResult.devices.size > 0) {
                                fragmentTransaction = fragmentManager.beginTransaction()
                                fragmentTransaction.replace(
                                    R.id.frameContainer,
                                    HoneywellDetailsFragment(),
                                    "nest_fragment"
                                )
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                fragmentTransaction.addToBackStack("honeywell_fragment")
                                fragmentTransaction.commit()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            LoadingDialog.hideLoading()
                        }
                    }
                }
            } else {
                LoadingDialog.hideLoading()
                if (t != null) {
                    Utils.showUpdateAlert(this@SmartHomeMediateThermostatActivityKotlin, t.message)
                }
            }
        }

        // Always hides the dialog first. A network error cancels the pending alarm, a Nest tag
        // re-arms it, and any other message is shown to the user.
        override fun onMessage(message: String, requestTag: String, ResultCode: Int, appData: ApiResponse?) {
            LoadingDialog.hideLoading()
            if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
                stopAlarm()
                postNetworkError(this@SmartHomeMediateThermostatActivityKotlin)
            } else if (requestTag.equals("GET_NEST_ALL_DEVICE", ignoreCase = true)) {
                scheduleAlarmAndShow(null)
            } else {
                Utils.showUpdateAlert(this@SmartHomeMediateThermostatActivityKotlin, message)
            }
        }
    }

    /**
     * Every step is inside one try, so an exception thrown midway skips the rest, including the
     * start of the request and setupHeader.
     */
    private fun initialize() {
        try {
            deviceType = if (intent.getStringExtra("HoneywellDevice") == null)
                ""
            else
                intent.getStringExtra("HoneywellDevice").toString()
            titleView19 = findViewById(R.id.titleView)
            containerLayout = findViewById(R.id.rootLayout)
            subtitleView = findViewById(R.id.subtitleView)
            backButton = findViewById(R.id.back_button)
            requestManager = HoneyWellService(HttpClientFactory(), requestCallback)
            // username comes from the account-number key, accessToken from the user-id key and
            // apiKey from the customer-name key; these three values are what the service calls
            // receive.
            username = SharedprefStorage.getInstance(applicationContext).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey())
            accessToken = SharedprefStorage.getInstance(applicationContext).getValue(ScmAppSettings.utilities.getUserIdKey())
            apiKey = SharedprefStorage.getInstance(applicationContext).getValue(ScmAppSettings.utilities.getCustomerNameKey())


            // The comparison ignores case, so "nest" and "NEST" both select the Nest path.
            if (deviceType.equals("Nest", ignoreCase = true)) {
                LoadingDialog.showLoading(this)
                fetchNestDevices()
            } else if (deviceType.equals("Honeywell", ignoreCase = true)) {
                LoadingDialog.showLoading(this)
                requestManager?.getExistingToken(
                    "GET_HONEYWELL_EXISTING_TOKEN",
                    accessToken,
                    username
                )
            }
            setupHeader()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupHeader() {
        backButton.setOnClickListener(this::handleBackClick)
        // Produces for example "Nest " followed by the configured thermostat menu text in the
        // current language; dbHelper must already be set by onCreate.
        titleView19.text = deviceType + " " + dbHelper!!.getConfigValue(
            getString(R.string.menutxt_thermostat),
            language
        )
        subtitleView.visibility = View.GONE
    }


    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    private fun fetchNestDevices() {
        requestManager?.getDevices(
            "GET_NEST_ALL_DEVICE",
            username,
            apiKey,
            accessToken,
            "",
            "false"
        )
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_base)

        // Throws if the application object is not a GlobalAccess.
        globalAccess33 = applicationContext as GlobalAccess
        storage = SharedprefStorage.getInstance(this)
        dbHelper = ScmDBHelper.getInstance(this)
        language = SharedprefStorage.getInstance(applicationContext)
            .getValue(ScmAppSettings.utilities.getLanguageCodeKey())
        fragmentManager = supportFragmentManager
        // initialize runs after storage, dbHelper and language are set, because setupHeader reads
        // dbHelper and language.
        initialize()
        initSpeechButton()
        initActivity(this)
        // menuListener is declared lower in the class, but property initializers run during
        // construction, so it is already set by the time onCreate runs.
        showCustomMessage(7, true, menuListener)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending alarm so the update service is not started for an activity that is
        // gone.
        stopAlarm()
    }

    override fun onResume() {
        super.onResume()
        initActivity(this)
    }

    /**
     * Stop Alarm manager and cancel all id
     */
    private fun stopAlarm() {
        // Cancels both the scheduled alarm and the PendingIntent itself; each step is skipped when
        // its value is null.
        AppLog.error(TAG, "alarm manager is stoping")
        if (alarmManager != null && alarmIntent != null) {
            alarmManager?.cancel(alarmIntent)
        }
        alarmIntent?.cancel()
    }

    private fun scheduleAlarmAndShow(nestDeviceList: ArrayList<NestDeviceDetail>?) {

        try {

            // Cancelling first matters because getService with the same request code and intent
            // would otherwise return the existing PendingIntent, which is immutable and still
            // holds the old Messenger.
            stopAlarm()
            AppLog.error(TAG, "alarm is getting set")
            val messenger = Messenger(messageHandler)
            val intent1 = Intent(this, UpdateHoneywellService::class.java)
            intent1.putExtra("MESSENGER", messenger)
            alarmIntent = PendingIntent.getService(
                this, 0, intent1,
                PendingIntent.FLAG_IMMUTABLE
            )

            alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            alarmIntent?.let {
                // Fires once at the current time plus the request timeout; with a 30000 ms timeout
                // the service starts about 30 seconds later, waking the device if needed.
                alarmManager!!.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + ScmAppSettings.utilities.getRequestTimeoutMs(), it
                )
            }

            when {
                // A null or empty list only re-arms the alarm and leaves the displayed fragment
                // untouched.
                nestDeviceList != null && nestDeviceList.size > 0 -> {
                    nestDevices.clear()
                    nestDevices = nestDeviceList
                    val fragment = supportFragmentManager.findFragmentById(R.id.frameContainer)
                    // When the details fragment is already showing, it is reused and told to open
                    // schedule 0 instead of another copy being stacked.
                    if (fragment != null && fragment is NestThermostatDetailsFragment) {
                        nestFragment = fragment
                        fragment.openScheduleAt(0)
                    } else {
                        fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.replace(
                            R.id.frameContainer,
                            NestThermostatDetailsFragment(),
                            "nest_fragment"
                        )
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        fragmentTransaction.addToBackStack("nest_fragment")
                        fragmentTransaction.commit()
                    }

                }
            }

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * The list is added with add rather than replace, so the details fragment tagged
     * "nest_fragment" stays alive underneath for onValueSelected to find.
     */
    override fun openFanDurationList(fanDuration: String, object1: ArrayList<NestFanDurationDetails>?) {
        val bundle = Bundle()
        bundle.putString("TYPE", fanDuration)
        bundle.putSerializable("OBJECT", object1)
        val fragment: Fragment? = FanDurationListFragment()
        fragment?.arguments = bundle
        fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frameContainer, fragment!!, "list_fragment")
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.addToBackStack("nest_fragment")
        fragmentTransaction.commit()
    }

    /**
     * Writes the picked value into the details fragment's fan text, then pops the list only if it
     * is the fragment on top.
     */
    override fun onValueSelected(value: String?) {
        val fragment = supportFragmentManager
            .findFragmentByTag("nest_fragment")
        var nestFragment = fragment as NestThermostatDetailsFragment
        nestFragment.fanValueText!!.text = value
        if (supportFragmentManager.findFragmentById(R.id.frameContainer) is FanDurationListFragment) {
            popBackStack()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Proceeds only when the result code equals activityRequestCode (201) and the back stack
        // holds at least one entry; data is then assumed non-null.
        if (resultCode == activityRequestCode
            && supportFragmentManager.backStackEntryCount > 0
        ) {
            val fragment = supportFragmentManager
                .findFragmentByTag("nest_fragment")
            var nestFragment = fragment as NestThermostatDetailsFragment

            if (data!!.hasExtra(FanDurationListFragment.valueKey)) {
                nestFragment.fanValueText!!.text =
                    data.getStringExtra(FanDurationListFragment.valueKey)
            }
        }
    }

    /**
     * Menu action 52 opens EnergyEfficiencyActivity with sub-module 1 preselected; any other
     * action does nothing.
     */
    private val menuListener = MenuPopupBuilder.MenuItemClickListener { menuItem ->
        if (menuItem.action == 52) {
            val intent = Intent(this, EnergyEfficiencyActivity::class.java)
            intent.putExtra("defaultSubModuleSelected", 1)
            this.startActivity(intent)
        }
    }

    private val messageHandler = MessageHandler()

    /**
     * Messages sent back through the Messenger are only logged.
     */
    class MessageHandler : Handler() {
        override fun handleMessage(message: Message) {
            AppLog.error(TAG, "hadling Message on callback$message")
        }
    }

    companion object {
        private var activityRequestCode = 201
    }

    /**
     * Back pops only the fan list. From any other fragment the whole activity finishes, even when
     * other back stack entries remain.
     */
    override fun onBackPressed() {
        try {
            val fragment =
                supportFragmentManager.findFragmentById(R.id.frameContainer)
            if (fragment is FanDurationListFragment) {
                popBackStack()
            } else {
                finish()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
