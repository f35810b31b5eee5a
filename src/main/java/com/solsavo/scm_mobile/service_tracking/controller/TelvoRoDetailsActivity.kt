/*
 * Shows one tracked service request in detail: the request passed in the intent is fetched through
 * TrackingPresenter, and the first returned detail record fills the request ID, category, date,
 * title, summary, HTML message, status and first attachment. onCreate reads the mode and saved
 * request and builds the status map before the fetch, because the mode picks the toolbar title and
 * is sent with the request, and the status text is looked up when the reply arrives. Replies come
 * back through the ApiCallback methods, which hide the loading dialog. Tapping the attachment
 * opens a full-screen viewer for images, videos or other files.
 */
package com.solsavo.scm_mobile.service_tracking.controller

import constants.ApiConstants
import app.base.BaseActivity
import app.fragment.ApiCallback
import response.ApiResponse
import app.util.AppLog
import app.util.DateUtils
import app.util.Utils
import androidx.core.content.ContextCompat
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import ui.bindings.ActivityDetailsBinding
import ui.bindings.HeaderBinding
import com.solsavo.scm_mobile.R
import model.InboxDetailData
import network.MessageResponse
import com.solsavo.scm_mobile.service_tracking.constants.ServiceConstants
import com.solsavo.scm_mobile.service_tracking.interactor.TrackingInteractor
import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest
import com.solsavo.scm_mobile.service_tracking.presenter.TrackingPresenter
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import java.net.URLDecoder
import org.json.JSONException

/**
 * Acts as the presenter's ApiCallback, so fetch results arrive in onSuccess or onMessage on this
 * activity.
 */
class TelvoRoDetailsActivity : BaseActivity(), ApiCallback {

    private lateinit var binding: ActivityDetailsBinding
    private lateinit var toolbarBinding: HeaderBinding
    private lateinit var presenter: TrackingPresenter
    private lateinit var savedRequest: SavedRequest
    /**
     * Both progress bars are assigned only when an attachment dialog opens and are replaced by
     * each new dialog; the chrome client and video listeners write to whichever dialog set them
     * last.
     */
    private lateinit var mProgressBarRate: ProgressBar
    private lateinit var mProgressBarHorizontal: ProgressBar
    /**
     * Maps a template type ID, as a string, to its status text; filled once in populateMessages
     * and read in bindDetails.
     */
    private val messageTexts = HashMap<String, String>()
    /**
     * Holds 1 until readIntentMode replaces it with the intent extra or
     * ServiceRequestActivity.initialModeValue.
     */
    private var currentMode = 1

    /**
     * Builds the status lookup; several IDs share one text, so changing a string resource changes
     * every status mapped to it.
     */
    private fun populateMessages() {
        messageTexts["314"] = resources.getString(R.string.srch)
        messageTexts["313"] = resources.getString(R.string.src)
        messageTexts["315"] = resources.getString(R.string.sricd)
        messageTexts["337"] = resources.getString(R.string.scc)
        messageTexts["328"] = resources.getString(R.string.d)
        messageTexts["329"] = resources.getString(R.string.ds)
        messageTexts["334"] = resources.getString(R.string.psp)
        messageTexts["306"] = resources.getString(R.string.msn)

        messageTexts["254"] = resources.getString(R.string.eo)
        messageTexts["255"] = resources.getString(R.string.deo)
        messageTexts["326"] = resources.getString(R.string.deo)
        messageTexts["302"] = resources.getString(R.string.iw)

        messageTexts["305"] = resources.getString(R.string.mtai)
        messageTexts["303"] = resources.getString(R.string.mtai)
        messageTexts["333"] = resources.getString(R.string.saa)

        // Key 326 is already set above; this later assignment replaces it, so a 326 template shows
        // the oocd text.
        messageTexts["326"] = resources.getString(R.string.oocd)
        messageTexts["327"] = resources.getString(R.string.d)
        messageTexts["335"] = resources.getString(R.string.status_335)
        messageTexts["331"] = resources.getString(R.string.pms)
    }

    private fun setupBackButton() {
        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * The title is read from dbHelper's config in the current language: the inbox label when the
     * mode equals the initial mode, otherwise the sent label. It depends on readIntentMode having
     * run first.
     */
    private fun updateToolbarTitle() {
        val initialMode = ServiceRequestActivity.initialModeValue
        if (currentMode == initialMode)
            toolbarBinding.titleOne.text = dbHelper!!.getConfigValue(getString(R.string.inbox), language)
        else
            toolbarBinding.titleOne.text = (dbHelper!!.getConfigValue(getString(R.string.sent), language))
    }

    private fun setupToolbarBack() {
        toolbarBinding.headerFive.setOnClickListener { onBackPressed() }
    }

    /**
     * Fills the screen from one detail record plus savedRequest. onSuccess copies the record's
     * first topic into savedRequest before calling this, so the status reflects the fetched
     * template type ID, not the one passed in the intent.
     */
    private fun bindDetails(inboxDetail: InboxDetailData) {

        binding.tvRequestId.text = savedRequest.getRequestId()
        binding.tvCategory.text = savedRequest.getCategoryName()
        // Parses the sent time as a date-time with milliseconds and shows it as month/day/year
        // with a 12-hour clock and AM/PM.
        binding.tvSentOn.text = DateUtils.reformatDate(
            inboxDetail.getSentOn(),
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "MM/dd/yyyy h:mm a"
        )

        if (SCMUtils.isNullOrBlankString(inboxDetail.getTitleText()))
            binding.tvTitle.text = ""
        else
            binding.tvTitle.text = inboxDetail.getTitleText()

        if (SCMUtils.isNullOrBlankString(inboxDetail.getSummaryText()))
            binding.tvSummary.text = ""
        else
            binding.tvSummary.text = inboxDetail.getSummaryText()

        // The message arrives URL-encoded; it is decoded as UTF-8 first and the result is rendered
        // as HTML. From Android N the legacy flag is passed explicitly, and older versions use the
        // one-argument form.
        if (SCMUtils.isNullOrBlankString(inboxDetail.encodedMessage))
            binding.tvMessage.text = ""
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                binding.tvMessage.text =
                    Html.fromHtml(
                        URLDecoder.decode(inboxDetail.encodedMessage, "UTF-8"),
                        Html.FROM_HTML_MODE_LEGACY
                    )
            else
                binding.tvMessage.text = Html.fromHtml(
                    URLDecoder.decode(inboxDetail.encodedMessage, "UTF-8"))
        }

        // Template type IDs with no entry in messageTexts fall back to the oro string.
        if (messageTexts.containsKey(savedRequest.getTemplateTypeId()))
            binding.tvStatus.text = messageTexts[savedRequest.getTemplateTypeId()]
        else
            binding.tvStatus.text = resources.getString(R.string.oro)

        // Attachment section
        if (inboxDetail.attachments != null && inboxDetail.attachments.size > 0) {
            binding.tvAttachment.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))

            // Names of 27 characters or more are shortened to their first 27 characters followed
            // by everything from the first dot. For example, 30 letters plus ".pdf" (34
            // characters) becomes 27 letters plus ".pdf", 31 characters. Shorter names are shown
            // as they are.
            if (inboxDetail.attachments[0].getAttachmentName() != null && inboxDetail.attachments[0].getAttachmentName().length >= 27 ){
                if (inboxDetail.attachments[0].getAttachmentName().indexOf(".", 0,false) != 0) {
                    val first30 = inboxDetail.attachments[0].getAttachmentName().substring(0, 27)
                    val dotAndAfter =
                        inboxDetail.attachments[0].getAttachmentName().substring(inboxDetail.attachments[0].getAttachmentName().indexOf(".", 0,false), inboxDetail.attachments[0].getAttachmentName().length)
                    binding.tvAttachment.text = "$first30$dotAndAfter"
                }else{
                    // When the name starts with a dot, only its first 27 characters are kept and
                    // nothing is appended.
                    val dotAndAfter =
                        inboxDetail.attachments[0].getAttachmentName().substring(0, 27)
                    binding.tvAttachment.text = dotAndAfter
                }
            }else{
                binding.tvAttachment.text = inboxDetail.attachments[0].getAttachmentName()
            }

            binding.tvAttachment.setOnClickListener {
                showAttachmentDialog(inboxDetail.attachments[0])
            }
        }
    }

    /**
     * Translates the content layout's views, then sets the three field labels from dbHelper's
     * config with ": " appended. An exception is printed, and labels not yet set keep their layout
     * text.
     */
    private fun setupLabels() {
        try {
            val globalAccess = GlobalAccess.getInstance()!!
            globalAccess.translateViews(binding.contentLayout)
            binding.tvRequestIdLabel.text=  dbHelper!!.getConfigValue(getString(R.string.request_id), language)+": "
            binding.tvCategoryLabel.text =  dbHelper!!.getConfigValue(getString(R.string.category), language)+": "
            binding.tvSentOnLabel.text =  dbHelper!!.getConfigValue(getString(R.string.sent_on), language)+": "
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drives the dialog's progress bars from the WebView's load progress: below 100 the horizontal
     * bar is shown at that value, and at 100 both bars are hidden. It is attached only in
     * showAttachmentDialog, after both bar fields are assigned.
     */
    private inner class ProgressWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, progress: Int) {

            try {

                if (progress == 100) {
                    mProgressBarRate.visibility = View.GONE
                }
                mProgressBarHorizontal.progress = progress

                if (progress == 100) {
                    mProgressBarHorizontal.visibility = View.GONE
                } else {
                    mProgressBarHorizontal.visibility = View.VISIBLE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            super.onProgressChanged(view, progress)
        }

    }

    /**
     * Builds a no-title dialog sized to the full screen that closes on back, on a touch outside or
     * on its close button. Images and files that are neither image nor video load in the WebView;
     * videos play in a VideoView added to the dialog's linear layout, which is shown in place of
     * the WebView. Only a missing resource is caught.
     */
    private fun showAttachmentDialog(result: MessageResponse.AttachmentData) {
        try {

            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            // The screen width and height become the dialog window's size, together with the
            // fullscreen flag.
            val screenWidth = wm.defaultDisplay.width
            val screenHeight = wm.defaultDisplay.height

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.webview_dialog_advance)
            dialog.setCanceledOnTouchOutside(true)

            mProgressBarRate = dialog.findViewById(R.id.progress_bar)
            mProgressBarHorizontal = dialog.findViewById(R.id.progressbar)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window!!.attributes)
            lp.width = screenWidth
            lp.height = screenHeight
            dialog.window!!.attributes = lp
            dialog.window!!
                .setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            val acClose = dialog.findViewById<TextView>(R.id.btn_close)
            acClose.setOnClickListener {
                dialog.dismiss()
            }
            val linearLayout = dialog.findViewById<LinearLayout>(R.id.used_before_layout)
            val webView = dialog.findViewById<WebView>(R.id.wv_terms_condition)
            webView.setBackgroundColor(Color.WHITE)
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = true
            webView.settings.setSupportZoom(true)
            webView.settings.allowFileAccess = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.useWideViewPort = true
            webView.webChromeClient = ProgressWebChromeClient()
            webView.webViewClient = WebViewClient()
            // Only the last assignment stays, so UrlOverrideClient is the WebView's active client.
            webView.webViewClient = UrlOverrideClient()
            if (result.isImage()) {
                webView.visibility = View.VISIBLE
                linearLayout.visibility = View.GONE
                mProgressBarRate.visibility = View.VISIBLE
                mProgressBarHorizontal.visibility = View.VISIBLE
                // Images load through a resized URL whose width comes from the image_width integer
                // resource.
                if(result.getAttachmentName().contains("&Path=Notification"))
                    webView.loadUrl(Utils.buildResizedImageUrl(result.getAttachmentName(), "Notification", resources.getInteger(R.integer.image_width)))
                else
                    webView.loadUrl(Utils.buildResizedImageUrl(result.getAttachmentName(), "Notification", resources.getInteger(R.integer.image_width)))

            } else if (result.isVideo()) {
                webView.visibility = View.GONE
                linearLayout.visibility = View.VISIBLE

                val relativeLayout = RelativeLayout(this)
                relativeLayout.setBackgroundColor(Color.WHITE)

                // Inside a white RelativeLayout, the video fills the layout with a 2-pixel margin,
                // and a 200-by-200 replay image and a large percentage label are centred on top of
                // it; both start hidden.
                val videoView = VideoView(this)

                val replyImage = ImageView(this)

                val textView = TextView(this)
                textView.setTextColor(Color.WHITE)
                textView.textSize = 50f

                replyImage.visibility = View.GONE
                textView.visibility = View.GONE


                // now define the layout for the videoView
                // put the videoview in the center of the parent(relativelayout in this case)
                val relativeLayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                // In RelativeLayout, -1 is the value for true, so this rule centres the view in
                // its parent.
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                relativeLayoutParams.setMargins(2, 2, 2, 2)
                relativeLayout.addView(videoView, relativeLayoutParams)

                val imgrelativeLayoutParams =
                    RelativeLayout.LayoutParams(
                        200, 200
                    )
                imgrelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                relativeLayout.addView(replyImage, imgrelativeLayoutParams)

                val liparams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                liparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                relativeLayout.addView(textView, liparams)

                // Media Controller
                val mediaController = MediaController(this)
                mediaController.setAnchorView(videoView)
                // The video URL comes from buildImageUrl without resizing, and the media
                // controller anchored to the VideoView gives the play and seek controls.
                val url = Utils.buildImageUrl(result.getAttachmentName(), "Notification")
                val uri = Uri.parse(url)
                AppLog.debug(BaseActivity.TAG, "Video url $url")
                videoView.setMediaController(mediaController)
                videoView.setVideoURI(uri)
                videoView.isClickable = true
                videoView.setSoundEffectsEnabled(true)
                mProgressBarRate.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                // Playback starts as soon as the media is prepared. Each buffering update hides
                // the spinner and, below 100 percent, shows the percentage label and the
                // horizontal bar at that value; at 100 both are hidden.
                videoView.setOnPreparedListener { mediaPlayer ->
                    mediaPlayer.start()
                    mProgressBarRate.visibility = View.VISIBLE
                    mediaPlayer.setOnBufferingUpdateListener { mp, percent ->
                        mProgressBarRate.visibility = View.GONE
                        if (percent == 100) textView.visibility =
                            View.GONE else {
                            textView.visibility = View.VISIBLE
                            textView.text = "$percent%"
                        }
                        mProgressBarHorizontal.progress = percent
                        if (percent == 100) mProgressBarHorizontal.visibility =
                            View.GONE else mProgressBarHorizontal.visibility = View.VISIBLE
                    }
                    // When playback ends, the replay image appears; tapping it restarts the same
                    // player and hides the image again.
                    mediaPlayer.setOnCompletionListener { mp ->
                        replyImage.visibility = View.VISIBLE
                        replyImage.setOnClickListener {
                            mediaPlayer.start()
                            replyImage.visibility = View.GONE
                        }
                    }
                }
                // add the parent view to the dialog layout
                val dialogResultData =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                linearLayout.addView(relativeLayout, dialogResultData)
            } else {
                webView.visibility = View.VISIBLE
                linearLayout.visibility = View.GONE
                mProgressBarRate.visibility = View.VISIBLE
                mProgressBarHorizontal.visibility = View.VISIBLE
                webView.loadUrl(Utils.buildImageUrl(result.getAttachmentName(), "Notification"))
            }

            dialog.show()
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Returning false makes the WebView load every link itself instead of handing it to another
     * app.
     */
    private inner class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            return false
        }
    }

    /**
     * The cast fails if the intent has no serializable extra of this type under "submitsavedata".
     */
    private fun readSavedRequest() {
        savedRequest = intent.getSerializableExtra("submitsavedata") as SavedRequest
    }

    /**
     * An intent without the mode extra leaves the mode at ServiceRequestActivity.initialModeValue.
     */
    private fun readIntentMode() {
        try {
            val intent = intent
            currentMode = intent.getIntExtra(
                ServiceRequestActivity.callForKey,
                ServiceRequestActivity.initialModeValue
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the loading dialog, which onSuccess or onMessage hides. A blank stored account number
     * or user ID is sent as "0", and the request is tagged with the tracking details tag that
     * onSuccess checks.
     */
    private fun requestTrackingDetails() {
        LoadingDialog.showLoading(this)
        val accountNumber =
            if (SCMUtils.isNullOrBlankString(storage!!.getValue(ScmAppSettings.getAccountNumberKey())))
                "0"
            else storage!!.getValue(
                ScmAppSettings.getAccountNumberKey()
            )
        val userId = if (SCMUtils.isNullOrBlankString(storage!!.getValue(ScmAppSettings.getUserIdKey())))
            ("0")
        else storage!!.getValue(ScmAppSettings.getUserIdKey())
        presenter.getTrackingDetails(
            ServiceConstants.serviceConstantsHolder.getTrackingDetailsTag(),
            accountNumber,
            userId,
            language!!,
            savedRequest.getRequestId(),
            currentMode,
        )
    }

    /**
     * Must run before requestTrackingDetails, which calls the presenter.
     */
    private fun initPresenter() {
        presenter = TrackingPresenter(TrackingInteractor(), this)
    }

    override fun onJsonError(e: JSONException?, requestTag: String?) {}

    override fun onError(message: String?, requestTag: String?) {}

    /**
     * A message equal to ApiConstants.NETWORK_ERROR, ignoring case, triggers the base
     * network-error handling; any other message is shown in an alert.
     */
    override fun onMessage(message: String, requestTag: String, error_code: Int, appData: ApiResponse?) {
        LoadingDialog.hideLoading()
        if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) postNetworkError(this)
        else Utils.showUpdateAlert(this, message)
    }
    override fun onSuccess(result: ApiResponse?, requestTag: String?) {
        LoadingDialog.hideLoading()

        // An unsuccessful reply, or one without a tag, shows its server message and stops.
        if (result == null || requestTag == null || !result.isSuccess()) {
            Utils.showUpdateAlert(this, result!!.getMessage())
            return
        }
        if (requestTag == ServiceConstants.serviceConstantsHolder.getTrackingDetailsTag()) {
            // The data is cast to a list of detail records and only the first is used; an empty
            // list leaves the screen unfilled.
            val response = result.getData() as ArrayList<InboxDetailData>
            if (response.size > 0) {
                // The first topic's name and template type ID overwrite savedRequest's values, so
                // the status lookup in bindDetails uses the fetched ID.
                if(response[0].getTopics() != null && response[0].getTopics().size > 0) {
                    val topicCode = (response[0].getTopics()[0] as MessageResponse.TopicData).getTopicName()
                    savedRequest.setTopicName(topicCode)
                    val topicId = (response[0].getTopics()[0] as MessageResponse.TopicData).getTemplateTypeId()
                    savedRequest.setTemplateTypeId(topicId)
                }
                bindDetails(response[0])
            }
        }
    }

    /**
     * The order matters: the mode and saved request are read before the title is set and the fetch
     * is sent, and messageTexts is filled before any reply can reach bindDetails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailsBinding.inflate(layoutInflater)
        toolbarBinding = HeaderBinding.bind(binding.root)
        setContentView(binding.root)
        readIntentMode()
        populateMessages()
        readSavedRequest()
        updateToolbarTitle()
        setupToolbarBack()
        initPresenter()
        requestTrackingDetails()
        setupLabels()
        setupBackButton()
    }
}
