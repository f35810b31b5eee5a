/*
 * An abstract base for the app's screens that prepares the per-screen state and common behaviour.
 * In onCreate it reads the stored language, label texts and module settings, and derives the
 * module access flags from them. It may install a crash handler and starts a remote version check.
 * Subclasses must call initActivity after their layout is set so the slide menu and header views
 * can be wired; activity2 returns null until then. The lifecycle hooks start the session timer and
 * send audit information when the resumed screen differs from the one last paused. The class also
 * offers shared dialogs, fragment swapping, voice-command navigation and two logout paths.
 */
package app.base

import app.session.LoginManager
import response.ApiResponse
import crash.CrashHandler
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.text.Html
import android.text.Layout
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dashboard.ui.SlideMenuHelper
import app.fragment.ApiCallback
import app.login.LoginService
import app.util.AppLog
import app.util.Utils
import app.account3.WebServices
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen
import com.solsavo.scm_mobile.Outage.controller.OutageActivity
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity
import com.solsavo.scm_mobile.activity.SmartFormActivity
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew
import com.solsavo.scm_mobile.login.model.parser.LoginParser
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.RemoteConfigHelper
import com.solsavo.scm_mobile.utilities.PermissionActivity
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import com.solsavo.scm_mobile.utilities.StepCallback
import com.solsavo.scm_mobile.utilities.BundleCallback
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder
import java.util.Locale
import java.util.Vector
import org.json.JSONException

abstract class BaseActivity : PermissionActivity(), BundleCallback {
    /**
     * Set in onCreate and again in initActivity. Many methods dereference it with !!, so they can
     * only run after onCreate.
     */
    protected var storage: SharedprefStorage? = null
    /**
     * Told to dismiss in onStop, so a GPS popup does not outlive the visible screen.
     */
    private var gpsPopupListener: StepCallback? = null

    /**
     * Supplies localized texts through getLabelText(key, language) and module flags through
     * isConfigEnabled. onDestroy closes its database.
     */
    var dbHelper: ScmDBHelper? = null
    fun getDBHelper() = dbHelper
    /**
     * The raw module settings string read in onCreate; loadPermissions splits it.
     */
    private var moduleSettings: String? = ""
    /**
     * The list split from moduleSettings. hasPvAccess reads it, and the electric, water and gas
     * flags are derived from it.
     */
    var moduleList: List<*>? = null
        private set
    /**
     * When true, onPause skips starting the session timer. onResume resets it, so it covers a
     * single pause/resume cycle.
     */
    private var isRestarting = false
    /**
     * The activity passed to initActivity and exposed as activity2. It stays null until
     * initActivity runs.
     */
    private var currentActivity: FragmentActivity? = null
    private var globalAccess: GlobalAccess? = null
    var language: String? = ""
    private val menuMode = 1
    var slideMenuHelper: SlideMenuHelper? = null
        private set
    private var menuIcon: TextView? = null
    var titleView: TextView? = null
    private var speechButton: TextView? = null
    private var menuButton: TextView? = null
    var headerText: String? = ""
        private set
    var okText: String? = null
        private set
    /**
     * Holds the loading dialogs added by queueDialog. It is created only at the end of onCreate,
     * so queueDialog and dismissAllDialogs do nothing before that.
     */
    private var dialogs: Vector<Dialog>? = null
    /**
     * All three flags start true and keep that value until loadPermissions overwrites them in
     * onCreate.
     */
    private var hasElectricAccess = true
    private var hasWaterAccess = true
    private var hasGasAccess = true



    /**
     * Built in onCreate around responseListener. onResume uses it to send audit information.
     */
    private var loginTask: LoginService? = null



    /** Update version on playstore */
    private fun openPlayStore()  {
        // The market: URI opens the store app directly. If no activity can handle it,
        // ActivityNotFoundException is caught and the same package id is opened as a web page
        // instead.
        val packageName = packageName

        try {
            val marketIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            startActivity(marketIntent)
        } catch (anfe: ActivityNotFoundException) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            startActivity(browserIntent)
        }

    }



    /**
     * errorDialog lives in the companion object, so one network-error dialog is shared by every
     * activity. A new dialog is built on each call.
     */
    private fun showNetworkErrorDialog(context: Context) {
        // Dismiss existing error dialog
        errorDialog?.apply {
            // The previous reference is cleared only when that dialog is showing; otherwise it is
            // simply replaced at the assignment below.
            if (isShowing) {
                hide()
                errorDialog = null
            }
        }

        val dialogBuilder = AlertDialog.Builder(context)

        // Fetch localized strings
        val okText = dbHelper?.getLabelText(context.getString(R.string.lbl_Ok), language)
        val networkErrorTitle = dbHelper?.getLabelText(context.getString(R.string.lbl_network_error), language)
        val networkErrorMessage = dbHelper?.getLabelText(context.getString(R.string.lbl_network_error_msg), language)

        // Fallback values if null
        val finalOkText = okText.orEmpty().ifEmpty { "Ok" }
        val finalTitle = networkErrorTitle.orEmpty().ifEmpty { "Network Error" }
        val finalMessage = networkErrorMessage.orEmpty().ifEmpty {
            "You‘re not connected to the Internet. Connect to mobile data or Wi-Fi network and try again."
        }

        dialogBuilder.setTitle(finalTitle)
        // Because the dialog is not cancelable, only the OK button closes it. Its handler also
        // clears the shared reference so the next call starts fresh.
        dialogBuilder
            .setMessage(finalMessage)
            .setCancelable(false)
            .setPositiveButton(finalOkText) { dialog, _ ->
                try {
                    dialog.cancel()
                    errorDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        errorDialog = dialogBuilder.create()

        // show() must run before findViewById, because the message TextView only exists once the
        // dialog has been shown.
        if (!errorDialog!!.isShowing) {
            errorDialog!!.show()
            val messageTextView = errorDialog!!.findViewById<View>(android.R.id.message) as TextView
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.size_16dp))
            messageTextView.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Posting to the main looper lets callers on background threads, such as network callbacks,
     * raise the dialog safely on the UI thread.
     */
    open fun postNetworkError(context: Context) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { showNetworkErrorDialog(context) }
    }

    // ----------------------------------------------------
    // Slide Menu + Navigation
    // ----------------------------------------------------
    // region Slide Menu + Navigation
    fun setRestarting(restarting: Boolean) {
        // Lets a subclass mark the coming pause as part of a restart, so onPause does not start
        // the session timer for it.
        isRestarting = restarting
    }

    /**
     * Uses findViewById on this activity's views, so it must be called after setContentView. It
     * reloads storage, dbHelper and language because it can run for any FragmentActivity.
     */
    fun initActivity(activity: FragmentActivity) {
        currentActivity = activity
        storage = SharedprefStorage.getInstance(this)
        dbHelper = ScmDBHelper.getInstance(this)
        language = storage!!.getValue(ScmAppSettings.utilities.languageCodeKey)
        slideMenuHelper = SlideMenuHelper(activity, dbHelper)

        // Sliding starts disabled. The open and close listeners switch it on after the menu has
        // been shown or hidden once, and then forward the event to the helper.
        slideMenuHelper?.slidingMenu?.setSlidingEnabled(false)
        slideMenuHelper?.slidingMenu?.setOnOpenedListener(object : SlidingMenu.OnOpenedListener {
            override fun onOpened() {
                slideMenuHelper?.slidingMenu?.setSlidingEnabled(true)
                slideMenuHelper?.onOpened()
            }
        })
        slideMenuHelper?.slidingMenu?.setOnClosedListener(object : SlidingMenu.OnClosedListener {
            override fun onClosed() {
                slideMenuHelper?.slidingMenu?.setSlidingEnabled(true)
                slideMenuHelper?.onClosed()
            }
        })
        menuIcon = findViewById(R.id.menu_icon)
        // activity2 was assigned at the top of this method, so it is non-null by the time the icon
        // can be clicked. The dashboard class is chosen by SCMUtils.
        menuIcon?.setOnClickListener({
            val i = Intent(
                activity2,
                SCMUtils.getDashboardClass(activity2!!)
            )
            startActivity(i)
        })
        menuButton = findViewById(R.id.menu_button)
        menuButton?.setOnClickListener({ slideMenuHelper?.closeMenu() })
        // globalAccess is assigned in onCreate. When user properties are present, their count is
        // passed on as the notification count.
        if (globalAccess != null) {
            if (globalAccess!!.userProperties != null) {
                val userProperty = globalAccess!!.userProperties
                if (userProperty != null) {
                    setNotificationCount(userProperty.size)
                }
            }
        }
        // This if has no braces, so the nested modern-UI check is its whole body. The hamburger
        // text shows only when a user id is stored and the modern UI is on.
        if (!SCMUtils.isNullOrBlankString(storage!!.getValue(ScmAppSettings.utilities.userIdKey)))
            if(SCMUtils.isModernUiEnabled()) {
                val hamb_menuTxt = findViewById<TextView>(R.id.hamb_menu)
                if (hamb_menuTxt != null) {
                    hamb_menuTxt.visibility = View.VISIBLE
                    hamb_menuTxt.setOnClickListener { slideMenuHelper?.closeMenu() }

                }
            }


    }

    val activity2: FragmentActivity?
        get() = currentActivity

    /**
     * Starts a free-form speech recognizer in the device locale with request code 100. Any
     * exception, such as no recognizer being installed, is swallowed, so the click then does
     * nothing.
     */
    private var speechClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_command))
                startActivityForResult(intent, 100)
            } catch (e: Exception) {
            }
        }
    }
    // endregion

    fun setGpsPopupListener(gpspopuplistener: StepCallback) {
        this.gpsPopupListener = gpspopuplistener
    }

    fun setMenuIcon(menuIcon: TextView?) {
        this.menuIcon = menuIcon
    }

    override fun handleBundle(bundle: Bundle?) {
        // A null bundle is ignored and is not forwarded to the fragment.
        if (bundle == null) return

        // Running pending transactions first makes a fragment that was just committed findable in
        // fragment_container.
        supportFragmentManager.executePendingTransactions() // Ensure fragment is ready

        // The cast below requires this fragment to be non-null and to implement BundleCallback.
        val fragment = currentFragment // Get the fragment

        (fragment as BundleCallback).handleBundle(bundle)
    }


    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    open fun initSpeechButton() {
        // The layout must contain speech_image_btn as a TextView, because the cast and the !! that
        // follows assume it.
        speechButton = findViewById<View>(R.id.speech_image_btn) as TextView
        speechButton!!.setOnClickListener(speechClickListener)
    }

    // ----------------------------------------------------
    // Utility / Helper Methods
    // ----------------------------------------------------
    fun sanitizeNonNegative(value: String): String {
        return if (!SCMUtils.isNullOrBlankString(value) && value.toDouble() >= 0.0) value else "0.0"
    }

    fun translateMonth(inputMonth: String): String {
        var month = inputMonth
        // A value containing a hyphen is returned untouched and is not looked up.
        if (month.contains("-")) return month
        // The checks are case-sensitive and the first abbreviation found wins. The whole input is
        // replaced by the localized label, so "Sept 5" becomes the September label alone. An input
        // with no abbreviation, such as "jan", is returned unchanged.
        if (month.contains("Jan")) month = dbHelper!!.getLabelText(
            getString(R.string.lbl_bill_month_jan),
            language
        )
        else if (month.contains("Feb")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_feb), language)
        else if (month.contains("Mar")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_mar), language)
        else if (month.contains("Apr")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_apr), language)
        else if (month.contains("May")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_may), language)
        else if (month.contains("Jun")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_jun), language)
        else if (month.contains("Jul")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_jul), language)
        else if (month.contains("Aug")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_aug), language)
        else if (month.contains("Sep")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_sep), language)
        else if (month.contains("Oct")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_oct), language)
        else if (month.contains("Nov")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_nov), language)
        else if (month.contains("Dec")) month =
            dbHelper!!.getLabelText(getString(R.string.lbl_bill_month_dec), language)
        return month
    }

    fun parseFloatOrZero(value: String): Float {
        // For example, "2.5" gives 2.5f, while "abc" or "" gives 0f.
        return value.toFloatOrNull() ?: 0f
    }

    fun setNotificationCount(totalLocation: Int) {
        // The count is forwarded to the slide menu's account visibility; nothing happens before
        // initActivity creates the helper.
        slideMenuHelper?.updateAccountVisibility(totalLocation)
    }

    open fun showErrorDialog(context: Context) {
        // The title lookup uses dbHelper!!, so this dialog needs dbHelper from onCreate. The other
        // labels use ?. and may be null.
        val builder = AlertDialog.Builder(this)
        builder.setCustomTitle(
            ScmAppSettings.utilities.createTitleView(
                this@BaseActivity,
                dbHelper!!.getLabelText(
                    getString(R.string.lbl_upload_error_message_title),
                    language
                )
            )
        )
        builder.setMessage(
            dbHelper?.getLabelText(
                getString(R.string.lbl_upload_error_message),
                language
            )
        )
            .setCancelable(true)
            .setPositiveButton(
                dbHelper?.getLabelText(getString(R.string.lbl_retry), language),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {

                        // The dialog is cancelled before the camera screen starts, so it is not
                        // left behind the new activity.
                        dialogInterface?.cancel()

                        // try again
                        val intent = Intent()
                        intent.setClass(context, CameraOperationActivity::class.java)
                        val args = Bundle()
                        // The action extra tells CameraOperationActivity what to capture; the
                        // storage extra carries the external link key.
                        args.putString("action", "video")
                        args.putString("storage", ScmAppSettings.utilities.externalLinkKey)
                        args.putString("videoname", "")
                        intent.putExtras(args)
                        startActivityForResult(intent, 22)
                    }
                })
            .setNeutralButton(
                dbHelper?.getLabelText(getString(R.string.lbl_no), language),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {

                        dialogInterface?.cancel()

                        val intent = Intent()
                        intent.setClass(context, CameraOperationActivity::class.java)
                        val args = Bundle()
                        args.putString("action", "camera")
                        args.putString("storage", ScmAppSettings.utilities.externalLinkKey)
                        args.putString("imagename", "")
                        intent.putExtras(args)
                        startActivityForResult(intent, 11)
                    }
                })



        // The builder's cancelable flag is repeated on the dialog itself. Touching outside also
        // closes it, and then no activity is started.
        val alert = builder.create()
        alert.setCancelable(true)
        alert.setCanceledOnTouchOutside(true)
        alert.show()

        // Customize the paragraph
        val messageText = alert.findViewById<View>(android.R.id.message) as TextView

        messageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.size_16dp)
        )

        messageText.gravity = Gravity.CENTER_HORIZONTAL
    }

    fun showErrorDialog(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setCustomTitle(
            ScmAppSettings.utilities.createTitleView(
                this,
                dbHelper!!.getLabelText(getString(R.string.lbl_warning), language)
            )
        )
        // Prepending "" turns the argument into a String. The dialog cannot be cancelled, so only
        // OK closes it.
        builder.setMessage("" + msg)
            .setCancelable(false)
            .setPositiveButton(
                dbHelper!!.getLabelText(getString(R.string.lbl_Ok), language),
                DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
        val alert = builder.create()
        alert.show()

        // Customize the paragraph
        val messageText = alert.findViewById<View>(android.R.id.message) as TextView

        messageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.size_16dp)
        )

        messageText.gravity = Gravity.CENTER_HORIZONTAL
    }

    fun queueDefaultDialog() {
        // The message is the localized loading label, and it may be null if dbHelper is null.
        queueDialog(dbHelper?.getLabelText(getString(R.string.lbl_loading), language))
    }

    fun queueDialog(message: String?) {
        // The dialog is shown at once and kept so dismissAllDialogs can close it later.
        if (dialogs != null) dialogs!!.add(LoadingDialog().showDialog(this, message))
    }

    fun dismissAllDialogs() {
        // Each queued dialog is dismissed, but the vector is left as it is.
        if (dialogs != null) for (dialog in dialogs!!) dialog.dismiss()
    }


    open fun showGalleryDialog(context: Context) {
        // Mirrors showErrorDialog for the gallery. No picks a photo with code 33, Retry picks a
        // video with code 44, and dismissing the dialog starts nothing.
        val builder = AlertDialog.Builder(context)
        builder.setCustomTitle(
            ScmAppSettings.utilities.createTitleView(
                this,
                dbHelper!!.getLabelText(getString(R.string.lbl_GalleryUpload), language)
            )
        )

        builder.setMessage(
            dbHelper?.getLabelText(
                getString(R.string.lbl_upload_gallery_message),
                language
            )
        )
            .setCancelable(true)
            .setNeutralButton(
                dbHelper?.getLabelText(getString(R.string.lbl_no), language),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        dialogInterface?.cancel()

                        val intent = Intent()
                        intent.setClass(context, CameraOperationActivity::class.java)
                        val args = Bundle()
                        args.putString("action", "gallery_photo")
                        args.putString("storage", ScmAppSettings.utilities.externalLinkKey)
                        args.putString("imagename", "")
                        intent.putExtras(args)
                        startActivityForResult(intent, 33)
                    }
                })
            .setPositiveButton(
                dbHelper?.getLabelText(getString(R.string.lbl_retry), language),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        dialogInterface?.cancel()

                        // try again
                        val intent = Intent()
                        intent.setClass(context, CameraOperationActivity::class.java)
                        val args = Bundle()
                        args.putString("action", "gallery_video")
                        args.putString("storage", ScmAppSettings.utilities.externalLinkKey)
                        args.putString("videoname", "")
                        intent.putExtras(args)
                        startActivityForResult(intent, 44)
                    }
                })


        val alert = builder.create()
        alert.setCancelable(true)
        alert.setCanceledOnTouchOutside(true)
        alert.show()

        // Customize the paragraph
        val messageText = alert.findViewById<View>(android.R.id.message) as TextView

        messageText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.size_16dp)
        )

        messageText.gravity = Gravity.CENTER_HORIZONTAL
    }

    fun logout() {
        // The session is cleared first. The server call runs only when a network is available;
        // offline, only the local clearing and navigation happen.
        LoginManager.getInstance().clearSession()
        if (Utils.isNetworkConnected(applicationContext)) LogoutTask().execute()
        // Finishing activity2 closes the screen registered through initActivity. This activity is
        // finished separately at the end.
        if (activity2 != null) activity2!!.finish()
        val loginIntent = Intent(currentActivity, Login_ScreenNew::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login instance in the task
        // instead of stacking a new one on top of them.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(loginIntent)
        finish()
    }

    // A changed user id needs a new sign-in (SlideMenuHelper's change-user-id reply).
    fun onUserIdChanged() {
        logout()
    }

    // The photo/video capture choice (showErrorDialog's buttons start codes 11 and 22).
    fun showCameraChoiceDialog(context: Context) {
        showErrorDialog(context)
    }

    fun replaceFragment(fragment: Fragment) {
        // The fragment's class name is used both as the tag and as the back-stack entry name.
        val TAG = fragment.javaClass.name
        // Each call adds a back-stack entry, so Back restores the fragment that was replaced.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment, TAG)
            .addToBackStack(TAG)
            .commit()
    }


    /**
     * Walks the view tree recursively to make it read-only. Text views are disabled and edit texts
     * dimmed, switch buttons are made unclickable, and other views lose their click listener.
     */
    fun setReadable(view: View) {

        // this will disable text editing featuers
        if (view is ViewGroup) {
            for (i in 0 until view.getChildCount()) {
                // The group's own listener is cleared inside the loop, once per child. A group
                // with no children keeps its listener.
                view.setOnClickListener(null)
                val childLayout = view.getChildAt(i)
                setReadable(childLayout)
            }
        } else if (view is TextView) {
            var edt = view
            edt.setEnabled(false)
            // EditText is a TextView, so it takes this branch as well and is additionally dimmed
            // to half opacity.
            if (view is EditText) view.setAlpha(0.5f)

            edt.setOnClickListener(null)
            // A text equal to the ResceduleNA string, ignoring case, is hidden entirely.
            if (edt.getText().toString()
                    .equals(getResources().getString(R.string.ResceduleNA), ignoreCase = true)
            ) {
                edt.visibility = View.GONE
            }
        } else if (view is CustomSwitchButton) {
            view.isClickable = false
            view.isEnabled = false

        } else {
            view.setOnClickListener(null)
        }
    }

    fun disableSlidingMenu() {
        slideMenuHelper?.slidingMenu?.setSlidingEnabled(false)
    }

    protected fun applyToolbarColor() {

        // The value read from storage.language is used as a colour string. It must be non-null and
        // accepted by Color.parseColor, for example "#1A2B3C".
        val color = storage!!.language
        setStatusBarColor2(color!!)
        // Try ActionBar/Toolbar first
        val toolbarLay = findViewById<Toolbar>(R.id.toolbar_layout)

        // A Toolbar takes priority. Otherwise the first of the three RelativeLayout headers found
        // is coloured, and if none exists only the status bar changes.
        if (toolbarLay != null) {
            toolbarLay.setBackgroundColor(Color.parseColor(color))
        } else {
            // Fallback for RelativeLayout toolbar
            var topbar_RL = findViewById<RelativeLayout>(R.id.top_header)
            if (topbar_RL == null) {
                topbar_RL = findViewById<RelativeLayout>(R.id.home_top_header)
            }
            if (topbar_RL == null) {
                topbar_RL = findViewById<RelativeLayout>(R.id.basetop_header)
            }
            topbar_RL?.setBackgroundColor(Color.parseColor(color))
        }
    }

    private fun setStatusBarColor2(color: String) {
        SCMUtils.setStatusBarColor(this, color)
    }

    fun enableSlidingMenu() {
        slideMenuHelper?.slidingMenu?.setSlidingEnabled(true)
    }

    fun isNotEmpty(array: ArrayList<*>?): Boolean {
        // Both null and an empty list give false.
        return array != null && array.size > 0
    }

    fun closeMenu() {
        slideMenuHelper?.closeMenu()
    }

    fun nullToEmpty(`val`: String?): String {
        // The literal text "null" in any case counts as missing; for example, "NULL" returns "".
        return if (`val` == null || `val`.equals("null", ignoreCase = true)) "" else `val`
    }

    fun showProgressDialog() {
        // Unlike queueDialog, this uses LoadingDialog's own shared instance, which
        // dismissProgressDialog hides.
        LoadingDialog.showLoading(this)
    }

    fun dismissProgressDialog() {
        LoadingDialog.hideLoading()
    }

    fun showDisclaimer(disclaimer: TextView, readMore: TextView, Disclaimer: String) {
        readMore.setPaintFlags(readMore.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        // The link text is underlined and localized from a fixed label key rather than a string
        // resource.
        readMore.setText(dbHelper?.getLabelText("ML_Efficiency_lnk_ReadMore", language))
        // The flags overload of Html.fromHtml exists from API 24. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disclaimer.setText(Html.fromHtml("</font>" + Disclaimer, Html.FROM_HTML_MODE_LEGACY))
        } else {
            disclaimer.setText(Html.fromHtml("</font>" + Disclaimer))
        }
        // Show "read more" only when the last line is ellipsized
        disclaimer.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout: Layout? = disclaimer.getLayout()
                if (layout != null) {
                    val lines: Int = layout.lineCount
                    if (lines > 0) {
                        // A positive ellipsis count on the last line means the text was cut off.
                        // Only then is the read-more link shown.
                        val ellipsisCount: Int = layout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            readMore.setVisibility(View.VISIBLE)
                        } else {
                            readMore.setVisibility(View.GONE)
                        }
                    }
                }
            }
        })
        // headerText and okText come from onCreate. Adding the parsed HTML to "" turns it into
        // plain text for the alert.
        readMore.setOnClickListener {
            ScmAppSettings.utilities.showAlertDialog(
                this@BaseActivity,
                headerText, "" + Html.fromHtml(Disclaimer),
                1,
                okText,
                ""
            )
        }
    }


    /**
     * Unlike logout, this path makes no server call. It removes the session keys from storage,
     * clears GlobalAccess's allowed set and cache, then restarts at the login screen.
     */
    open fun showLogoutDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.logout_popup)
        val txtLogout: TextView? = dialog.findViewById(R.id.txt_logout)
        val txtOk: TextView? = dialog.findViewById(R.id.txt_ok)
        val txtCancel: TextView? = dialog.findViewById(R.id.txt_cancel)
        if (txtLogout != null) {
            txtLogout.setText(
                dbHelper?.getLabelText(
                    getString(R.string.lbl_LogoutMsg),
                    language
                )
            )
        }
        if (txtOk != null) {
            txtOk.setText(
                dbHelper?.getLabelText(getString(R.string.lbl_ChatLogoutOK), language)
            )
        }
        if (txtCancel != null) {
            txtCancel.setText(
                dbHelper?.getLabelText(getString(R.string.lbl_No), language)
            )
        }
        val lp = WindowManager.LayoutParams()
        val window = dialog.window
        // Copying the current attributes keeps the window's other settings, so only gravity, width
        // and height are overridden.
        lp.copyFrom(window?.attributes)

        lp.gravity = Gravity.BOTTOM
        // The width and height come from dimension resources converted through dpToPixels.
        lp.width = ScmAppSettings.utilities.dpToPixels(1, resources.getDimension(R.dimen.size_350dp))
        lp.height = ScmAppSettings.utilities.dpToPixels(1, resources.getDimension(R.dimen.size_300dp))
        dialog.window?.attributes = lp
        dialog.setCancelable(true)
        dialog.show()

        txtOk?.setOnClickListener {
            dialog.dismiss()
            storage?.remove("sessioncode")
            storage?.remove(ScmAppSettings.utilities.loginTokenKey)
            storage?.remove(ScmAppSettings.utilities.userIdKey)
            storage?.remove(ScmAppSettings.utilities.accountNumberPrefKey)
            GlobalAccess.getInstance().clearAllowedSet()
            GlobalAccess.getInstance().cache.clear()
            val i = Intent(
                applicationContext, SCMUtils.getLoginActivityClass(
                    applicationContext
                )
            )
            // NEW_TASK together with CLEAR_TASK discards the whole back stack, so Back cannot
            // return to a signed-in screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()

        }
        txtCancel?.setOnClickListener {
            dialog.cancel()
        }
    }

    /**
     * The keywords are lowercase and contains is case-sensitive, so the input should already be
     * lowercased. The checks run in a fixed order, and the first one that passes all its guards
     * starts its screen and returns. For example, "billing usage" opens Billing if it is enabled
     * and not already showing; otherwise the usage check runs next.
     */
    fun handleVoiceCommand(resultlowercase: String) {
        if (resultlowercase.contains("billing")) {
            if (dbHelper!!.isConfigEnabled("Billing")) if (activity2 !is Billing_Screen) {
                startActivity(Intent(this, Billing_Screen::class.java))
                return
            }
        }

        if (resultlowercase.contains("notification")) {
            if (dbHelper!!.isConfigEnabled("Notification")) if (activity2 !is Notification_Screen) {
                startActivity(Intent(this, Notification_Screen::class.java))
                return
            }
        }

        // Connect Me opens only when it is enabled, not already open, and allowed by
        // ConnectMe.Access.
        if (resultlowercase.contains("connect me")) {
            if (dbHelper!!.isConfigEnabled("ConnectMe")) {
                if (!SmartFormActivity.isModuleOpen(
                        activity2,
                        SmartFormFragment.SmartFormPage.CONNECT_ME
                    ) && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")
                ) {
                    SmartFormActivity.start(this, SmartFormFragment.SmartFormPage.CONNECT_ME)
                    return
                }
            }
        }

        if (resultlowercase.contains("my account")) {
            if (dbHelper!!.isConfigEnabled("MyAccount")) if (activity2 !is Myaccount_Screen) {
                startActivity(Intent(this, Myaccount_Screen::class.java))
                return
            }
        }

        if (resultlowercase.contains("service")) {
            if (dbHelper!!.isConfigEnabled("Services")&& !SmartFormActivity.isModuleOpen(
                    activity2,
                    SmartFormFragment.SmartFormPage.CONNECT_ME
                )) {

                    SmartFormActivity.start(this, SmartFormFragment.SmartFormPage.SERVICE)
                    return

            }
        }

        if (resultlowercase.contains("usage")) {
            if (dbHelper!!.isConfigEnabled("Usage")) if (activity2 !is UsageMainScreenActivity) {
                if (GlobalAccess.getInstance().isAllowed("Usage.Access")) {
                    startActivity(Intent(this, UsageMainScreenActivity::class.java))
                    return
                }
            }
        }

        if (resultlowercase.contains("outage")) {
            if (dbHelper!!.isConfigEnabled("Outages")) if (activity2 !is OutageActivity) {
                if (GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                    startActivity(Intent(this, OutageActivity::class.java))
                    return
                }
            }
        }

        if (resultlowercase.contains("efficiency")) {
            if (dbHelper!!.isConfigEnabled("Efficiency")) if (activity2 !is EnergyEfficiencyActivity) {
                if (GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                    startActivity(Intent(this, EnergyEfficiencyActivity::class.java))
                    return
                }
            }
        }

        if (resultlowercase.contains("smart home")) {
            if (dbHelper!!.isConfigEnabled("Smart Home")) if (activity2 !is AddThermosatetActivity) {
                if (GlobalAccess.getInstance().isAllowed("SmartHome.Access")) {
                    startActivity(Intent(this, AddThermosatetActivity::class.java))
                    return
                }
            }
        }

        // Either phrase leads to the electric vehicle screen.
        if (resultlowercase.contains("electric vehicle") || resultlowercase.contains("charging station")) {
            if (dbHelper!!.isConfigEnabled("EV")) if (activity2 !is Electricvehicle_Screen) {
                if (GlobalAccess.getInstance().isAllowed("EV.Access")) {
                    startActivity(Intent(this, Electricvehicle_Screen::class.java))
                    return
                }
            }
        }

        if (resultlowercase.contains("footprint")) {
            if (dbHelper!!.isConfigEnabled("FootPrint")) if (activity2 !is Footprint_Screen) {
                if (GlobalAccess.getInstance().isAllowed("FootPrint.Access")) {
                    startActivity(Intent(this, Footprint_Screen::class.java))
                    return
                }
            }
        }

        // Reached only when no earlier branch has returned. Logout closes the menu before asking
        // for confirmation.
        if (resultlowercase.contains("logout")) {
            closeMenu()
            showLogoutDialog()
        } else if (resultlowercase.contains("home") && activity2 !is Dashboard_Screen) {
            startActivity(Intent(this, Dashboard_Screen::class.java))
        } else {
            Toast.makeText(
                applicationContext, ScmAppSettings.utilities.noMatchesMessage
                        + resultlowercase, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * When remote config isn't ready, the callback runs at once. Otherwise it runs after the
     * fetch, unless an update is required. With the upgrade flag true, a remote code of 19 shows
     * the update prompt and skips the callback, while 18 runs the callback.
     */
    fun checkVersionThenRun(callback: () -> Unit) {
        try {
            if (!isRemoteConfigReady) {
                callback()
            } else {
                val remoteConfig = RemoteConfigHelper()

                remoteConfig.fetchConfigWithCallback {
                    val versionCode = remoteConfig.getLong("versioncode_And")
                    val isUpgradeRequired = remoteConfig.getBoolean("isUpgradeReguired_And")

                    Log.e(
                        "  " + this.javaClass.simpleName,
                        "Current APP Version " + 18
                    )
                    Log.e(
                        " remote config " + this.javaClass.simpleName,
                        "Settled Version $versionCode"
                    )
                    Log.e(
                        "remote config " + this.javaClass.simpleName,
                        "Version Upgrade Required$isUpgradeRequired"
                    )

                    // The fixed value 18 is compared with versioncode_And. isRemoteConfigReady is
                    // checked again because the fetch finishes later and the flag may have
                    // changed.
                    if (isUpgradeRequired && versionCode != 18L && isRemoteConfigReady) {
                        promptUpdate()
                    } else {
                        callback()
                    }
                }
            }
        } catch (e: Exception) {
            callback()
        }
    }

    private fun promptUpdate() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.update_available_title))
        builder.setMessage("A newer version of this app is now available.")
            .setCancelable(true)
            .setPositiveButton("Update") { _, _ -> openPlayStore() }
        val alert = builder.create()
        // The dialog-level setCancelable(false) applied after create() overrides the builder's
        // setting. Back and outside touches don't close it; only Update does, by opening the
        // store.
        alert.setCancelable(false)
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }



    /**
     * The listener given to loginTask. Only onMessage acts, by logging the tag and message; the
     * other callbacks ignore their results.
     */
    private var responseListener: ApiCallback = object : ApiCallback {
        override fun onError(result: String?, requestType: String) {
        }

        override fun onJsonError(error: JSONException?, message: String) {
        }

        override fun onMessage(
            message: String,
            requestTag: String,
            statusCode: Int,
            appData: ApiResponse?
        ) {
            AppLog.error(
                TAG,
                "Internal server error" + requestTag + " message" + message
            )
        }

        override fun onSuccess(finalBody: ApiResponse?, responseTakenTime: String) {

        }
    }


    fun showCustomMessage(recordId: Int) {
        // Uses the defaults: no existing account, no listener, and column index -1.
        showCustomMessage(recordId, false, null)
    }

    fun showCustomMessage(recordId: Int, isAccountExist: Boolean, ibListener1: MenuPopupBuilder.MenuItemClickListener?) {
        showCustomMessage(recordId, isAccountExist, ibListener1, -1)
    }


    fun showCustomMessage(
        recordId: Int,
        isAccountExist: Boolean,
        ibListener: MenuPopupBuilder.MenuItemClickListener?,
        columnIndex: Int
    ) {
        try {
            // In the classic UI this returns before anything is built.
            if (!com.solsavo.scm_mobile.utilities.SCMUtils.isModernUiEnabled()) {
                return
            }
            // The connection layout is switched before the popup builder is attached to
            // main_header_ll.
            updateConnectionLayout()
            MenuPopupBuilder(
                this, findViewById<LinearLayout>(R.id.main_header_ll),
                recordId,
                language,
                dbHelper,
                storage,
                isAccountExist,
                ibListener,
                columnIndex
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private fun updateConnectionLayout() {
        try {
            // Both casts require the layouts to exist. If either is missing, the exception is
            // caught and printed and nothing changes.
            val layout = findViewById<View>(R.id.connected_layout) as RelativeLayout
            val mainLayout = findViewById<View>(R.id.not_connected_layout) as RelativeLayout

            if (com.solsavo.scm_mobile.utilities.SCMUtils.isModernUiEnabled()) {
                mainLayout.visibility = View.VISIBLE
                layout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasPvAccess(): Boolean {
        // Delegates to isEmptyOrContains with "PV", the same test used for the other modules.
        return com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.isEmptyOrContains(moduleList, "PV")
    }

    private fun loadPermissions(moduleSettings: String?) {
        // splitToList turns the stored settings string into moduleList. The three flags then use
        // the same helper with "E", "W" and "G".
        moduleList =
            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.splitToList(moduleSettings)
        hasElectricAccess = com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.isEmptyOrContains(moduleList, "E")
        hasWaterAccess = com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.isEmptyOrContains(moduleList, "W")
        hasGasAccess = com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.isEmptyOrContains(moduleList, "G")
    }

    fun loadTheme(): String {
        // Requires storage. onCreate calls this and discards the result.
        return storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.defaultPackageKey)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: storage and dbHelper must exist before the language, labels and
        // module settings below are read.
        super.onCreate(savedInstanceState)
        globalAccess = GlobalAccess.getInstance()
        storage = SharedprefStorage.getInstance(this)
        dbHelper = ScmDBHelper.getInstance(this)
        language = storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.languageCodeKey)
        // When no language is stored, "EN" is saved for later reads. This instance's language
        // field stays empty until initActivity reads it again.
        if (language!!.isEmpty()) {
            storage?.putString(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.languageCodeKey, "EN")
        }
        AppLog.error(TAG, "SCreen Activity  creating base instanc")
        // The alert header and OK label are cached once here and reused by showDisclaimer.
        headerText = dbHelper?.getLabelText(getString(R.string.lbl_alert), language)
        okText = dbHelper?.getLabelText(getString(R.string.lbl_Ok), language)
        moduleSettings = storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.moduleSettingsKey)
        loadPermissions(moduleSettings)
        hasPvAccess()
        loadTheme()
        loginTask = object : LoginService(LoginParser(), responseListener) {}

        // The current default handler is passed in for wrapping. The handler is installed only
        // when a data helper exists and getIsExternalCrashLog isn't "true", ignoring case. Each
        // qualifying onCreate wraps whichever handler is current at that moment.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (GlobalAccess.getInstance()
                .getDataHelper() != null && !GlobalAccess.getInstance().getDataHelper().getIsExternalCrashLog()
                .toBoolean()
        ) {
            val crashHandler = CrashHandler(this, defaultHandler)
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        // The callback is empty, so the only effect here is a possible update prompt.
        checkVersionThenRun {}

        // Created last, so queued loading dialogs can only be added once onCreate has finished.
        dialogs = Vector<Dialog>()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.error(TAG, "onDestroyed called")
        // Closes the database through the helper obtained in onCreate, which is required to be
        // non-null.
        dbHelper!!.closeDatabase()
    }

    override fun onPause() {
        super.onPause()
        AppLog.error(TAG, "onPause called $isRestarting")
        // The session timer starts unless no user id is stored or a restart is in progress. A null
        // value reaches here as the four-character "null", which also starts it.
        if (storage?.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.userIdKey).toString().length != 0 && !isRestarting) {
            globalAccess?.startSessionTimer()
        }
        val info: ActivityInfo =
            packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        // Records this screen's class name as the pending title. The next onResume compares its
        // own name against it.
        com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.setPendingTitle(info.name)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        applyToolbarColor()
    }

    override fun onResume() {
        super.onResume()
        AppLog.error(
            TAG,
            "onResume called $isRestarting"
        )
        AppLog.error(
            "Current_Activity:",
            "(" + this.javaClass.simpleName + ".java:" + 0 + ")"
        )
        // The restart flag lasts one pause/resume cycle and is cleared here.
        if (isRestarting) {
            isRestarting = false
        }
        if (storage?.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.userIdKey).toString().length != 0) {
            globalAccess?.startSessionTimer()
        }
        // GlobalAccess gets this activity to resume its session.
        globalAccess?.resumeSession(this)
        val info: ActivityInfo =
            packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)


        com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.setPendingLabel(info.name)
        // Audit runs only when the resumed screen differs from the one last paused. For example,
        // pausing a dashboard and resuming billing sends audit; resuming the same screen after a
        // dialog sends nothing.
        if (!com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.pendingLabel.equals(
                "",
                ignoreCase = true
            ) && !com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.pendingLabel
                .equals(
                    com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.pendingTitle,
                    ignoreCase = true
                )
        ) {
            // Both the login token and the value under nullString must be non-empty before audit
            // information is sent.
            if (storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.loginTokenKey).length != 0 && storage!!.getValue(
                    com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.nullString
                ).length != 0
            ) {
                if (loginTask != null) {
                    loginTask!!.setAuditInformation(
                        "SET_AUDIT_TAG",
                        storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.userIdKey),
                        storage!!.getValue("ScreenResolution"),
                        storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.accountNumberPrefKey),
                        "" + Utils.getPageIdForTitle(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.pendingLabel),
                        com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.pendingLabel,
                        resources.configuration.locale.country,
                        resources.configuration.locale.displayCountry
                    )
                }
            }
        }
        // Reapplied on each resume, so a colour changed while the screen was hidden appears on
        // return.
        applyToolbarColor()
    }

    override fun onStop() {
        super.onStop()
        if (gpsPopupListener != null) gpsPopupListener!!.onDismiss()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
    }

    /**
     * Notifies the server in the background on logout. The return value is the result field, which
     * stays empty, so the web-service reply is not used.
     */
    inner class LogoutTask() : AsyncTask<Void?, Void?, String?>() {
        private var result: String? = ""
        override fun doInBackground(vararg p0: Void?): String? {
            val selecetedModulePlaceHolder = StringBuffer()
            // Each comma-separated selected module gets a "Module" prefix and a trailing comma.
            // The substring below drops the final comma; for example, "1,3" becomes
            // "Module1,Module3".
            val moduleList = storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.selectedModulesKey)
                .split(",").toTypedArray()
            for (i in moduleList.indices) {
                selecetedModulePlaceHolder.append("Module" + moduleList[i] + ",")
            }
            var selectedModulesforServiceCall =
                selecetedModulePlaceHolder.toString()
            selectedModulesforServiceCall = selectedModulesforServiceCall.substring(
                0,
                selectedModulesforServiceCall.length - 1
            )
            WebServices.getCustomerDashboardOrderDetail(
                storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.userIdKey), "1", selectedModulesforServiceCall,
                storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.loginTokenKey),
                storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.accountNumberPrefKey),
                storage!!.getValue(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.zipCodeKey)
            )
            return result
        }

        override fun onPreExecute() {
            // The loading indicator uses the application context, since this activity may already
            // be finishing.
            LoadingDialog.showLoading(applicationContext)
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            LoadingDialog.hideLoading()
            // The session code, token and user id are blanked, and the shared cache is cleared,
            // once the call completes.
            storage?.putString("sessioncode", "")
            storage?.putString(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.loginTokenKey, "")
            storage?.putString(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.userIdKey, "")
            GlobalAccess.getInstance().cache.clear()
        }
    }

    /**
     * These values are shared by every instance. isRemoteConfigReady decides whether
     * checkVersionThenRun fetches anything, and errorDialog holds the single network-error dialog.
     */
    companion object {
        val TAG = "BaseActivity"
        var isRemoteConfigReady: Boolean = false
        var isLaunching: Boolean = false
        var isLoginScreen: Boolean = false
        private var errorDialog: AlertDialog? = null
    }

    fun getGlobalAccess(): GlobalAccess? {
        return globalAccess
    }



    fun hasElectricAccessValue(): Boolean {
        // Each access flag is true until onCreate's loadPermissions evaluates the module list.
        return hasElectricAccess
    }
    fun hasWaterAccessValue(): Boolean {
        return hasWaterAccess
    }

    fun hasGasAccessValue(): Boolean {
        return hasGasAccess
    }
}
