/*
 * Shows one CompareData record, read from the fragment arguments, either as a three-bar chart or
 * as a two-slice pie chart, switched by four tabs. onCreateView reads the arguments, inflates the
 * layout and binds views, which also registers the tab listener; it then draws a first bar chart,
 * adds the tabs and labels, and applies translation and tab colors. Each tab change clears
 * chartContainer and builds a fresh chart through attachBarChart or attachPieChart before drawing,
 * so mChart and mPiChart always point at the chart currently shown. chartdata and itemPosition
 * must be set before bindViews and any drawing, because both read them.
 */
package app.demandresponse

import com.github.mikephil.latest.data.BarData
import com.github.mikephil.latest.data.BarDataSet
import com.github.mikephil.latest.data.BarEntry
import com.github.mikephil.latest.data.CombinedData
import com.github.mikephil.latest.data.Entry
import com.github.mikephil.latest.data.PieData
import com.github.mikephil.latest.data.PieDataSet
import com.github.mikephil.latest.data.PieEntry
import com.github.mikephil.latest.components.Legend
import com.github.mikephil.latest.components.XAxis
import com.github.mikephil.latest.highlight.Highlight
import com.github.mikephil.latest.animation.Easing
import com.github.mikephil.latest.listener.OnChartValueSelectedListener
import app.fragment.BaseFragment
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.latest.charts.CombinedChart
import com.github.mikephil.latest.charts.PieChart
import com.google.android.material.tabs.TabLayout
import com.solsavo.scm_mobile.R
import app.model.CompareData

class DemandResponseChartFragment : BaseFragment(), OnChartValueSelectedListener {

    private var chartContainer: LinearLayout? = null
    private var centerValueText: TextView? = null
    private var valueOneText: TextView? = null
    private var valueTwoText: TextView? = null
    private var valueThreeText: TextView? = null
    private var costLabel: TextView? = null
    private var dollarLabel: TextView? = null
    private var kwhLabel: TextView? = null
    private var tabLayout: TabLayout? = null
    private var pieContainer: LinearLayout? = null
    private var barContainer: LinearLayout? = null
    /**
     * Deserialized from the arguments in onCreateView; every chart, label and center value is
     * built from it.
     */
    private lateinit var chartdata: CompareData

    /**
     * Replaced by a new instance on every attachBarChart call, so drawBarChart always configures
     * the chart that is currently in the container.
     */
    lateinit var mChart: CombinedChart
    lateinit var mPiChart: PieChart
    /**
     * Index into chartdata.items, used only when the first tab is selected.
     */
    private var itemPosition: Int = 0

    /**
     * Builds a full-size combined chart on the application context; until data is set it shows the
     * localized no-data text in white.
     */
    private fun initBarChart(): CombinedChart {
        mChart = CombinedChart(requireContext().applicationContext)
        mChart.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mChart.setNoDataText(dbHelper!!.getConfigValue(getString(R.string.lbl_nodata), languageCode))
        mChart.setNoDataTextColor(Color.WHITE)
        return mChart
    }

    /**
     * The 200 top and bottom margins are in pixels, since LayoutParams margins are pixel values;
     * they shrink the pie vertically inside the container.
     */
    private fun initPieChart(): PieChart {
        mPiChart = PieChart(requireContext().applicationContext)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.setMargins(0, 200, 0, 200)
        mPiChart.layoutParams = params
        mPiChart.setNoDataText(dbHelper!!.getConfigValue(getString(R.string.lbl_nodata), languageCode))
        mPiChart.setNoDataTextColor(Color.WHITE)
        return mPiChart
    }

    /**
     * Turns each float into a bar whose x is its list index, so the values line up with the
     * formatter labels at x = 0, 1 and 2 in drawBarChart; on any exception the BarData is returned
     * without a data set.
     */
    private fun createBarData(list: ArrayList<Float>): BarData {
        val barData = BarData()
        val list1 = ArrayList<BarEntry>()
        try {

            for (i in 0 until list.size) {
                val y1 = list[i]
                val value = y1.toFloat()
                list1.add(BarEntry(i.toFloat(), value))
            }

            val set1 = BarDataSet(list1, "")
            set1.setDrawValues(true)
            set1.color = ContextCompat.getColor(context!!, R.color.bar_chart_color)
            set1.valueTextSize = 8f
            // This later call overrides the setDrawValues(true) above, so no value text is drawn
            // on the bars.
            set1.setDrawValues(false)
            set1.highLightColor = Color.parseColor("#0BCECF")
            barData.isHighlightEnabled = false
            barData.barWidth = 0.9f
            barData.addDataSet(set1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return barData
    }

    /**
     * Removes whatever chart was in the container before adding a new one, so repeated tab
     * switches never stack charts.
     */
    fun attachBarChart(view: LinearLayout): CombinedChart {
        view.removeAllViews()
        initBarChart()
        view.addView(mChart)
        return mChart
    }

    /**
     * Same replace-then-add pattern as attachBarChart, but for the pie chart.
     */
    fun attachPieChart(view: LinearLayout): PieChart {
        view.removeAllViews()
        initPieChart()
        view.addView(mPiChart)
        return mPiChart
    }

    private fun bindViews(view: View) {
        tabLayout = view.findViewById(R.id.tl_demandresponse)
        chartContainer = view.findViewById(R.id.chartContainer)
        pieContainer = view.findViewById(R.id.ll_pieChart)
        barContainer = view.findViewById(R.id.ll_barChart)
        valueOneText = view.findViewById(R.id.tv_col2)
        valueTwoText = view.findViewById(R.id.tv_col3)
        valueThreeText = view.findViewById(R.id.tv_col4)
        kwhLabel = view.findViewById(R.id.tv_value4)
        dollarLabel = view.findViewById(R.id.tv_value3)
        costLabel = view.findViewById(R.id.tv_value2)
        centerValueText = view.findViewById(R.id.tv_value6)
        // Reads chartdata, which is why onCreateView assigns it before calling bindViews.
        centerValueText?.text = chartdata.usedCount.toString()
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Cases 0 to 2 run the same steps; only the position passed to getBarValues
                // differs, which picks the item summary, current or previous figures.
                val position = tabLayout!!.selectedTabPosition
                when (position) {
                    0 -> {
                        barContainer?.visibility = View.VISIBLE
                        pieContainer?.visibility = View.GONE
                        attachBarChart(chartContainer!!)
                        drawBarChart(
                            getBarValues(
                                chartdata,
                                tabLayout!!.selectedTabPosition,
                                itemPosition
                            )
                        )
                    }

                    1 -> {
                        barContainer?.visibility = View.VISIBLE
                        pieContainer?.visibility = View.GONE
                        attachBarChart(chartContainer!!)
                        drawBarChart(
                            getBarValues(
                                chartdata,
                                tabLayout!!.selectedTabPosition,
                                itemPosition
                            )
                        )
                    }

                    2 -> {
                        barContainer?.visibility = View.VISIBLE
                        pieContainer?.visibility = View.GONE
                        attachBarChart(chartContainer!!)
                        drawBarChart(
                            getBarValues(
                                chartdata,
                                tabLayout!!.selectedTabPosition,
                                itemPosition
                            )
                        )
                    }

                    // The pie chart goes into the same chartContainer as the bar chart, replacing
                    // it; only the visibility of the two side panels differs.
                    3 -> {
                        attachPieChart(chartContainer!!)
                        barContainer?.visibility = View.GONE
                        pieContainer?.visibility = View.VISIBLE
                        drawPieChart()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    /**
     * The selected indicator and selected tab text use the color parsed from prefStorage.language;
     * unselected tab text stays gray.
     */
    private fun applyTabColors() {
        tabLayout?.setSelectedTabIndicatorColor(Color.parseColor(prefStorage!!.language))
        tabLayout?.setTabTextColors(Color.GRAY, Color.parseColor(prefStorage!!.language))

    }

    /**
     * Tab order fixes the positions that bindViews and getBarValues switch on: 0 item, 1 current,
     * 2 previous, 3 overview pie. On an empty TabLayout the first addTab also selects its tab, so
     * the listener from bindViews redraws position 0 with itemPosition.
     */
    private fun setupTabsAndLabels() {
        tabLayout!!.addTab(
            tabLayout!!.newTab().setText(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_Item),
                    languageCode
                )
            )
        )
        tabLayout!!.addTab(
            tabLayout!!.newTab().setText(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_Current),
                    languageCode
                )
            )
        )
        tabLayout!!.addTab(
            tabLayout!!.newTab().setText(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_Previous),
                    languageCode
                )
            )
        )
        tabLayout!!.addTab(
            tabLayout!!.newTab().setText(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_Overview),
                    languageCode
                )
            )
        )

        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // The three column headers match the order of the x-axis labels built in drawBarChart.
        kwhLabel!!.text =
            dbHelper!!.getConfigValue(getString(R.string.lbl_IntervalPopKW), languageCode) + "(kwh)"
        dollarLabel!!.text =
            dbHelper!!.getConfigValue(getString(R.string.lbl_IntervalPopKW), languageCode) + "($)"
        costLabel!!.text =
            dbHelper!!.getConfigValue(getString(R.string.lbl_Projectedbillandrate), languageCode) + "($)"
    }

    /**
     * Nothing happens on selection; the pie chart registers this fragment as its listener, and
     * highlighting is turned off in both data sets.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
    }

    /**
     * The whole setup is skipped when the largest value is 0, so the chart keeps its no-data text.
     * Example: values [3.0, 7.456, 12.5] give a left axis from 0 to ceil(12.5 × 1.1) = ceil(13.75)
     * = 14, with bars at x = 0, 1 and 2.
     */
    fun drawBarChart(barValues: ArrayList<Float>) {
        if (barValues.max() != 0f) {
            mChart.setDrawBarShadow(false)
            mChart.setHighlightFullBarEnabled(false)
            mChart.getDescription().setEnabled(false)
            mChart.setDrawGridBackground(true)
            mChart.setDoubleTapToZoomEnabled(false)
            mChart.setPinchZoom(false)
            mChart.setDrawGridBackground(false)
            val combinedData = CombinedData()
            val leftAxis = mChart.getAxisLeft()
            val max = barValues.max()
            leftAxis.setDrawLabels(true)
            leftAxis.setDrawGridLines(true)
            leftAxis.axisMaximum = Math.ceil(max * 1.1).toFloat()
            leftAxis.axisMinimum = 0f
            // With a granularity of 20, the left-axis labels are spaced at least 20 units apart.
            leftAxis.setGranularity(20f)
            leftAxis.setDrawAxisLine(true)
            leftAxis.textColor = Color.WHITE
            leftAxis.setEnabled(true)
            leftAxis.setDrawGridLines(true)
            val xAxis = mChart.getXAxis()
            val rightAxis = mChart.getAxisRight()
            rightAxis.setEnabled(false)
            rightAxis.setDrawGridLines(false)
            rightAxis.setGranularity(8f)

            // This color and the text size below are overridden by the later calls to
            // setTextColor(Color.WHITE) and textSize = 12f.
            xAxis.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.bar_chart_color
                )
            )
            xAxis.textSize = resources.getInteger(R.integer.xAxisTxtSize).toFloat()
            xAxis.setEnabled(true)
            xAxis.setDrawAxisLine(false)
            // captured by the label formatter below
            var xValue = ArrayList<String>()
            xValue.add(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_IntervalPopKW),
                    languageCode
                ) + "(kwh)"
            )
            xValue.add(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_IntervalPopKW),
                    languageCode
                ) + "($)"
            )
            xValue.add(
                dbHelper!!.getConfigValue(
                    getString(R.string.lbl_Projectedbillandrate),
                    languageCode
                ) + "($)"
            )
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawGridLines(false)
            xAxis.setGranularity(1f)
            xAxis.setTextColor(Color.WHITE)
            xAxis.textSize = 12f
            xAxis.setLabelRotationAngle(20f)
            xAxis.setEnabled(true)
            xAxis.setDrawAxisLine(false)
            xAxis.setAxisMinimum(-1f)
            xAxis.setDrawGridLines(false)
            xAxis.setGranularity(1f)
            // Maps an x value to a label by truncating it to an index; anything outside 0..2, such
            // as the -1 that axisMinimum allows, throws inside the try and is shown as an empty
            // string.
            xAxis.setValueFormatter { value, _ ->
                try {
                    xValue[value.toInt()]
                } catch (e: Exception) {
                    ""
                }
            }
            combinedData.setData(createBarData(barValues))

            mChart.animateX(2500)
            mChart.animateY(2500, Easing.EasingOption.EaseInOutQuart)
            mChart.legend.isEnabled = false
            mChart.data = combinedData
            // These limits override the earlier setAxisMinimum(-1f): with bars at 0..2 the visible
            // x range runs from -0.5 to 3.75, which leaves extra room on the right for the rotated
            // labels.
            xAxis.axisMaximum = combinedData.xMax + 1.75f
            xAxis.axisMinimum = combinedData.xMin - 0.5f
            mChart.setDrawBarShadow(false)
            mChart.setDrawValueAboveBar(false)
            // Called after mChart.data is set, so the viewport is fixed to exactly three x units
            // and the three bars fill it.
            mChart.setVisibleXRange(3f, 3f)
            mChart.setExtraBottomOffset(40f)
            mChart.invalidate()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Builds two slices from highCount and lowCount, labeled critically high and critically low,
     * with usedCount as the center text; the two colors are applied in slice order.
     */
    fun drawPieChart() {
        val yValues = ArrayList<PieEntry>()
        yValues.add(PieEntry(chartdata.highCount.toFloat(), dbHelper!!.getConfigValue(getString(R.string.lbl_CriticallyHigh), languageCode)))
        yValues.add(PieEntry(chartdata.lowCount.toFloat(), dbHelper!!.getConfigValue(getString(R.string.lbl_CriticallyLow), languageCode)))
        val dataSet = PieDataSet(yValues, "")
        val data = PieData(dataSet)
        data.isHighlightEnabled = false

        val l = mPiChart.legend
        if (l != null) {
            l.isEnabled = true
            l.position = Legend.LegendPosition.BELOW_CHART_CENTER
            l.form = Legend.LegendForm.CIRCLE
            l.textColor = Color.WHITE
        }
        // The data is attached before the value-line and color settings below, which take effect
        // when the chart next draws, triggered by the animation at the end.
        mPiChart.data = data
        // Slice values are drawn outside the slices on leader lines; the two line lengths are
        // fractions of the chart radius.
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.4f
        mPiChart.setDrawHoleEnabled(true)
        mPiChart.setHoleColor(Color.TRANSPARENT)
        mPiChart.transparentCircleRadius = 35f
        mPiChart.centerText = chartdata.usedCount.toString()
        mPiChart.setCenterTextSize(45f)
        mPiChart.setCenterTextColor(Color.WHITE)
        // The hole covers 60 percent of the radius, so only a ring shows around the large center
        // count.
        mPiChart.holeRadius = 60f
        val bg_colors = ArrayList<Int>()
        bg_colors.add(ContextCompat.getColor(context!!, R.color.pie_chart_color1))
        bg_colors.add(ContextCompat.getColor(context!!, R.color.pie_chart_color2))

        dataSet.colors = bg_colors

        data.setValueTextSize(13f)
        data.setValueTextColor(Color.WHITE)

        mPiChart.setOnChartValueSelectedListener(this)
        mPiChart.setDescription(null)

        mPiChart.setDescription(null)
        mPiChart.animateXY(1400, 1400)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * The order matters: read the arguments, inflate, bind views and register the tab listener,
     * draw the first bar chart for position 0 with item 0, then add tabs, which triggers the
     * listener again, and finally translate texts and apply colors.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        chartdata = arguments?.getSerializable("DEMANDRESPONSEDATASETPOST") as CompareData
        // The key spelling must match whatever the caller puts in the arguments Bundle; the !!
        // fails if no arguments were supplied.
        itemPosition = arguments?.getInt("ITEM_POSSITION")!!
        if (container != null) {
            inflateContainer(inflater, container, R.layout.demandresponse_reportchart_fragment)
        }
        initDependencies()
        // Uses the inflated view stored in the base class field, not the container parameter,
        // which may be null.
        bindViews(this.container!!)
        attachBarChart(chartContainer!!)
        drawBarChart(getBarValues(chartdata, 0, 0))
        setupTabsAndLabels()
        getGlobalAccess()!!.translateViews(this.container)
        applyTabColors()
        return this.container
    }

    /**
     * Picks a summary record by tab (0 the item at itemPosition, 1 current, 2 previous), writes
     * its three figures to the text columns with two decimals, and returns them in bar order
     * [label, value, unit]. Example: unit "12.5", label "3", value "7.456" set the texts "12.50",
     * "7.46" and "3.00" and return [3.0, 7.456, 12.5].
     */
    fun getBarValues(
        demandResponseSubDataSetPost: CompareData,
        selectedTabPosition: Int,
        itemPosition: Int
    ): ArrayList<Float> {
        var unit = ""
        val barValues = ArrayList<Float>()
        barValues.clear()
        var value = ""
        var label = ""
        when (selectedTabPosition) {
            0 -> {

                // Fields are strings parsed with toFloat, so a non-numeric string throws
                // NumberFormatException from this method.
                unit = demandResponseSubDataSetPost.items[itemPosition].summary!!.unit
                label = demandResponseSubDataSetPost.items[itemPosition].summary!!.label
                value = demandResponseSubDataSetPost.items[itemPosition].summary!!.value
            }

            1 -> {

                unit = demandResponseSubDataSetPost.current!!.unit
                label = demandResponseSubDataSetPost.current!!.label
                value = demandResponseSubDataSetPost.current!!.value
            }

            2 -> {

                unit = demandResponseSubDataSetPost.previous!!.unit
                label = demandResponseSubDataSetPost.previous!!.label
                value = demandResponseSubDataSetPost.previous!!.value
            }

            3 -> {}
        }
        // The text columns run unit, value, label, while the returned bars run label, value, unit;
        // the two orders are reversed relative to each other.
        val df = String.format("%.2f", unit.toFloat())
        valueOneText?.setText(df)

        val fedf = String.format("%.2f", value.toFloat())
        valueTwoText?.setText(fedf)

        val dat = String.format("%.2f", label.toFloat())
        valueThreeText?.setText(dat)

        barValues.add(label.toFloat())
        barValues.add(value.toFloat())
        barValues.add(unit.toFloat())

        return barValues
    }

    override fun onNothingSelected() {

    }

    /**
     * Only delegates to the base class; all view setup happens in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
