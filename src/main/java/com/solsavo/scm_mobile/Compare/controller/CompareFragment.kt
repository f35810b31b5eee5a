/*
 * Shows one commodity tab's monthly usage as a line chart against comparison series, with a
 * horizontal row list of the selected month's values, a selector of comparison layouts and a set
 * of unit options. onCreateView reads the tab tag, binds the views and reads feature flags from
 * dbHelper. loadCompareData then asks ChartPresenter for the meter list, handleMeterData selects
 * the first meter, and refreshMeterUnit and fetchComparePayload request compare data for that
 * meter's number and the current unit. onSuccess hands the reply to onDataLoaded, which stores the
 * series, colors and decimal settings and calls refreshViews to build a fresh legend and
 * CombinedChart before configureChart and populateChart plot the data and bind the rows. viewMode
 * (set by the active selector item) and viewUnit (set by the tab and the unit options) are shared
 * fields that every step reads, so selector taps redraw from the data already held, while unit
 * taps and meter picks send a new request.
 */
package com.solsavo.scm_mobile.Compare.controller

import app.util.Utils

import app.usage2.BillListAdapter
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.ApiCallback
import app.fragment.BaseFragment
import com.github.mikephil.latest.animation.Easing
import com.github.mikephil.latest.charts.CombinedChart
import com.github.mikephil.latest.components.XAxis
import com.github.mikephil.latest.components.YAxis
import com.github.mikephil.latest.data.CombinedData
import com.github.mikephil.latest.data.Entry
import com.github.mikephil.latest.data.LineData
import com.github.mikephil.latest.data.LineDataSet
import com.github.mikephil.latest.highlight.Highlight
import com.github.mikephil.latest.listener.OnChartValueSelectedListener
import app.base.BaseActivity
import model.DrResponse
import model.MeterInfo
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.LoadingDialog
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.SessionUtils
import constants.ApiConstants
import app.util.AppLog
import app.thermostat.ThermostatRecord
import java.text.DecimalFormat
import java.util.Collections
import app.chart.ChartColumnModel
import app.chart.MonthLabelFormatter
import response.ApiResponse
import org.json.JSONException
import app.parser.ConsumptionParser
import presenter.ChartPresenter
import selection.SelectionState

/**
 * Implementing ApiCallback lets ChartPresenter deliver replies to onSuccess, onMessage,
 * onJsonError and onError, which fill the fields below that the chart, legend and row list are
 * rebuilt from.
 */
class CompareFragment : BaseFragment(), ApiCallback {


    /**
     * Replaced by a new CombinedChart on every attachChart call, so the listeners and formatters
     * that populateChart sets belong to whichever chart is current at that moment.
     */
    private var combinedChart: CombinedChart? = null
    private var compareItem: CompareTabInfo? = null
    /**
     * Feature flags from dbHelper attributes, read once in loadFeatureFlags. summaryEnabled gates
     * the so-far and projected rows in bindCompareRows.
     */
    private var summaryEnabled: Boolean = false
    private var statusText: TextView? = null
    private var soFarEnabled: Boolean = false
    private var titleText: TextView? = null
    private var projectUsageEnabled: Boolean = false
    private var infoText: TextView? = null
    private var chartHeader: TextView? = null
    private var cardHeader: TextView? = null
    private var descriptionText: TextView? = null
    private var disclaimerLayout: RelativeLayout? = null
    private var defaultBackground: Drawable? = null
    private var detailLayout: RelativeLayout? = null
    /**
     * Assigned in bindViews. Calling legendBuild, setLegendVisible or refreshViews before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ll_LegendLayout: LinearLayout
    private var chartContainer: LinearLayout? = null
    private var selectorLayout: LinearLayout? = null
    private var recyclerContainer: RelativeLayout? = null
    private var unitLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var scrollLeftView: TextView? = null
    private var scrollRightView: TextView? = null
    private var toggleLayout: LinearLayout? = null
    private var unitsResolved: Boolean? = false
    /**
     * Selects the comparison layout and holds one of the viewMode* constants below. It starts as
     * viewModeDual, but bindLegendItem overwrites it for whichever selector item is active.
     */
    private var viewMode: Int = 2
    private var pendingUnit: String = ""
    /**
     * Month captions for the picker in showMeterDialog, kept in dataItems order so that a dialog
     * index is also a dataItems index; populateChart fills it.
     */
    private val dialogItems: ArrayList<String> = ArrayList()
    /**
     * Position of the month whose values fill the row list; the month picker preselects it.
     */
    private var selectedIndex: Int = 0
    private var presenter: ChartPresenter? = null
    /**
     * Meters from the GetMultiMeterNew reply; showDetailDialog opens the picker only while this is
     * non-null.
     */
    private var meterDataList: List<MeterInfo>? = null
    private var allocationEnabled: Boolean = false
    private var dividerView: View? = null
    private var waterAllocationEnabled: Boolean = false
    private var selectedMeter: MeterInfo? = null
    private var biMonthlyEnabled: Boolean = false
    private var meterNameText: TextView? = null
    /**
     * Main usage series from ChartColumnModel.getRows(). Every month index used in bindCompareRows
     * and populateChart indexes this list.
     */
    private var dataItems: ArrayList<MonthLabelFormatter>? = null
    /**
     * meData, utilityData and zipData come from getColumns, getValues and getOptions, and stay
     * null when their Compare.* flag is off. allData is an alias that configureChart points at
     * whichever of them is the current comparison series.
     */
    private var meData: ArrayList<MonthLabelFormatter>? = null
    private var utilityData: ArrayList<MonthLabelFormatter>? = null
    private var zipData: ArrayList<MonthLabelFormatter>? = null
    private var allData: ArrayList<MonthLabelFormatter>? = null
    /**
     * Series colors as hex strings for Color.parseColor. onDataLoaded replaces the first four with
     * getSuffix() from each series' first row, and configureChart copies one of them into
     * colorLegend.
     */
    private var colorFirst: String = "#C56E64"
    private var colorSecond: String = "#7CAB92"
    private var colorThird: String = "#D39D76"
    private var colorFourth: String = "#7A99BB"
    private var colorAllocation: String = "#229ED4"
    private var colorLegend: String = "#7CAB92"
    private var colorGreen: String = "#4ADEA0"
    private var colorRed: String = "#EB557B"
    private var colorYellow: String = "#E9CC57"
    /**
     * Colors of the so-far and projected summary rows; they stay empty until onDataLoaded sets
     * them from getFormat() and getUnit().
     */
    private var soFarColor: String = ""
    private var expectedColor: String = ""
    private var allEnabled: Boolean = false
    private var meEnabled: Boolean = false
    private val logTag: String = "ComparePagerFragment"
    private var utilityEnabled: Boolean = false
    private var primaryColor = 0
    private var zipEnabled: Boolean = false
    private var accentColor = 0
    /**
     * updateDecimalFormat sets this to false when the reply asks for zero decimals, and nothing in
     * this class sets it back to true.
     */
    private var decimalEnabled: Boolean = true
    private var unselectedTextColor = 0
    /**
     * Pattern used by formatValue and by the row adapter; updateDecimalFormat swaps it to match
     * decimalPlaces.
     */
    private var decimalFormat: DecimalFormat = DecimalFormat("#0.00")
    private var roundingFormat: DecimalFormat = DecimalFormat("#0.00")
    /**
     * Values of viewUnit. getUnitCode and getChartUnitCode turn them into the letter codes used
     * for unitSuffix and sent with requests.
     */
    private val modeKwh: Int = 1
    private val modeDollars: Int = 2
    private val modeHcf: Int = 3
    private val modeGallons: Int = 4
    private val modeCcf: Int = 5
    /**
     * Decimal places taken from the reply's getSpan(), forced to 2 for dollars.
     */
    private var decimalPlaces: Int = 2
    /**
     * Text attached to every row value and axis label; updateUnitSuffix sets it before each
     * compare request.
     */
    private var unitSuffix: String = ""
    private var viewUnit: Int = modeKwh
    /**
     * Values of viewMode. The active one decides which series are plotted, which rows appear and
     * which legend labels are built.
     */
    private val viewModeSingle: Int = 1
    private val viewModeDual: Int = 2
    private val viewModeTriple: Int = 3
    private val viewModeAll: Int = 4
    /**
     * Raw summary strings from getKey() and getSubtitle(). bindCompareRows shows them unchanged or
     * multiplied into gallons.
     */
    private var soFarValue: String? = null
    private var projectValue: String? = null
    /**
     * Localized texts loaded in loadLabelsAndColors. The first four title the selector items and
     * the rest title the unit options; an empty string there hides that option.
     */
    private var meterLabel: String = ""
    private var usageLabel: String = ""
    private var expectedLabel: String = ""
    private var averageLabel: String = ""
    private var allLabel: String = ""
    private var meLabel: String = ""
    private var utilityLabel: String = ""
    private var zipLabel: String = ""
    private var gasLabel: String = ""

    /**
     * Rebuilds compareItem from the "tag" and "tabName" arguments that newInstance writes, then
     * derives the default unit. Without arguments compareItem stays null, the !! in checkMode
     * throws, and the catch only prints the exception.
     */
    private fun resolveMode() {
        try {
            var tag = ""
            var tabName = ""
            arguments?.let { bundle ->
                tag = bundle.getString("tag") ?: ""
                tabName = bundle.getString("tabName") ?: ""
                compareItem = CompareTabInfo(tag, tabName)
            }
            checkMode()

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Default unit per tab: power gets kWh, water gets HCF and gas gets CCF. An unmatched tag
     * leaves viewUnit at its initial modeKwh, and updateUnitOptions may later override the choice
     * when a unit has no data.
     */
    private fun checkMode() {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> {
                viewUnit = modeKwh
            }

            CompareTabInfo.getWaterTag() -> viewUnit = modeHcf
            CompareTabInfo.getGasTag() -> {
                viewUnit = modeCcf
            }
        }
    }

    private fun bindSelectors(view: View) {
        selectorLayout = view.findViewById(2131232259)
        unitLayout = view.findViewById(2131232549)
        // Only the third flag is true, so the item built with getModePower starts active and
        // bindLegendItem maps it to viewModeTriple. That initial viewMode holds until the user
        // taps another selector item.
        bindSelectorChildren(selectorLayout as ViewGroup, false, false, true, false)
        // Needs unitLayout from the line above and compareItem from resolveMode, because it
        // branches on the tab tag.
        updateUnitOptions()
    }

    /**
     * Each has*Data check asks dbHelper whether the tab's commodity has an attribute for that
     * unit. A tab the when does not list falls through to false, so gas, for example, always
     * reports no gallon or HCF data.
     */
    private fun hasCcfData(): Boolean {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> return false
            CompareTabInfo.getWaterTag() -> return false
            CompareTabInfo.getGasTag() -> return dbHelper!!.hasAttribute("Gas.CCF")
        }
        return false
    }

    /**
     * Formats through SCMUtils.formatNumber with the decimal settings the last updateDecimalFormat
     * left behind; the left-axis formatter calls it with addUnit set to true.
     */
    private fun formatValue(numberValue: String?, addUnit: Boolean?): String {
        val formatted: String = SCMUtils.formatNumber(
            numberValue, addUnit, decimalPlaces, decimalEnabled, decimalFormat
        )
        return formatted
    }

    private fun hasDollarData(): Boolean {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> return dbHelper!!.hasAttribute("Power.$")
            CompareTabInfo.getWaterTag() -> return dbHelper!!.hasAttribute("Water.$")
            CompareTabInfo.getGasTag() -> return dbHelper!!.hasAttribute("Gas.$")
        }
        return false
    }

    private fun hasGallonData(): Boolean {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> return false
            CompareTabInfo.getWaterTag() -> return dbHelper!!.hasAttribute("Water.GAL")
        }
        return false
    }

    private fun hasHcfData(): Boolean {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> return false
            CompareTabInfo.getWaterTag() -> return dbHelper!!.hasAttribute("Water.HCF")
        }
        return false
    }

    private fun hasKwhData(): Boolean {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> {
                return dbHelper!!.hasAttribute("Power.kWh")
            }

            CompareTabInfo.getWaterTag() -> return false
        }
        return false
    }

    /**
     * Handles a pick in the month dialog. which is an index into dialogItems, so it is reused as
     * the dataItems index for the rows and as the x position the chart moves to. SelectionState
     * receives it as a Float, the same way populateChart and the value listener store it.
     */
    private fun onDialogItemSelected(
        self: CompareFragment,
        di: DialogInterface,
        which: Int
    ) {
        val position = which.toFloat()
        try {
            SelectionState.selectedIndex = position
            self.bindCompareRows(which, self.allData)
            self.combinedChart!!.moveViewToX(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dismiss sits outside the try, so the dialog closes even when rebinding throws.
        di.dismiss()
    }

    /**
     * Consumes the GetMultiMeterNew reply: it stores the meters, shows statusText, hides the meter
     * picker when there is exactly one meter, and selects the first meter, which starts the
     * compare request through selectMeter.
     */
    private fun handleMeterData(result: ApiResponse?) {
        try {
            // A null reply or a payload that is not a DrResponse makes this cast throw, and the
            // catch below prints the exception.
            val meterDataSet = result?.getData() as DrResponse
            meterDataList = meterDataSet.getMeters()
            if (meterDataList != null) {
                if (meterDataList!!.size == 2) {
                    statusText!!.visibility = View.VISIBLE
                } else {
                    statusText!!.visibility = View.VISIBLE
                }
            } else {
                statusText!!.visibility = View.VISIBLE
            }
            // With a single meter there is nothing to choose, so the picker row and its divider
            // are hidden.
            if (meterDataList!!.size == 1) {
                setDetailVisible(false)
            }
            if (meterDataList != null) {
                // Selecting the first meter runs refreshMeterUnit, so a non-empty list leads
                // straight to a getCompareData request.
                if (meterDataList!!.size > 0) {
                    val firstMeter = meterDataList!![0]
                    selectMeter(firstMeter)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setToggleVisible(visible: Boolean) {
        toggleLayout!!.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Maps decimalPlaces to a DecimalFormat pattern; for example, a span of 3 gives "#0.000", so
     * 12.5 prints as 12.500. Zero turns decimals off but keeps the old pattern, and values outside
     * 0–4 keep the previous pattern too.
     */
    private fun updateDecimalFormat() {
        when (decimalPlaces) {
            0 -> decimalEnabled = false
            1 -> decimalFormat = DecimalFormat("#0.0")
            2 -> decimalFormat = DecimalFormat("#0.00")
            3 -> decimalFormat = DecimalFormat("#0.000")
            4 -> decimalFormat = DecimalFormat("#0.0000")
        }
    }

    /**
     * Runs once from onCreateView, so attribute changes made later take effect only when the view
     * is recreated.
     */
    private fun loadFeatureFlags() {
        allEnabled = dbHelper!!.hasAttribute("Compare.All")
        meEnabled = dbHelper!!.hasAttribute("Compare.Me")
        utilityEnabled = dbHelper!!.hasAttribute("Compare.Utility")
        zipEnabled = dbHelper!!.hasAttribute("Compare.Zip")
        summaryEnabled = dbHelper!!.hasAttribute("Compare.Summary")
        waterAllocationEnabled = dbHelper!!.hasAttribute("Water.WaterAllocation")
        biMonthlyEnabled = dbHelper!!.hasAttribute("Water.BiMonthly")
        soFarEnabled = dbHelper!!.hasAttribute("Usage.SoFar")
        projectUsageEnabled = dbHelper!!.hasAttribute("ProjectUsage")
    }

    /**
     * Fills the horizontal row list for month selected. The usage row comes first, then whichever
     * comparison, zip and utility rows viewMode allows, then the summary rows and the water
     * allocation row. selected must index both dataItems and compareList; an out-of-range index
     * throws inside the try and leaves the previous adapter in place.
     */
    private fun bindCompareRows(
        selected: Int,
        compareList: ArrayList<MonthLabelFormatter>?
    ) {
        try {
            val rows: ArrayList<ThermostatRecord> = ArrayList<ThermostatRecord>()
            selectedIndex = selected
            // The title joins the month's abbreviation and caption with one space.
            val monthName = dataItems!![selected].getAbbreviation()
            val monthLabel = monthName + " " + dataItems!![selected].getCaption()
            val usageValue = dataItems!![selected].getTooltip()
            val compareMonthLabel = compareList!![selected].getAbbreviation() + " " + compareList[selected].getCaption()
            val compareValue = compareList[selected].getTooltip()
            // getMonthIndex() supplies this month's allocation value, which only the water
            // allocation row shows.
            val allocationValue = dataItems!![selected].getMonthIndex()
            // Has its own try, so a failure while setting the title does not stop the rows from
            // being built.
            try {
                titleText!!.text = monthLabel
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val zipLabelText = dbHelper!!.getLabelText(
                getString(2131689874), getLanguageCode()
            )
            val utilityLabelText = dbHelper!!.getLabelText(
                getString(2131689861), getLanguageCode()
            )
            // Regular rows pass false for this flag; only the summary rows below pass true.
            val highlighted = false
            rows.add(
                ThermostatRecord(
                    monthLabel,
                    usageValue,
                    "",
                    highlighted,
                    colorFirst,
                    unitSuffix
                )
            )

            // && binds tighter than ||, so this means single mode, or all mode with non-empty
            // meData. In single mode compareList is meData, as configureChart sets it.
            if (viewMode == viewModeSingle || viewMode == viewModeAll && hasItems(
                    meData
                )
            ) {
                rows.add(
                    ThermostatRecord(
                        compareMonthLabel,
                        compareValue,
                        "",
                        highlighted,
                        colorLegend,
                        unitSuffix
                    )
                )
            }
            // In all mode the zip row takes its own value from zipData and uses colorFourth. In
            // dual mode compareList is zipData, so the row shows that value under the zip label in
            // colorLegend.
            if (viewMode == viewModeDual || viewMode == viewModeAll) {
                if (zipEnabled) {
                    if (viewMode == viewModeAll && hasItems(zipData)) {
                        val zipValue = zipData!![selected].getTooltip()
                        rows.add(
                            ThermostatRecord(
                                zipLabelText,
                                zipValue,
                                "",
                                highlighted,
                                colorFourth,
                                unitSuffix
                            )
                        )
                    }
                    if (viewMode == viewModeDual) {
                        rows.add(
                            ThermostatRecord(
                                zipLabelText,
                                compareValue,
                                "",
                                highlighted,
                                colorLegend,
                                unitSuffix
                            )
                        )
                    }
                }
            }
            // The utility series follows the same split: its own value and colorThird in all mode,
            // and the compareList value in triple mode, where compareList is utilityData.
            if (viewMode == viewModeTriple || viewMode == viewModeAll) {
                if (utilityEnabled) {
                    if (viewMode == viewModeAll && hasItems(utilityData)) {
                        val utilityValue = utilityData!![selected].getTooltip()
                        rows.add(
                            ThermostatRecord(
                                utilityLabelText,
                                utilityValue,
                                "",
                                highlighted,
                                colorThird,
                                unitSuffix
                            )
                        )
                    }
                    if (viewMode == viewModeTriple) {
                        rows.add(
                            ThermostatRecord(
                                utilityLabelText,
                                compareValue,
                                "",
                                highlighted,
                                colorLegend,
                                unitSuffix
                            )
                        )
                    }
                }
            }
            val soFarLabel = dbHelper!!.getLabelText(
                getString(2131689975), getLanguageCode()
            )
            val soFarSubLabel = dbHelper!!.getLabelText(
                getString(2131691076), getLanguageCode()
            )
            val projectedSubLabel = dbHelper!!.getLabelText(
                getString(2131691072), getLanguageCode()
            )
            val projectedLabel = dbHelper!!.getLabelText(
                getString(2131690768), getLanguageCode()
            )
            val allocationLabel = dbHelper!!.getLabelText(
                getString(2131691091), getLanguageCode()
            )
            // Summary rows do not depend on the selected month; every month repeats the reply's
            // getKey() and getSubtitle() values.
            if (summaryEnabled) {
                if (getMeterTypeCode() == "W" && viewUnit == modeGallons) {
                    // Summary values arrive in HCF; 1 HCF is 748 gallons
                    if (soFarEnabled) {
                        // For example, a so-far value of "2.5" becomes 2.5 × 748 = 1870.0, which
                        // concatenates to the string "1870.0".
                        val soFarGallons = "" + soFarValue!!.toFloat() * 748
                        rows.add(
                            ThermostatRecord(
                                soFarLabel,
                                soFarGallons,
                                soFarSubLabel,
                                true,
                                soFarColor,
                                unitSuffix
                            )
                        )
                    }
                    if (projectUsageEnabled) {
                        val projectedGallons = "" + projectValue!!.toFloat() * 748
                        rows.add(
                            ThermostatRecord(
                                projectedLabel,
                                projectedGallons,
                                projectedSubLabel,
                                true,
                                expectedColor,
                                unitSuffix
                            )
                        )
                    }
                } else {
                    // Every case except water in gallons shows the summary strings unchanged.
                    if (soFarEnabled) {
                        rows.add(
                            ThermostatRecord(
                                soFarLabel,
                                "" + soFarValue,
                                soFarSubLabel,
                                true,
                                soFarColor,
                                unitSuffix
                            )
                        )
                    }
                    if (projectUsageEnabled) {
                        rows.add(
                            ThermostatRecord(
                                projectedLabel,
                                "" + projectValue,
                                projectedSubLabel,
                                true,
                                expectedColor,
                                unitSuffix
                            )
                        )
                    }
                }
            }
            // fetchComparePayload turns allocationEnabled on only for water, and the type check
            // here repeats that condition.
            if (allocationEnabled && getMeterTypeCode().equals("W", ignoreCase = true)) {
                rows.add(
                    ThermostatRecord(
                        allocationLabel,
                        allocationValue,
                        "",
                        highlighted,
                        colorAllocation,
                        unitSuffix
                    )
                )
            }
            // Each call creates a new BillListAdapter with the current decimal settings, so a
            // changed unit or span shows on the next rebind.
            val rowAdapter = BillListAdapter(
                activity,
                rows, decimalEnabled, decimalFormat, decimalPlaces,
                dbHelper!!.getLabelText(
                    getString(2131691060), getLanguageCode()
                ),
                dbHelper!!.getLabelText(
                    getString(2131691095), getLanguageCode()
                )
            )
            recyclerView!!.adapter = rowAdapter
            if (rows.size > 0) {
                recyclerContainer!!.visibility = View.VISIBLE
            } else {
                recyclerContainer!!.visibility = View.GONE
            }
            updateScrollArrows(rows)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The disclaimer shows only when the Compare.Disclaimer attribute exists; loadCompareData
     * checks this on every call.
     */
    private fun updateDisclaimer() {
        disclaimerLayout!!.visibility = if (dbHelper!!.hasAttribute("Compare.Disclaimer")) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setLegendVisible(visible: Boolean) {
        ll_LegendLayout.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Resets both arrows, then shows only the right one when there are three or more rows, for
     * example usage plus a comparison plus a summary row. The listener receives the rows, their
     * count (0 for null) and the fragment, whose arrows it can read through the companion getters.
     */
    private fun updateScrollArrows(
        entries: ArrayList<ThermostatRecord>?
    ) {
        scrollLeftView!!.visibility = View.INVISIBLE
        scrollRightView!!.visibility = View.INVISIBLE

        var i = 0
        if (entries != null) {
            i = entries.size
            if (i <= 2) {
                scrollLeftView!!.visibility = View.INVISIBLE
                scrollRightView!!.visibility = View.INVISIBLE
            } else {
                scrollLeftView!!.visibility = View.INVISIBLE
                scrollRightView!!.visibility = View.VISIBLE
            }
        }
        recyclerView!!.addOnScrollListener(
            ScrollVisibilityListener(
                entries,
                i, this
            )
        )
    }

    /**
     * Shared look for every series: cubic curves, a filled area under the line and a value text
     * size of 10.
     */
    private fun styleLineDataSet(dataSet: LineDataSet) {
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        dataSet.setValueTextSize(10.0f)
        dataSet.setDrawFilled(true)
    }

    /**
     * detailLayout opens the meter picker and toggleLayout opens the month picker; both call
     * through the fragment reference captured as self.
     */
    private fun bindClickListeners() {
        val self = this
        detailLayout!!.setOnClickListener { view -> onDetailClicked(self, view) }
        toggleLayout!!.setOnClickListener { view -> onToggleClicked(self, view) }
    }

    private fun onDetailClicked(
        self: CompareFragment,
        view: View
    ) {
        self.showDetailDialog()
    }

    private fun onToggleClicked(
        self: CompareFragment,
        view: View
    ) {
        self.showMeterDialog()
    }

    /**
     * The divider follows the picker row, so no stray line is left when there is only one meter.
     */
    private fun setDetailVisible(visible: Boolean) {
        if (visible) {
            detailLayout!!.visibility = View.VISIBLE
            dividerView!!.visibility = View.VISIBLE
        } else {
            detailLayout!!.visibility = View.GONE
            dividerView!!.visibility = View.GONE
        }
    }

    /**
     * Marks the meter, shows its attribute text and reloads: refreshMeterUnit clears the chart and
     * requests compare data for this meter's number.
     */
    private fun selectMeter(meter: MeterInfo) {
        meter.setSelected(true)
        selectedMeter = meter
        meterNameText!!.text = meter.getMeterAttribute()
        refreshMeterUnit()
    }

    /**
     * Builds a chart with the application context at match-parent size (-1 is MATCH_PARENT),
     * stores it in combinedChart and returns it for attachChart to place. The no-data text and
     * color show until populateChart gives the chart data.
     */
    private fun createChart(): CombinedChart? {
        val chart: CombinedChart = CombinedChart(requireContext().applicationContext)
        combinedChart = chart
        val params = LinearLayout.LayoutParams(-1, -1)
        chart.layoutParams = params
        chart.setNoDataText(
            dbHelper!!.getLabelText(
                getString(2131689770), getLanguageCode()
            )
        )
        chart.setNoDataTextColor(
            ContextCompat.getColor(
                context!!,
                2131034311
            )
        )
        return combinedChart
    }

    /**
     * Styles one selector item according to its active flag. Only for the active item does it set
     * viewMode, show the toggle and write the description: getModeAll maps to viewModeSingle,
     * getModeGas to viewModeDual, getModePower to viewModeTriple and getModeNone to viewModeAll.
     * An inactive item changes neither viewMode nor the description.
     */
    private fun bindLegendItem(
        state: CompareModeState,
        view: TextView,
        icon: ImageView,
        highlight: Boolean
    ) {
        if (state.isActive()) {
            view.setTextColor(
                ContextCompat.getColor(
                    requireContext().applicationContext,
                    2131034401
                )
            )
            icon.setBackgroundResource(2131165801)
            icon.visibility = View.VISIBLE
        } else {
            view.setTextColor(
                ContextCompat.getColor(
                    requireContext().applicationContext,
                    2131034371
                )
            )
            icon.setBackgroundResource(2131165400)
            icon.visibility = View.INVISIBLE
        }
        var s: String? = null
        if (state.isActive()) {
            val mode = state.getMode()
            val modes = CompareModeState.Companion
            when {
                mode == modes.getModeAll() -> {
                    viewMode = viewModeSingle
                    setToggleVisible(true)
                    s = dbHelper!!.getLabelText(
                        getString(2131689829), getLanguageCode()
                    )
                }

                mode == modes.getModeGas() -> {
                    viewMode = viewModeDual
                    setToggleVisible(true)
                    s = dbHelper!!.getLabelText(
                        getString(2131689836), getLanguageCode()
                    )
                }

                mode == modes.getModePower() -> {
                    viewMode = viewModeTriple
                    setToggleVisible(true)
                    s = dbHelper!!.getLabelText(
                        getString(2131689835), getLanguageCode()
                    )
                }

                mode == modes.getModeNone() -> {
                    viewMode = viewModeAll
                    setToggleVisible(true)
                    s = dbHelper!!.getLabelText(
                        getString(2131689834), getLanguageCode()
                    )
                }

            }
        }
        if (s != null) {
            // API 24 added the Html.fromHtml overload that takes flags, and 0 selects legacy mode;
            // older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                descriptionText!!.setText(Html.fromHtml(s, 0))
            } else {
                descriptionText!!.setText(Html.fromHtml(s))
            }
        }
    }

    /**
     * Redraws from data already held, without a request. The legend, info text, title and header
     * are hidden first and shown again only at the end of populateChart, so they stay hidden when
     * configureChart returns early for lack of data. attachChart must run before configureChart,
     * which dereferences the new combinedChart.
     */
    private fun refreshViews() {
        setLegendVisible(false)
        infoText!!.visibility = View.GONE
        titleText!!.visibility = View.GONE
        cardHeader!!.visibility = View.GONE
        legendBuild(ll_LegendLayout)
        attachChart(chartContainer)
        configureChart()
    }

    /**
     * The selected unit option gets white bold text and a visible underline view. The others get
     * unselectedTextColor, regular weight and an invisible underline that still keeps its space.
     */
    private fun styleUnitText(selected: Boolean, view: TextView, container: View) {
        val line: View = container.findViewById(2131231667)
        if (selected) {
            view.setTextColor(Color.WHITE)
            view.typeface = Typeface.createFromAsset(
                activity!!.assets,
                "fonts/Myriad_Pro_Bold.ttf"
            )
            line.visibility = View.VISIBLE
        } else {
            view.setTextColor(unselectedTextColor)
            view.typeface = Typeface.createFromAsset(
                activity!!.assets,
                "fonts/Myriad_Pro_Regular.ttf"
            )
            line.visibility = View.INVISIBLE
        }
    }

    /**
     * Rows scroll horizontally, and setHasFixedSize tells RecyclerView that adapter changes do not
     * resize the list itself.
     */
    private fun setupRecycler() {
        recyclerView!!.setHasFixedSize(true)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyclerView!!.layoutManager = layoutManager
    }

    private fun clearTitle() {
        titleText!!.text = ""
    }

    /**
     * bindSelectors runs last because it reaches bindLegendItem, which writes descriptionText and
     * toggleLayout, both bound above.
     */
    private fun bindViews(view: View) {
        statusText = view.findViewById(2131233071)
        titleText = view.findViewById(2131234606)
        cardHeader = view.findViewById(2131233389)
        chartHeader = view.findViewById(2131233715)
        descriptionText = view.findViewById(2131233717)
        disclaimerLayout = view.findViewById(2131233084)
        chartContainer = view.findViewById(2131232287)
        recyclerContainer = view.findViewById(2131233092)
        recyclerView = view.findViewById(2131233172)
        detailLayout = view.findViewById(2131232486)
        scrollLeftView = view.findViewById(2131232003)
        scrollRightView = view.findViewById(2131233070)
        toggleLayout = view.findViewById(2131232425)
        ll_LegendLayout = view.findViewById(2131232189)
        infoText = view.findViewById(2131233445)
        dividerView = view.findViewById(2131233242)
        meterNameText = view.findViewById(2131234277)
        bindSelectors(view)

    }

    /**
     * Picks the explanatory text for viewUnit. The checks are independent, and exactly one matches
     * for the five unit values.
     */
    private fun updateInfoText() {
        infoText!!.visibility = View.VISIBLE
        if (viewUnit == modeKwh) {
            infoText!!.text = dbHelper!!.getLabelText(
                getString(2131691065),
                getLanguageCode()
            )
        }
        if (viewUnit == modeDollars) {
            val label = dbHelper!!.getLabelText(
                getString(2131691066),
                getLanguageCode()
            )
            // Each literal "$" in the label becomes the symbol from Utils.getCurrencyFormat().
            infoText!!.text = label!!.replace(
                "\\$".toRegex(),
                Utils.getCurrencyFormat()
            )
        }
        if (viewUnit == modeHcf) {
            infoText!!.text =
                dbHelper!!.getLabelText(getString(2131691069), getLanguageCode())
        }
        if (viewUnit == modeGallons) {
            infoText!!.text = dbHelper!!.getLabelText(
                getString(2131691067),
                getLanguageCode()
            )
        }
        if (viewUnit == modeCcf) {
            infoText!!.text =
                dbHelper!!.getLabelText(getString(2131691068), getLanguageCode())
        }
    }

    /**
     * Rebinds every selector item. Each child must be a ViewGroup holding a TextView at index 0
     * and an ImageView at index 1, or the casts throw. The four known ids get their label and a
     * CompareModeState whose active flag is the matching parameter; if several flags were true,
     * the last active item in child order would decide viewMode.
     */
    private fun bindSelectorChildren(
        group: ViewGroup,
        meterSelected: Boolean,
        usageSelected: Boolean,
        compareSelected: Boolean,
        averageSelected: Boolean
    ) {
        for (i in 0..(group.childCount - 1)) {
            val child: View = group.getChildAt(i)
            child as ViewGroup

            val label = child.getChildAt(0) as TextView

            val icon: ImageView = child.getChildAt(1) as ImageView


            if (child.getId() == 2131232610) {
                label.text = meterLabel
                bindLegendItem(
                    createLegendItem(CompareModeState.getModeAll(), meterLabel, meterSelected),
                    label, icon, false
                )
            } else if (child.getId() == 2131234803) {
                label.text = usageLabel
                bindLegendItem(
                    createLegendItem(CompareModeState.getModeGas(), usageLabel, usageSelected),
                    label, icon, false
                )
            } else if (child.getId() == 2131234704) {
                label.text = expectedLabel
                bindLegendItem(
                    createLegendItem(CompareModeState.getModePower(), expectedLabel, compareSelected),
                    label, icon, false
                )
            } else if (child.getId() == 2131230825) {
                label.text = averageLabel
                bindLegendItem(
                    createLegendItem(CompareModeState.getModeNone(), averageLabel, averageSelected),
                    label, icon, false
                )
            }
            // The old listener is dropped and a new one set on each pass. A tap rebinds with only
            // that item active and then refreshes.
            child.setOnClickListener(null)
            val self = this
            child.setOnClickListener { view -> onSelectorClicked(child, self, view) }
        }
    }

    /**
     * Makes the tapped item the only active one, which updates viewMode, then redraws from the
     * data already held; no new request is made.
     */
    private fun onSelectorClicked(
        child: View,
        self: CompareFragment,
        view: View
    ) {
        if (child.id == 2131232610) {
            self.bindSelectorChildren(self.selectorLayout as ViewGroup, true, false, false, false)
        } else if (child.id == 2131234803) {
            self.bindSelectorChildren(self.selectorLayout as ViewGroup, false, true, false, false)
        } else if (child.id == 2131234704) {
            self.bindSelectorChildren(self.selectorLayout as ViewGroup, false, false, true, false)
        } else if (child.id == 2131230825) {
            self.bindSelectorChildren(self.selectorLayout as ViewGroup, false, false, false, true)
        }
        self.refreshViews()
    }

    /**
     * Opens the meter picker only after the meter list has arrived; the chosen meter goes to
     * selectMeter, which reloads the chart.
     */
    private fun showDetailDialog() {
        if (meterDataList != null) {
            val self = this
            SCMUtils.showAccountPickerDialog(
                activity,
                meterDataList
            ) { meter -> onMeterPicked(self, meter) }
        }
    }

    private fun onMeterPicked(
        self: CompareFragment,
        meter: MeterInfo?
    ) {
        self.selectMeter(meter!!)
    }

    /**
     * Turns dataItems and the comparison series into float lists, configures the axes, builds the
     * line data and hooks up selection, then binds the rows for selectedIndex. Months whose usage
     * tooltip is empty are skipped for every series, so chart x positions count only plotted
     * months and xVals stays aligned with them.
     */
    private fun populateChart() {
        try {
            // values holds usage, values1 the comparison series, values2 utility, values3 zip and
            // values4 allocation.
            val values = ArrayList<Float>()
            val values1 = ArrayList<Float>()
            val values2 = ArrayList<Float>()
            val values3 = ArrayList<Float>()
            val values4 = ArrayList<Float>()
            val xVals = ArrayList<String>()


            val size = dataItems!!.size
            for (index in 0 until size) {
                val item: MonthLabelFormatter = dataItems!![index]
                var compareRow: MonthLabelFormatter? = null
                if (hasItems(allData)) {
                    compareRow = allData!!.get(index)
                }
                // The month list fills only while its size differs from dataItems. On a first pass
                // with 12 months it gets captions 0–11 and selectedIndex becomes 11, the last;
                // later refreshes with the same count skip this and keep the user's chosen month.
                if (dialogItems.size != dataItems!!.size) {
                    val formatted = (activity as BaseActivity).translateMonth(
                        item.getAbbreviation()
                    ) + " " + item.getCaption()

                    dialogItems.add(formatted)

                    if (index == dataItems!!.size - 1) {
                        selectedIndex = index
                    }
                }
                var utilityValue: String? = null
                var zipValue: String? = null
                // Utility and zip values are read only in all mode with their flag on, and their
                // lists must be at least as long as dataItems.
                if (viewMode == viewModeAll) {
                    if (utilityEnabled && hasItems(utilityData)) {
                        utilityValue = utilityData!!.get(index).getTooltip()
                    }
                    if (zipEnabled && hasItems(zipData)) {
                        zipValue = zipData!!.get(index).getTooltip()
                    }
                }

                val usageValue = item.getTooltip()
                val compareValue = compareRow?.getTooltip()
                val allocationValue = item.getMonthIndex()
                if (!usageValue.equals("", ignoreCase = true)) {
                    values.add((activity as BaseActivity).parseFloatOrZero(usageValue!!))

                    if (compareValue != null) {
                        values1.add((activity as BaseActivity).parseFloatOrZero(compareValue))
                    }
                    if (allocationEnabled) {
                        values4.add((activity as BaseActivity).parseFloatOrZero(allocationValue!!))
                    }
                    xVals.add(
                        (activity as BaseActivity).translateMonth(item.getAbbreviation().toString())
                    )

                    if (viewMode == viewModeAll) {
                        if (utilityValue != null) {
                            values2.add(
                                (activity as BaseActivity).parseFloatOrZero(utilityValue)
                            )
                        }

                        if (zipValue != null) {
                            values3.add(
                                (activity as BaseActivity).parseFloatOrZero(zipValue)
                            )
                        }
                    }
                }
            }
            // The right axis is disabled but still styled; only the left axis and the bottom x
            // axis are drawn.
            val xAxis = combinedChart!!.xAxis
            val axisRight = combinedChart!!.axisRight
            axisRight.setEnabled(false)
            axisRight.textColor =
                ContextCompat.getColor(
                    activity!!,
                    2131034401
                )
            axisRight.textSize =
                resources.getInteger(
                    2131296287
                ).toFloat()
            disableYGridLines(axisRight)
            xAxis.setDrawAxisLine(true)
            disableXGridLines(xAxis)
            xAxis.position =
                XAxis.XAxisPosition.BOTTOM
            xAxis.textColor =
                ContextCompat.getColor(
                    activity!!,
                    2131034401
                )

            xAxis.textSize =
                resources.getInteger(
                    2131296287
                ).toFloat()
            xAxis.granularity = 1.0f
            // Rounds x to the nearest index into xVals, so 2.4 is labeled with xVals[2]. Positions
            // past the end, which the padded axis maximum creates, throw and print as an empty
            // label.
            xAxis.setValueFormatter { value, axis ->
                try {
                    xVals.get(
                        Math.round(value)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            val axisLeft = combinedChart!!.axisLeft
            // With no plotted month, values is empty and Collections.max throws here, outside the
            // inner try, which ends populateChart in the outer catch.
            var maxValue: Float? = Collections.max(values)
            try {
                val firstMax = Collections.max(values)

                // The top of the left axis comes from the largest usage, comparison, utility and
                // zip value; allocation values are not included.
                if (hasItems(values1)) {
                    val seriesMax = Collections.max(values1)
                    maxValue = Math.max(firstMax!!, seriesMax!!)
                }
                if (hasItems(values2)) {
                    val seriesMax = Collections.max(values2)
                    maxValue = Math.max(maxValue!!, seriesMax!!)
                }
                if (hasItems(values3)) {
                    val seriesMax = Collections.max(values3)
                    maxValue = Math.max(maxValue!!, seriesMax!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            axisLeft.setDrawZeroLine(true)
            axisLeft.setDrawLabels(true)
            axisLeft.labelCount = 6
            axisLeft.axisMinimum = 0.0f
            // Adds 10% headroom, so a peak of 200 gives an axis maximum of 220.
            axisLeft.axisMaximum = (maxValue!! * 1.1).toFloat()
            axisLeft.textColor = ContextCompat.getColor(
                activity!!,
                2131034401
            )
            axisLeft.textSize = resources.getInteger(
                2131296287
            ).toFloat()
            disableYGridLines(axisLeft)
            combinedChart!!.animateX(2500)
            combinedChart!!.animateY(
                2500,
                Easing.EasingOption.EaseInOutQuart
            )
            combinedChart!!.getLegend().setEnabled(false)
            val m = CombinedData()
            xAxis.setCenterAxisLabels(false)
            // Utility and zip lines are passed only in all mode, and allocation only when it is on
            // and has values.
            if (viewMode == viewModeAll) {
                if (allocationEnabled && hasItems(values4)) {
                    m.setData(buildLineData(values, values1, values2, values3, values4))
                } else {
                    m.setData(buildLineData(values, values1, values2, values3, null))
                }

                combinedChart!!.data = m
            } else {
                if (allocationEnabled && hasItems(values4)) {
                    m.setData(buildLineData(values, values1, null, null, values4))
                } else {
                    m.setData(buildLineData(values, values1, null, null, null))
                }

                combinedChart!!.data = m
            }
            // Pads around the points: 12 points have xMin 0 and xMax 11, so the axis runs from
            // -0.5 to 12.75, leaving extra room on the right.
            xAxis.axisMaximum = m.xMax + 1.75f
            xAxis.axisMinimum = m.xMin - 0.5f
            // At most six months are visible at once, and fewer months shrink the range, so 4
            // months give a range of 4.
            var visibleRange = 6.0f
            if (dataItems != null) {
                visibleRange = 6.0f.coerceAtMost(dataItems!!.size.toFloat())
            }
            combinedChart!!.setVisibleXRange(visibleRange, visibleRange)
            combinedChart!!.setDrawBarShadow(true)
            combinedChart!!.setDrawValueAboveBar(false)
            combinedChart!!.invalidate()
            recyclerView!!.visibility = View.VISIBLE
            // Rows use allData when it has items. In all mode without meData, they fall back to
            // the utility series and then to the zip series.
            if (hasItems(allData)) {
                bindCompareRows(selectedIndex, allData)
            } else if (viewMode == viewModeAll) {
                if (hasItems(utilityData)) {
                    bindCompareRows(selectedIndex, utilityData)
                } else if (hasItems(zipData)) {
                    bindCompareRows(
                        selectedIndex,
                        zipData
                    )
                }
            }
            // Publishes the index the rows were just bound for.
            SelectionState.selectedIndex = selectedIndex.toFloat()
            val self = this
            // Left-axis labels go through formatValue with units, so they follow decimalPlaces and
            // unitSuffix.
            axisLeft.setValueFormatter { value, axis ->
                try {
                    self.formatValue("" + value, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            combinedChart!!.setDrawBarShadow(true)
            combinedChart!!.setOnChartValueSelectedListener(object :
                OnChartValueSelectedListener {
                // The tapped point's x, floored, becomes the month index for the rows, with the
                // same series fallback as above.
                override fun onValueSelected(e: Entry, h: Highlight) {
                    val position = Math.floor(e.x.toDouble()).toInt()
                    SelectionState.selectedIndex = position.toFloat()
                    if (self.hasItems(self.allData)) {
                        self.bindCompareRows(position, self.allData)
                    } else if (self.viewMode == self.viewModeAll) {
                        if (self.hasItems(self.utilityData)) {
                            self.bindCompareRows(
                                position,
                                self.utilityData
                            )
                        } else if (self.hasItems(self.zipData)) {
                            self.bindCompareRows(position, self.zipData)
                        }
                    }
                }

                override fun onNothingSelected() {
                }

            })

            // Shows the views that refreshViews hid, now that the chart has data.
            setLegendVisible(true)
            cardHeader!!.visibility = View.VISIBLE
            infoText!!.visibility = View.VISIBLE
            titleText!!.visibility = View.VISIBLE
            toggleLayout!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the three unit slots, identified by their ids, with unit1, unit2 and unit3 in order.
     * An empty label hides its slot for good, since nothing here makes it visible again. The other
     * slots get their text and are styled as selected when their position (1–3) equals
     * selectedPosition, and only visible slots get a click listener.
     */
    private fun bindUnitOptions(
        group: ViewGroup, unit1: String, unit2: String, unit3: String,
        selectedPosition: Int
    ) {
        var index = 0
        while (index <= group.childCount - 1) {
            val child: View = group.getChildAt(index)
            child as ViewGroup
            if (child.id == 2131234692) {
                if (unit1.isEmpty()) {
                    child.visibility = View.GONE
                } else {
                    val label = (child.getChildAt(0) as TextView)
                    label.text = unit1
                    styleUnitText(
                        selectedPosition == 1, label, child
                    )
                }
            } else if (child.id == 2131234693) {
                if (unit2.isEmpty()) {
                    child.visibility = View.GONE
                } else {
                    val label = (child.getChildAt(0) as TextView)
                    label.text = unit2
                    styleUnitText(
                        selectedPosition == 2, label, child
                    )
                }
            } else if (child.id == 2131234694) {
                if (unit3.isEmpty()) {
                    child.visibility = View.GONE
                } else {
                    val label = (child.getChildAt(0) as TextView)
                    label.text = unit3
                    styleUnitText(
                        selectedPosition == 3, label, child
                    )
                }
            }

            if (child.visibility == View.VISIBLE) {
                child.setOnClickListener(null)
                val self = this
                child.setOnClickListener { view ->
                    onUnitOptionClicked(
                        child,
                        self,
                        group,
                        unit1,
                        unit2,
                        unit3,
                        view
                    )
                }
            }
            index++
        }
    }

    /**
     * Maps the tapped option back to a unit by comparing its text with the label fields in the
     * order all, me, utility, gas, zip; if two labels share a text, the later match wins. It then
     * restyles the slots with the tapped position selected, reloads data for the current meter
     * with the new unit and updates the info text.
     */
    private fun onUnitOptionClicked(
        child: View,
        self: CompareFragment,
        viewGroup: ViewGroup,
        unit1: String,
        unit2: String,
        unit3: String,
        view: View
    ) {
        val childGroup = child as ViewGroup
        val label = childGroup.getChildAt(0) as TextView

        // On the water tab, for example, the second slot shows zipLabel, so tapping it sets
        // modeGallons and the request goes out with unit code "G".
        if (label.text == self.allLabel) {
            self.viewUnit = self.modeKwh
        }
        if (label.text == self.meLabel) {
            self.viewUnit = self.modeDollars
        }
        if (label.text == self.utilityLabel) {
            self.viewUnit = self.modeHcf
        }
        if (label.text == self.gasLabel) {
            self.viewUnit = self.modeCcf
        }
        if (label.text == self.zipLabel) {
            self.viewUnit = self.modeGallons
        }
        if (childGroup.id == 2131234692) {
            self.bindUnitOptions(
                viewGroup,
                unit1, unit2, unit3, 1
            )
        }
        if (childGroup.id == 2131234693) {
            self.bindUnitOptions(
                viewGroup,
                unit1, unit2, unit3, 2
            )
        }
        if (childGroup.id == 2131234694) {
            self.bindUnitOptions(
                viewGroup,
                unit1, unit2, unit3, 3
            )
        }
        self.refreshMeterUnit()
        self.updateInfoText()
    }

    /**
     * For each tab, blanks the label of every unit the account has no data for, so bindUnitOptions
     * hides that slot, and moves viewUnit to a unit that remains. The first slot is always passed
     * as selected. The dollar option is hidden only when dollar data is missing and the saved user
     * id is "0".
     */
    private fun updateUnitOptions() {
        unitsResolved = false
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> {
                if (!hasKwhData()) {
                    allLabel = ""
                    viewUnit = modeDollars
                }
                if (!hasDollarData() && GlobalAccess.getInstance().getSavedUserId().equals("0", ignoreCase = true)) {
                    meLabel = ""
                }
                bindUnitOptions(
                    unitLayout as ViewGroup,
                    allLabel, meLabel, "", 1
                )
            }

            CompareTabInfo.getWaterTag() -> {
                // The checks run in order, so a water account with neither HCF nor gallon data
                // ends on modeDollars: the first check sets gallons and the second overrides it
                // with dollars.
                if (!hasHcfData()) {
                    utilityLabel = ""
                    viewUnit = modeGallons
                }
                if (!hasGallonData()) {
                    viewUnit = modeDollars
                    zipLabel = ""
                }
                if (!hasDollarData() && GlobalAccess.getInstance().getSavedUserId().equals("0", ignoreCase = true)) {
                    meLabel = ""
                }
                // Water offers three slots: HCF under utilityLabel, gallons under zipLabel and
                // dollars under meLabel, matching the mapping in onUnitOptionClicked.
                bindUnitOptions(
                    unitLayout as ViewGroup,
                    utilityLabel, zipLabel, meLabel, 1
                )
            }

            CompareTabInfo.getGasTag() -> {
                if (!hasCcfData()) {
                    viewUnit = modeDollars
                    gasLabel = ""
                }
                if (!hasDollarData() && GlobalAccess.getInstance().getSavedUserId().equals("0", ignoreCase = true)) {
                    meLabel = ""
                }
                bindUnitOptions(
                    unitLayout as ViewGroup,
                    gasLabel, meLabel, "", 1
                )
            }
        }
    }

    private fun disableXGridLines(axis: XAxis) {
        axis.setDrawGridLines(false)
    }

    private fun disableYGridLines(axis: YAxis) {
        axis.setDrawGridLines(false)
    }

    /**
     * Turns the float lists into index-aligned entries and builds one LineDataSet per series, in
     * the fixed order usage, comparison, utility, zip, allocation. When compareValues is empty,
     * the utility list (or, without it, the zip list) moves into the comparison slot and its own
     * slot is cleared. Every non-null list is read at each usage index, so none may be shorter
     * than usageValues, and the method returns null if anything throws before LineData is built.
     */
    private fun buildLineData(
        usageValues: ArrayList<Float>,
        compareValues: ArrayList<Float>?,
        utilityValues: ArrayList<Float>?,
        zipValues: ArrayList<Float>?,
        allocationValues: ArrayList<Float>?
    ): LineData? {
        var lineData: LineData? = null
        try {
            val usageEntries = ArrayList<Entry>()
            val compareEntries = ArrayList<Entry>()
            val utilityEntries = ArrayList<Entry>()
            val zipEntries = ArrayList<Entry>()
            val allocationEntries = ArrayList<Entry>()

            // Without comparison data, the next available series takes its place
            var compareSeries = compareValues
            var zipSeries: ArrayList<Float>?
            var utilitySeries: ArrayList<Float>?
            if (!hasItems(compareValues)) {
                if (utilityValues != null) {
                    compareSeries = utilityValues
                    zipSeries = zipValues
                    utilitySeries = null
                } else if (zipValues != null) {
                    utilitySeries = utilityValues
                    compareSeries = zipValues
                    zipSeries = null
                } else {
                    utilitySeries = utilityValues
                    zipSeries = zipValues
                }
            } else {
                utilitySeries = utilityValues
                zipSeries = zipValues
            }

            for (i in 0..(usageValues.size - 1)) {
                val usageValue = usageValues.get(i)
                var compareValue: Float? = null
                if (compareSeries != null) {
                    compareValue = compareSeries.get(i)
                }

                // Utility and zip entries are added only while their feature flag is on, even when
                // a list was passed in.
                if (hasItems(utilitySeries) && utilityEnabled) {
                    val utilityValue = utilitySeries!![i]
                    utilityEntries.add(Entry(i.toFloat(), utilityValue))
                }

                if (hasItems(zipSeries) && zipEnabled) {
                    val zipValue = zipSeries!![i]
                    zipEntries.add(Entry(i.toFloat(), zipValue))
                }
                // Usage points carry the drawable cached by getDefaultBackground.
                usageEntries.add(Entry(i.toFloat(), usageValue, getDefaultBackground()))

                if (compareValue != null) {
                    compareEntries.add(Entry(i.toFloat(), compareValue))
                }

                if (hasItems(allocationValues)) {
                    val allocationValue = allocationValues!![i]
                    allocationEntries.add(Entry(i.toFloat(), allocationValue))
                }
            }

            val usageSet = LineDataSet(usageEntries, "")
            try {
                usageSet.setColor(Color.parseColor(colorFirst))
                styleLineDataSet(usageSet)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            usageSet.setLineWidth(3.0f)
            usageSet.setAxisDependency(YAxis.AxisDependency.LEFT)
            // The comparison set is always part of the result, even when it has no entries.
            val compareSet = LineDataSet(compareEntries, "")
            try {
                compareSet.setColor(Color.parseColor(colorLegend))
                compareSet.setDrawValues(false)
                usageSet.setDrawValues(false)
                styleLineDataSet(compareSet)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            compareSet.setLineWidth(3.0f)
            compareSet.setAxisDependency(YAxis.AxisDependency.LEFT)
            var utilitySet: LineDataSet? = null

            if (hasItems(utilityEntries)) {
                utilitySet = LineDataSet(utilityEntries, "")
                try {
                    utilitySet.setColor(Color.parseColor(colorThird))
                    utilitySet.setDrawValues(false)
                    utilitySet.setLineWidth(3.0f)
                    styleLineDataSet(utilitySet)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            var zipSet: LineDataSet? = null

            if (hasItems(zipEntries)) {
                zipSet = LineDataSet(zipEntries, "")
                try {
                    zipSet.setColor(Color.parseColor(colorFourth))
                    zipSet.setDrawValues(false)
                    styleLineDataSet(zipSet)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                zipSet.setLineWidth(3.0f)
            }
            var allocationSet: LineDataSet? = null

            if (hasItems(allocationEntries)) {
                allocationSet = LineDataSet(allocationEntries, "")
                try {
                    allocationSet.setColor(Color.parseColor(colorAllocation))
                    allocationSet.setDrawValues(false)
                    styleLineDataSet(allocationSet)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                allocationSet.setLineWidth(3.0f)
            }
            // Picks the LineData constructor for whichever optional sets exist; usage and
            // comparison always come first.
            if (utilitySet != null && zipSet != null) {
                if (allocationSet != null) {
                    lineData = LineData(usageSet, compareSet, utilitySet, zipSet, allocationSet)
                } else {
                    lineData = LineData(usageSet, compareSet, utilitySet, zipSet)
                }
            } else if (utilitySet != null) {
                if (allocationSet != null) {
                    lineData = LineData(usageSet, compareSet, utilitySet, allocationSet)
                } else {
                    lineData = LineData(usageSet, compareSet, utilitySet)
                }
            } else if (zipSet != null) {
                if (allocationSet != null) {
                    lineData = LineData(usageSet, compareSet, zipSet, allocationSet)
                } else {
                    lineData = LineData(usageSet, compareSet, zipSet)
                }
            } else if (allocationSet != null) {
                lineData = LineData(usageSet, compareSet, allocationSet)
            } else {
                lineData = LineData(usageSet, compareSet)
            }

            lineData.setHighlightEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lineData
    }

    /**
     * Requests the meter list with the tag GetMultiMeterNew, and onSuccess sends the reply to
     * handleMeterData. The loading dialog is hidden there or in onMessage.
     */
    private fun fetchCompareData(s: String) {
        LoadingDialog.showLoading(activity)
        presenter!!.fetch(
            "GetMultiMeterNew",
            prefStorage!!.getValue(ScmAppSettings.setCustomerIdHeader()),
            s,
            prefStorage!!
                .getValue(ScmAppSettings.setAccountNoHeader())
        )
    }

    /**
     * Creates the point drawable once and reuses it for every usage entry and for later charts.
     */
    private fun getDefaultBackground(): Drawable? {
        if (defaultBackground == null) {
            defaultBackground = SCMUtils.createWhiteCircleDrawable(activity!!)
        }
        return defaultBackground
    }

    /**
     * One-letter type code sent with requests and checked for water-only rows: E for power, W for
     * water, G for gas, and empty for an unknown tag.
     */
    private fun getMeterTypeCode(): String {
        when (compareItem!!.getTag()) {
            CompareTabInfo.getPowerTag() -> {
                return "E"
            }

            CompareTabInfo.getWaterTag() -> {
                return "W"
            }

            CompareTabInfo.getGasTag() -> {
                return "G"
            }
        }
        return ""
    }

    /**
     * Takes the meter number from the parenthesized part of the meter attribute. "Main (12345)"
     * splits on "(" into "Main " and "12345)", and removing ")" and trimming gives "12345"; an
     * attribute without "(" sends an empty number. The chart is cleared first so old data does not
     * show during the load.
     */
    private fun refreshMeterUnit() {
        LoadingDialog.showLoading(activity)
        clearChartContainer()
        val meter = selectedMeter
        var meterNumber = ""
        if (!meter!!.getMeterAttribute().equals("", ignoreCase = true)) {
            if (meter.getMeterAttribute().contains("(")) {
                val attribute: String = meter.getMeterAttribute()
                val parts = attribute.split("(").dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                meterNumber = parts[1].replace(")", "").trim()
            }
        }
        fetchComparePayload(meterNumber)
    }

    /**
     * Sends the compare request for the current unit and meter, refreshing unitSuffix first so
     * rows built from the reply carry the new unit. Allocation turns on only for water with chart
     * unit K or G and the water allocation flag set. Because kWh, HCF and CCF all map to K, water
     * in HCF qualifies but dollars do not. The bi-monthly flag is sent only for water.
     */
    private fun fetchComparePayload(meterNumber: String) {
        updateUnitSuffix()
        LoadingDialog.showLoading(activity)
        val unitCode = getChartUnitCode()
        val typeCode = getMeterTypeCode()
        allocationEnabled = false
        if (typeCode.equals("w", ignoreCase = true)) {
            if (unitCode.equals("K", ignoreCase = true) || unitCode.equals("G", ignoreCase = true)) {
                allocationEnabled = waterAllocationEnabled
            }
            presenter!!.loadCompareData(
                "getCompareData",
                prefStorage!!.getValue(ScmAppSettings.setCustomerIdHeader()),
                prefStorage!!.getValue(ScmAppSettings.setAccountNoHeader()),
                unitCode,
                typeCode,
                getLanguageCode(),
                biMonthlyEnabled,
                meterNumber
            )
        } else {
            presenter!!.loadCompareData(
                "getCompareData",
                prefStorage!!.getValue(ScmAppSettings.setCustomerIdHeader()),
                prefStorage!!.getValue(ScmAppSettings.setAccountNoHeader()),
                unitCode,
                typeCode,
                getLanguageCode(),
                false,
                meterNumber
            )
        }
    }

    /**
     * Unit letter used for unitSuffix: kWh gives K, HCF gives W, CCF gives C, gallons give G and
     * dollars give D.
     */
    private fun getUnitCode(): String {
        if (viewUnit == modeKwh) {
            return "K"
        }
        if (viewUnit == modeHcf) {
            return "W"
        }
        if (viewUnit == modeCcf) {
            return "C"
        }
        if (viewUnit == modeGallons) {
            return "G"
        }
        if (viewUnit == modeCcf) {
            return "C"
        }
        if (viewUnit == modeDollars) {
            return "D"
        }
        return ""
    }

    /**
     * Unit letter sent with getCompareData: kWh, HCF and CCF all send K, gallons send G and
     * dollars send D. Unlike getUnitCode, it does not keep HCF and CCF apart.
     */
    private fun getChartUnitCode(): String {
        if (viewUnit == modeKwh) {
            return "K"
        }
        if (viewUnit == modeHcf) {
            return "K"
        }
        if (viewUnit == modeCcf) {
            return "K"
        }
        if (viewUnit == modeGallons) {
            return "G"
        }
        if (viewUnit == modeCcf) {
            return "C"
        }
        if (viewUnit == modeDollars) {
            return "D"
        }
        return ""
    }

    /**
     * Packs the mode, text and active flag into a CompareModeState for bindLegendItem.
     */
    private fun createLegendItem(mode: Int, text: String, active: Boolean): CompareModeState {
        val state = CompareModeState()
        state.setMode(mode)
        state.setTimeText(text)
        state.setActive(active)
        return state
    }

    /**
     * Drops the old chart and hides the rows while a new request is in flight; refreshViews
     * attaches a fresh chart when the data arrives.
     */
    private fun clearChartContainer() {
        chartContainer!!.removeAllViews()
        recyclerContainer!!.visibility = View.GONE
    }

    /**
     * initDependencies runs first, before any dbHelper or prefStorage use below.
     */
    private fun loadLabelsAndColors() {
        initDependencies()

        // Color.parseColor throws IllegalArgumentException unless getLanguage() returns a color
        // string it accepts, and nothing here catches that exception.
        primaryColor = Color.parseColor(prefStorage!!.getLanguage())
        accentColor = ContextCompat.getColor(
            requireContext().applicationContext,
            2131034151
        )
        unselectedTextColor = ContextCompat.getColor(
            requireContext().applicationContext,
            2131034380
        )
        // Selector titles. usageLabel and expectedLabel use the same resource strings as the zip
        // and utility row labels in bindCompareRows.
        meterLabel = dbHelper!!.getLabelText(
            getString(2131689847), getLanguageCode()
        )
        usageLabel = dbHelper!!.getLabelText(
            getString(2131689874), getLanguageCode()
        )
        expectedLabel = dbHelper!!.getLabelText(
            getString(2131689861), getLanguageCode()
        )
        averageLabel = dbHelper!!.getLabelText(
            getString(2131689826), getLanguageCode()
        )
        // Unit option titles. onUnitOptionClicked tells units apart by these texts, so they must
        // all differ.
        allLabel = dbHelper!!.getLabelText(resources.getString(2131691787), getLanguageCode())
        meLabel = dbHelper!!.getLabelText(resources.getString(2131691786), getLanguageCode())
        utilityLabel = dbHelper!!.getLabelText(resources.getString(2131691040), getLanguageCode())
        zipLabel = dbHelper!!.getLabelText(resources.getString(2131691027), getLanguageCode())
        gasLabel = dbHelper!!.getLabelText(resources.getString(2131691020), getLanguageCode())
    }

    /**
     * Month picker that lists dialogItems with selectedIndex checked; it opens only after
     * populateChart has filled the list.
     */
    fun showMeterDialog() {
        try {
            if (dialogItems.size > 0) {
                val items: Array<CharSequence> = dialogItems.toTypedArray<CharSequence>()
                val builder: AlertDialog.Builder = AlertDialog.Builder(
                    activity
                )
                builder.setTitle(
                    dbHelper!!.getLabelText(
                        getString(2131689849), getLanguageCode()
                    )
                )

                val self = this
                builder.setSingleChoiceItems(
                    SCMUtils.createSingleChoiceAdapter(
                        activity,
                        items
                    ),
                    selectedIndex
                ) { di, which ->
                    self.onDialogItemSelected(self, di, which)
                }

                builder.create().show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Stores tag and tabName with putSerializable, and resolveMode reads them back with
         * getString. getString returns them only when they are Strings; otherwise the ?: fallback
         * yields empty strings.
         */
        fun newInstance(usageViewPagerItem: CompareTabInfo): CompareFragment {
            val bundle: Bundle = Bundle()
            val fragment: CompareFragment = CompareFragment()
            bundle.putSerializable("tag", usageViewPagerItem.getTag())
            bundle.putSerializable("tabName", usageViewPagerItem.getTabName())
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * Gives read access to the private arrow views to code that holds only the fragment, such
         * as the ScrollVisibilityListener built in updateScrollArrows.
         */
        fun getScrollLeftView(fragment: CompareFragment): TextView? = fragment.scrollLeftView

        fun getScrollRightView(fragment: CompareFragment): TextView? = fragment.scrollRightView
    }

    /**
     * Starts the load chain: it clears the title, applies the disclaimer flag and asks for the
     * meter list, whose reply selects the first meter and requests that meter's compare data.
     */
    fun loadCompareData() {
        clearTitle()
        updateDisclaimer()
        AppLog.debug(logTag, "getting Compare data")
        fetchCompareData(getMeterTypeCode())
    }

    override fun onJsonError(e: JSONException?, tag: String?) {
    }

    /**
     * Builds unitSuffix from getUnitCode. Dollars give the currency text plus a trailing space;
     * the other units give a leading space and a unit name such as " HCF"; an unknown code keeps
     * the previous suffix.
     */
    fun updateUnitSuffix() {
        if (getUnitCode() == "D") {
            unitSuffix = Utils.getCurrencyFormat() + " "
        } else if (getUnitCode() == "K") {
            unitSuffix = " kWh"
        } else if (getUnitCode() == "C") {
            unitSuffix = " CCF"
        } else if (getUnitCode() == "W") {
            unitSuffix = " HCF"
        } else if (getUnitCode() == "G") {
            unitSuffix = " Gal"
        }
    }

    /**
     * The order matters here. The presenter must exist before any request. Labels and compareItem
     * must be ready before bindViews, whose selector and unit setup read both. updateInfoText runs
     * last so it sees any viewUnit change from updateUnitOptions. No data is requested here; that
     * starts in loadCompareData.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(2131427603, container, false)
        presenter = ChartPresenter(ConsumptionParser(), this)
        loadLabelsAndColors()
        resolveMode()
        bindViews(rootView)
        loadFeatureFlags()
        setupRecycler()
        bindClickListeners()
        updateInfoText()
        return rootView
    }

    /**
     * True only for a non-null list with at least one element.
     */
    fun hasItems(list: ArrayList<*>?): Boolean {
        if (list != null) {
            if (list.size > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Stores a compare reply: rows become dataItems, columns meData, values utilityData and
     * options zipData, with each optional series kept only when its flag is on. key and subtitle
     * are the so-far and projected values, format and unit their colors, and span the decimal
     * places. Each series color comes from its first row's getSuffix(). A null model clears every
     * series, so configureChart stops early, and refreshViews runs in both cases.
     */
    fun onDataLoaded(a: ChartColumnModel?) {
        if (a != null) {
            try {
                dataItems = a.getRows() as ArrayList<MonthLabelFormatter>?
                if (hasItems(dataItems)) {
                    colorFirst = dataItems!![0].getSuffix()
                }
                if (meEnabled) {
                    meData = a.getColumns() as ArrayList<MonthLabelFormatter>?
                    if (hasItems(this.meData)) {
                        colorSecond = this.meData!![0].getSuffix()
                    }
                } else {
                    meData = null
                }
                if (utilityEnabled) {
                    utilityData = a.getValues() as ArrayList<MonthLabelFormatter>?
                    if (hasItems(this.utilityData)) {
                        colorThird = utilityData!![0].getSuffix()
                    }
                } else {
                    utilityData = null
                }
                if (zipEnabled) {
                    zipData = a.getOptions() as ArrayList<MonthLabelFormatter>?
                    if (hasItems(zipData)) {
                        colorFourth = zipData!!.get(0).getSuffix()
                    }
                } else {
                    zipData = null
                }
                soFarValue = a.getKey()
                projectValue = a.getSubtitle()
                soFarColor = a.getFormat()
                expectedColor = a.getUnit()
                decimalPlaces = a.getSpan()
                // Dollar amounts always use two decimals, whatever span the reply gives.
                if (viewUnit == modeDollars) {
                    decimalPlaces = 2
                }
                // The allocation color comes from the first usage row's getPrefix(). An empty
                // dataItems makes get(0) throw; the catch then skips updateDecimalFormat, but
                // refreshViews still runs.
                colorAllocation = dataItems!!.get(
                    0
                ).getPrefix()
                updateDecimalFormat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dataItems = null
            meData = null
            utilityData = null
            zipData = null
        }
        refreshViews()
    }

    override fun onError(log: String?, tag: String?) {
    }

    /**
     * Rebuilds the legend: two label/color pairs in single, dual and triple mode, or usage plus
     * the utility entry in all mode when utility is enabled, followed by the allocation entry when
     * allocation is on. Each entry is a centered horizontal row holding a small dot tinted with
     * the entry's color and a text view.
     */
    fun legendBuild(linearLayout: LinearLayout) {
        try {
            linearLayout.removeAllViews()
            val legendLabels = ArrayList<String>()
            val legendColors = ArrayList<Int>()
            if (viewMode == viewModeSingle) {
                val firstLabel = dbHelper!!.getLabelText(
                    getString(2131689846), getLanguageCode()
                )
                val secondLabel = dbHelper!!.getLabelText(
                    getString(2131689853), getLanguageCode()
                )
                legendLabels.add(firstLabel)
                legendLabels.add(secondLabel)
                legendColors.add(Color.parseColor(colorFirst))
                legendColors.add(Color.parseColor(colorSecond))
            } else if (viewMode == viewModeDual) {
                val firstLabel = dbHelper!!.getLabelText(
                    getString(2131689503), getLanguageCode()
                )
                val secondLabel = dbHelper!!.getLabelText(
                    getString(2131689506), getLanguageCode()
                )
                legendLabels.add(firstLabel)
                legendLabels.add(secondLabel)
                legendColors.add(Color.parseColor(colorFirst))
                legendColors.add(Color.parseColor(colorFourth))
            } else if (viewMode == viewModeTriple) {
                val firstLabel = dbHelper!!.getLabelText(
                    getString(2131689503), getLanguageCode()
                )
                val secondLabel = dbHelper!!.getLabelText(
                    getString(2131689601), getLanguageCode()
                )
                legendLabels.add(firstLabel)
                legendLabels.add(secondLabel)
                legendColors.add(
                    Color.parseColor(colorFirst)
                )
                legendColors.add(
                    Color.parseColor(colorThird)
                )
            } else if (viewMode == viewModeAll) {
                val firstLabel = dbHelper!!.getLabelText(
                    getString(2131689846), getLanguageCode()
                )
                val secondLabel = dbHelper!!.getLabelText(
                    getString(2131689601), getLanguageCode()
                )
                val unusedZipLabel: String = dbHelper!!.getLabelText(
                    getString(2131689506), getLanguageCode()
                )
                val unusedMeLabel: String = dbHelper!!.getLabelText(
                    getString(2131689853), getLanguageCode()
                )
                legendLabels.add(firstLabel)
                legendColors.add(Color.parseColor(colorFirst))

                if (utilityEnabled) {
                    legendLabels.add(secondLabel)
                    legendColors.add(Color.parseColor(colorThird))
                }
            }
            if (allocationEnabled) {
                legendLabels.add(
                    dbHelper!!.getLabelText(
                        getString(2131691091), getLanguageCode()
                    )
                )
                legendColors.add(
                    Color.parseColor(colorAllocation)
                )
            }
            for (i in 0..(legendLabels.size - 1)) {
                val ll = LinearLayout(
                    activity
                )
                ll.orientation = LinearLayout.HORIZONTAL
                ll.gravity = Gravity.CENTER
                val llParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                llParams.gravity = Gravity.CENTER
                ll.layoutParams = llParams
                val settings = ScmAppSettings.utilities
                val dotParams = LinearLayout.LayoutParams(
                    settings.dpToPixels(1, 8.0f), settings
                        .dpToPixels(1, 8.0f)
                )
                val shape: GradientDrawable = ContextCompat.getDrawable(
                    context!!,
                    2131165312
                ) as GradientDrawable
                shape.setColor(legendColors[i])
                dotParams.leftMargin = settings.dpToPixels(1, 3.0f)
                val v: View = ImageView(activity)
                v.background = shape
                v.layoutParams = dotParams

                ll.addView(v)
                val tParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                tParams.leftMargin = settings.dpToPixels(1, 3.0f)
                tParams.rightMargin = settings.dpToPixels(1, resources.getDimension(2131100141))
                val t: TextView = TextView(activity)
                t.setLayoutParams(tParams)
                t.setTextColor(
                    ContextCompat.getColor(
                        requireContext().applicationContext,
                        2131034401
                    )
                )
                t.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    resources.getDimension(2131100142)
                )
                t.text = legendLabels[i]
                ll.addView(t)
                linearLayout.addView(ll)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies fixed chart settings, then picks the comparison series for the mode: single uses
     * meData with colorSecond, dual zipData with colorFourth, triple utilityData with colorThird,
     * and all meData with colorThird. It stops before plotting when dataItems is empty, and
     * outside all mode also when the chosen series is empty, which leaves the rows hidden.
     */
    fun configureChart() {
        recyclerView!!.visibility = View.GONE
        combinedChart!!.setDrawBarShadow(true)
        combinedChart!!.setHighlightFullBarEnabled(false)
        combinedChart!!.getDescription().setEnabled(false)
        combinedChart!!.setBackgroundColor(
            ContextCompat.getColor(
                requireContext().applicationContext,
                2131034361
            )
        )
        combinedChart!!.setDrawGridBackground(true)
        combinedChart!!.isDoubleTapToZoomEnabled = false
        combinedChart!!.setPinchZoom(true)
        // The later call wins, so no grid background is drawn.
        combinedChart!!.setDrawGridBackground(false)
        if (viewMode == viewModeSingle) {
            allData = meData
            colorLegend = colorSecond
        } else if (viewMode == viewModeDual) {
            allData = zipData
            colorLegend = colorFourth
        } else if (viewMode == viewModeTriple) {
            allData = utilityData
            colorLegend = colorThird
        }
        if (viewMode == viewModeAll) {
            if (!hasItems(this.dataItems)) {
                return
            }

            allData = meData
            colorLegend = colorThird
        } else if (!hasItems(this.dataItems) || !hasItems(this.allData)) {
            return
        }

        populateChart()
    }

    /**
     * Replaces whatever the container held with a newly created chart and returns that chart.
     */
    fun attachChart(layout: LinearLayout?): CombinedChart? {
        layout!!.removeAllViews()
        createChart()
        layout.addView(combinedChart)
        return combinedChart
    }

    /**
     * Routes replies by tag, ignoring case. A compare reply is plotted only when its data is a
     * ChartColumnModel; otherwise the loading dialog closes and nothing is redrawn.
     */
    override fun onSuccess(appData: ApiResponse?, requestTag: String?) {
        if (requestTag != null) {
            if (requestTag.equals("getCompareData", ignoreCase = true)) {
                LoadingDialog.hideLoading()
                val data = appData?.getData()
                if (data != null && data is ChartColumnModel) {
                    onDataLoaded(data)
                }
            } else if (requestTag.equals("GetMultiMeterNew", ignoreCase = true)) {
                LoadingDialog.hideLoading()
                handleMeterData(appData)
            }
        }
    }

    /**
     * A network error calls SessionUtils.show and clears the chart whatever the request was. Other
     * messages clear the chart only for compare requests, and a failed meter-list request just
     * closes the loading dialog.
     */
    override fun onMessage(message: String, requestTag: String, code: Int, appData: ApiResponse?) {
        LoadingDialog.hideLoading()
        if (message.equals(ApiConstants.NETWORK_ERROR, ignoreCase = true)) {
            SessionUtils.show(activity)
            onDataLoaded(null)
        } else if (requestTag.equals("getCompareData", ignoreCase = true)) {
            onDataLoaded(null)
        }
    }





}


/** The language code read by BaseFragment.initDependencies(); Kotlin reaches the property only by its name. */
private fun BaseFragment.getLanguageCode(): String? = languageCode
