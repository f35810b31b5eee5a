/*
 * Runs a full-screen maintenance notice that the user cannot cancel. bindViews loads the first
 * stored ErrorMessage from the database and dismisses at once when there is none or it is
 * inactive; otherwise it shows either the scheduled window through showMaintenanceDetails or a
 * retry button. Retry calls requestMaintenanceStatus, whose LoginService reply comes back through
 * this fragment's ApiCallback methods: errors and a still-active status restore the retry button
 * through showContent, while an inactive status shows the detail text and dismisses after half a
 * second. maintenanceData is the shared state those callbacks replace and isMaintenanceActive
 * reads.
 */
package ui.maintenance

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import response.ApiResponse
import com.google.android.material.snackbar.Snackbar
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.login.model.parser.LoginParser
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import entity.ErrorMessage
import app.fragment.ApiCallback
import app.login.LoginService
import org.json.JSONException
import app.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MaintenanceDialogFragment : DialogFragment() ,ApiCallback{
    private var titleText: TextView? = null
    private var refreshText: TextView? = null
    private var dateText: TextView? = null
    private var detailText: TextView? = null
    private var timeContainer: View? = null
    private var progressBar: ProgressBar? = null
    private var retryButton: View? = null
    private var snackbarAnchor: View? = null
    private val prefs by lazy {
        SharedprefStorage.getInstance(GlobalAccess.getInstance().applicationContext)
    }
    /**
     * Created on first use, which is the first retry tap, with this fragment as the callback that
     * receives the site status reply.
     */
    private val  presenter by lazy { LoginService(
        LoginParser(), this) }

    /**
     * Starts as the database copy read in bindViews and is replaced by each ErrorMessage returned
     * for MAINTAINANCE_TAG.
     */
    private var maintenanceData: ErrorMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MaintenanceFullScreenActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_maintenance, container, false)
        bindViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the full-screen size and flags are reapplied each time the
        // dialog becomes visible.
        dialog?.let { dialog ->
            val params = WindowManager.LayoutParams().apply {
                copyFrom(dialog.window?.attributes)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                horizontalMargin = -10f
                verticalMargin = -10f
            }

            // With both cancel paths off, back presses and outside taps leave the dialog up; the
            // dismiss() calls in this class are what close it.
            dialog.setCancelable(false) // Prevent the dialog from being dismissed
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.attributes = params
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

        }
    }

    private fun bindViews(view: View?) {
        titleText = view?.findViewById(R.id.maintenanceTitle)
        refreshText = view?.findViewById(R.id.tvReftresh)
        dateText = view?.findViewById(R.id.maintenanceDateText)

        detailText = view?.findViewById(R.id.detailText)
        timeContainer = view?.findViewById(R.id.timeContainer)
        progressBar = view?.findViewById(R.id.progressBar)
        retryButton = view?.findViewById(R.id.retryButton)
        snackbarAnchor = view?.findViewById(R.id.content_wrapper)
        // Each localized string replaces the layout's text only when it is non-empty, so a missing
        // translation keeps the layout default.
        var titleCode = SCMUtils.getLocalizedResource(R.string.maintenance)
        if (!titleCode.isEmpty()) {
            titleText?.text = SCMUtils.getLocalizedResource(R.string.maintenance)
        }

        var titleDate= SCMUtils.getLocalizedResource(R.string.this_is_expected_last)
        if (!titleDate.isEmpty()) {
            dateText?.text = SCMUtils.getLocalizedResource(R.string.this_is_expected_last)
        }
        var tiltDetail= SCMUtils.getLocalizedResource(R.string.maintenance_soon)
        if (!tiltDetail.isEmpty()) {
            detailText?.text = SCMUtils.getLocalizedResource(R.string.maintenance_soon)
        }
        var tiltRef= SCMUtils.getLocalizedResource(R.string.reftresh)
        if (!tiltRef.isEmpty()) {
            refreshText?.text = SCMUtils.getLocalizedResource(R.string.reftresh)
        }

        // Read synchronously here, so the dialog decides right away whether to stay open.
        val maintenanceViewModel =
                ScmDBHelper.buildDatabase(GlobalAccess.getInstance().applicationContext).getFirstErrorMessage()

        maintenanceData = maintenanceViewModel // Store it for later use
        retryButton?.setOnClickListener {
            retryButton?.visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
            requestMaintenanceStatus()
        }
        refreshText?.setOnClickListener {
            dismiss()
        }
        // No stored message or an inactive one closes the dialog before the view is even returned.
        // With details, the schedule view is shown and the refresh text closes the dialog; without
        // them, refresh is hidden and the user gets the retry button instead.
        if (maintenanceViewModel == null || !maintenanceViewModel.isMaintenanceActive()) {
            dismiss()
        } else {
            if (maintenanceViewModel.hasDetails()) {
                showMaintenanceDetails()
            } else {
                refreshText?.visibility = View.GONE
                detailText?.visibility = View.VISIBLE
                timeContainer?.visibility = View.VISIBLE
                showContent()
            }
        }
    }

    private fun requestMaintenanceStatus() {
        // The default offset the splash screen stored, as it sends it for the same request.
        val offset = SharedprefStorage.getInstance(context)
            .getValue(ScmAppSettings.utilities.configValueKey)
        val dateTime = SharedprefStorage.getInstance(context)
            .getValue(ScmAppSettings.utilities.maintenanceUpdatedDateKey)
        // The tag must match the string onSuccess checks, or a successful reply is ignored.
        presenter.getSiteStatus("MAINTAINANCE_TAG", offset, dateTime)
    }

    private fun isMaintenanceActive():Boolean{
        // A null maintenanceData counts as inactive.
        return maintenanceData?.isMaintenanceActive() == true
    }

    private fun showMaintenanceDetails() {
        timeContainer?.visibility = View.GONE
        detailText?.visibility = View.GONE
        retryButton?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        refreshText?.visibility = View.VISIBLE
        val expectedPrefix = SCMUtils.getLocalizedResource(R.string.your_utility)
        val expectedBack = SCMUtils.getLocalizedResource(R.string.sus_maintenance)

        try {
            // Stored dates are parsed as 24-hour US-locale text, while display uses the user's
            // DATE_FORMAT preference and a 12-hour clock in the device locale.
            val sourceSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val datePartSdf = SimpleDateFormat(prefs.getValue("DATE_FORMAT"), Locale.getDefault())
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            val parsedDate = sourceSdf.parse(maintenanceData!!.maintainanceDate)
            val datePart = datePartSdf.format(parsedDate)
            val startTime = timeFormat.format(parsedDate).uppercase(Locale.getDefault())

            val calendar = Calendar.getInstance()
            calendar.time = parsedDate
            var endTime = timeFormat.format(parsedDate).uppercase(Locale.getDefault())
            var duration = ""

            // Worked example: a time part of 14:30:00 with a duration of 90 gives startTime 02:30
            // PM and endTime 04:00 PM, and duration becomes the end date in DATE_FORMAT. A
            // duration of zero or less leaves endTime equal to startTime and duration empty.
            val durationMin = SCMUtils.parseIntSafely(maintenanceData!!.maintainanceDuration)
            if (durationMin > 0) {
                calendar.add(Calendar.MINUTE, durationMin)
                endTime = timeFormat.format(calendar.time).uppercase(Locale.getDefault())
                duration = datePartSdf.format(calendar.time)
            }

            val fullText = SpannableString("$expectedPrefix $datePart, $startTime $expectedBack $duration, $endTime.")
            if (fullText.contains(datePart)) {
                val startIndex = fullText.indexOf(datePart)
                fullText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + datePart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (fullText.contains(startTime)) {
                val startIndex = fullText.indexOf(startTime)
                fullText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + startTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (fullText.contains(duration)) {
                val startIndex = fullText.indexOf(duration)
                fullText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + duration.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (fullText.contains(endTime)) {
                val startIndex = fullText.indexOf(endTime)
                fullText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + endTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The date text shows the stored maintainanceDate string unformatted after the
            // localized prefix.
            dateText?.text = "$expectedPrefix ${maintenanceData!!.maintainanceDate}"
        } catch (e: Exception) {
            // A parse failure, such as a date not in yyyy-MM-dd HH:mm:ss form, lands here after
            // the views were already hidden above, leaving only the refresh text visible.
            e.printStackTrace()
        }
    }

    private fun showContent() {
        // Ends a request: the spinner goes off and retry comes back on so the user can try once
        // more.
        progressBar?.visibility = View.GONE
        retryButton?.visibility = View.VISIBLE
    }

    private fun showMessage(message: String) {
        // The snackbar needs an anchor view; when the content wrapper was not found, a Toast
        // carries the message instead.
        if (snackbarAnchor != null) {
            val snack = Snackbar.make(snackbarAnchor!!, message, Snackbar.LENGTH_LONG)
            val view = snack.view
            // Red background with white text, wrapped to at most three lines.
            view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.alertRed, null))
            val text = view.findViewById<TextView>(R.id.snackbar_text)
            text?.maxLines = 3
            text?.setTextColor(ResourcesCompat.getColor(resources, R.color.white_ffffff, null))
            snack.show()
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * JSON and transport errors only restore the retry button and show no message.
     */
    override fun onJsonError(e: JSONException?, requestTag: String?) {
        showContent()
    }

    override fun onError(message: String?, requestTag: String?) {
        showContent()
    }

    /**
     * Server messages are shown to the user as well as re-enabling retry.
     */
    override fun onMessage(message: String, requestTag: String, statusCode: Int, appData: ApiResponse?) {
        showContent()
        showMessage(message)
    }

    override fun onSuccess(appData: ApiResponse?, requestTag: String?) {
        if (appData?.isSuccess == true) {
            if (requestTag == "MAINTAINANCE_TAG") {
                if (appData.data is ErrorMessage) {
                    // Stores the current UTC time as the last-updated value, which
                    // requestMaintenanceStatus sends with the next request.
                    SharedprefStorage.getInstance(context).putString(
                        ScmAppSettings.utilities.maintenanceUpdatedDateKey,
                        DateUtils.nowUtcWithMeridian()
                    )
                    maintenanceData = appData.data as ErrorMessage
                    // Still active: show the detail and re-enable retry. Ended: show the detail
                    // and close after 500 ms; with no anchor view the delayed dismiss is never
                    // posted.
                    if (isMaintenanceActive()) {
                        showMessage(maintenanceData!!.maintainanceDetail)
                        showContent()
                    } else {
                        showMessage(maintenanceData!!.maintainanceDetail)
                        snackbarAnchor?.postDelayed({ dismiss() }, 500L)
                    }
                }
            }
        } else {
            // A failed response restores retry and shows its error text only when one is present.
            showContent()
            appData?.errorMessage?.let { showMessage(it) }
        }
    }

}
