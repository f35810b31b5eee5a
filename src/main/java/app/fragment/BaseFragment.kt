/*
 * Gives fragments shared access to the application object, preference storage, database helper,
 * language code and module list. It also offers helpers for the host activity's header and footer
 * and for message dialogs. Subclasses must call initDependencies before anything reads these
 * fields; if that call fails, the error is only printed and the fields stay null. Message dialogs
 * are recorded only after inflateContainer has created the dialog list, and dismissDialogs closes
 * the ones recorded so far.
 */
package app.fragment

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.AppLog
import com.solsavo.room.db.ScmDBHelper
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SharedprefStorage
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Vector

abstract class BaseFragment : Fragment() {

    private var globalAccess: GlobalAccess? = null

    var dbHelper: ScmDBHelper? = null
    var prefStorage: SharedprefStorage? = null
    var languageCode: String? = null
    private var headerText: TextView? = null
    private var footerText: TextView? = null
    var container: ViewGroup? = null
        private set
    var moduleList: List<String>? = null
        private set
    private var dialogs: Vector<Dialog>? = null


    fun getGlobalAccess(): GlobalAccess? {
        return globalAccess
    }

    fun hideHeader() {
        if (headerText == null)
            // The view is looked up in the host activity once and then cached; with no activity or
            // no such view, the call does nothing.
            headerText = activity?.findViewById(R.id.tv_header)
        headerText?.visibility = View.GONE
    }

    fun hideFooter() {
        if (footerText == null)
            footerText = activity?.findViewById(R.id.tv_footer)
        footerText?.visibility = View.GONE
    }


    /**
     * Delegates to ScmAppSettings with moduleList, which stays null until initDependencies has
     * read it from preferences.
     */
    fun isModuleAccessible(moduleCode: String): Boolean {

        return ScmAppSettings.isEmptyOrContains(moduleList, moduleCode)
    }


    fun isModuleStored(moduleName: String): Boolean {
        return dbHelper!!.isConfigEnabled(moduleName)
    }

    fun initDependencies() {
        try {
            // The cast requires the application object to be a GlobalAccess. Failures here and
            // below are caught, so later fields may remain null.
            globalAccess = activity?.applicationContext as GlobalAccess
            prefStorage = SharedprefStorage.getInstance(activity)
            dbHelper = ScmDBHelper.getInstance(activity)

            languageCode = prefStorage!!.getValue(ScmAppSettings.languageCodeKey)
            // The stored meter types become the module list that isModuleAccessible consults.
            moduleList = ScmAppSettings.splitToList(prefStorage!!.getValue(ScmAppSettings.meterTypeKey))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun inflateContainer(inflater: LayoutInflater, container: ViewGroup, layoutId: Int) {
        this.container = inflater.inflate(layoutId, container, false) as ViewGroup
        // Each call starts a new, empty list, so dialogs recorded before the call are no longer
        // dismissed by dismissDialogs.
        dialogs = Vector()
    }

    fun addMessageDialog(message: String) {
        try {
            // Because of the safe call, no dialog is shown at all while dialogs is null, that is,
            // before inflateContainer has run.
            dialogs?.add(LoadingDialog().showDialog(activity, message))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Logs the concrete class name in a file:line form on every resume.
        AppLog.error("Current_Fragment: ", "(" + this::class.java.simpleName + ".java:0)")
    }

    fun dismissDialogs() {
        // The list is not emptied afterwards, so a repeated call dismisses the same dialogs again.
        dialogs?.forEach {
            it.dismiss()
        }
    }

    companion object {

        var dateFormat: SimpleDateFormat? = null

        // Creates the shared date format on first use.
        fun getDefaultDateFormat(): SimpleDateFormat? {
            // Created on first use and then shared by all fragments. The pattern gives the date
            // and 24-hour time to the second, separated by a literal T, formatted with US locale
            // rules.
            if (dateFormat == null) {
                dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            }
            return dateFormat
        }
    }

}
