package app.demandresponse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.fragment.BaseFragment
import app.model.NavigationItem
import com.solsavo.scm_mobile.R

class DemandResponseInfoFragment : BaseFragment() {

    private var iconImage: ImageView? = null
    private var titleText: TextView? = null
    private lateinit var data: NavigationItem
    private lateinit var webview_text: WebView

    // This event fires 1st, before creation of fragment or any views
    // The onAttach method is called when the Fragment instance is associated with an Activity.
    // This does not mean the Activity is fully initialized.
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    // This event fires 2nd, before views are created for the fragment
    // The onCreate method is called when the Fragment instance is being created, or re-created.
    // Use onCreate for any standard setup that does not require the activity to be fully created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defines the xml file for the fragment
        val view = inflater.inflate(R.layout.demand_response_item, container, false)
        val bundle = arguments
        // The argument must be present and a NavigationItem. If the bundle or key is missing, the
        // cast of null throws.
        data =
            bundle?.getSerializable("DEMANDRESPONSEDATASET") as NavigationItem
        initViews(view)
        return view
    }

    /**
     * Must run after data is assigned; reading the lateinit earlier throws.
     */
    fun initViews(view: View) {
        iconImage = view.findViewById<ImageView>(R.id.icon_img_view)
        titleText = view.findViewById<TextView>(R.id.demand_txt_view)
        webview_text = view.findViewById<WebView>(R.id.demand_description)
        titleText?.text = data.title
        // span is used directly as a drawable resource id.
        iconImage?.setImageResource(data.span)
        val settings: WebSettings = webview_text.settings
        settings.javaScriptEnabled = true
        // subtitle is rendered as HTML markup, not plain text, with JavaScript enabled above.
        webview_text.loadData(data.subtitle, "text/html", "UTF-8")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
