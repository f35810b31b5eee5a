/*
 * Builds a tabbed compare screen with one pager page per enabled utility, and loads a page's
 * compare data when that page is shown. onCreate first reads the language, the colours and the
 * stored meter-type list, then finds the views and runs translation. After initActivity it fills
 * pagerItems, attaches the adapter and binds the tabs. pagerItems is shared by buildPagerItems,
 * the adapter and refreshPage, and positions in the pager are indexes into it.
 */
package com.solsavo.scm_mobile.Compare.controller

import adapters.ComparePagerAdapter
import androidx.core.content.ContextCompat
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.solsavo.scm_mobile.R
import com.solsavo.scm_mobile.utilities.GlobalAccess
import com.solsavo.scm_mobile.utilities.SCMUtils
import com.solsavo.scm_mobile.utilities.ScmAppSettings
import com.solsavo.scm_mobile.utilities.TabFontUtils

class ActModernCompare : BaseActivity() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var backButton: TextView
    private lateinit var closeButton: TextView
    private var indicatorColor: Int = 0
    private var unselectedColor: Int = 0

    private lateinit var enabledModules: List<String>
    private var pagerItems = ArrayList<CompareTabInfo>()
    private lateinit var globalAccess5: GlobalAccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modern_compare)

        // Must run before applyTheme and buildPagerItems, because it sets globalAccess5, language
        // and enabledModules, which both of them read.
        loadPreferences2()
        findViews()
        applyTheme()
        setupClickListeners()

        initActivity(this)
        // Fills pagerItems before setupViewPager, so the adapter is built over the finished list.
        buildPagerItems()
        setupViewPager()
        setupClickListeners()
        // Comes after the adapter is set, since setupWithViewPager creates the tabs from the
        // pager's adapter.
        setupTabs()
        showCustomMessage(2)
    }

    private fun setupViewPager() {
        val adapter = ComparePagerAdapter(pagerItems, supportFragmentManager)
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // ViewPager does not report the first page as selected, so page 0 is loaded by the
            // posted call below instead.
            override fun onPageSelected(position: Int) {
                refreshPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Apply typeface to tabs and load the first page once the pager is laid out
        TabFontUtils.setTabTypeface(tabLayout, SCMUtils.getRegularTypeface(this))
        viewPager.post { refreshPage(0) }
    }
    private fun refreshPage(position: Int) {
        // If no tab was added, the posted refreshPage(0) throws IndexOutOfBoundsException. A
        // fragment that is not a CompareFragment throws ClassCastException. Both are only
        // logged.
        try {
            val fragment = pagerItems[position].fragment
            (fragment as CompareFragment).loadCompareData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun setupClickListeners() {
        backButton.setOnClickListener { onBackPressed() }
        closeButton.setOnClickListener { closeMenu() }
    }

    private fun applyTheme() {
        try {
            // Hands the activity's content root to translateViews. Any failure is only printed,
            // including globalAccess5 not yet being set.
            val view: View = findViewById(android.R.id.content)
            globalAccess5.translateViews(view as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupTabs() {
        // Bind TabLayout to ViewPager
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSelectedTabIndicatorColor(indicatorColor)
        // Unselected tab text is white, and the selected tab's text matches the indicator colour.
        tabLayout.setTabTextColors(unselectedColor, indicatorColor)
    }

    fun findViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        backButton = findViewById(R.id.back_button)
        closeButton = findViewById(R.id.close_button)
    }

    /**
     * Each tab is added only when its config flag is on and isEmptyOrContains accepts its letter
     * (E, W or G), in the fixed order Power, Water, Gas. If only Power and Gas pass both checks,
     * Power is index 0 and Gas is index 1, and those are the positions refreshPage receives.
     */
    fun buildPagerItems() {

        // Add Power tab if enabled
        if (isModuleEnabled("Power") && ScmAppSettings.Utilities.isEmptyOrContains(enabledModules, "E")) {
            val powerTag = CompareTabInfo.getPowerTag()
            // The tab title is the label text for the language read in loadPreferences2.
            val title = dbHelper!!.getLabelText(getString(R.string.power), language)
            addPagerItem(CompareTabInfo(powerTag, title))
        }

        // Add Water tab if enabled
        if (isModuleEnabled("Water") && ScmAppSettings.Utilities.isEmptyOrContains(enabledModules, "W")) {
            val waterTag = CompareTabInfo.getWaterTag()
            val title = dbHelper!!.getLabelText(getString(R.string.water), language)
            addPagerItem(CompareTabInfo(waterTag, title))
        }

        // Add Gas tab if enabled
        if (isModuleEnabled("Gas") && ScmAppSettings.Utilities.isEmptyOrContains(enabledModules, "G")) {
            val gasTag = CompareTabInfo.getGasTag()
            val title = dbHelper!!.getLabelText(getString(R.string.gas), language)
            addPagerItem(CompareTabInfo(gasTag, title))
        }
    }

    /**
     * Adds a tab to the pager
     */
    fun addPagerItem(usageViewPagerItem: CompareTabInfo) {
        pagerItems.add(usageViewPagerItem)
    }

    /**
     * Helper function to check if a module is enabled
     */
    fun isModuleEnabled(moduleName: String): Boolean {
        // Throws NullPointerException when dbHelper is null, which aborts buildPagerItems.
        return dbHelper!!.isConfigEnabled(moduleName)
    }

    fun loadPreferences2() {
        globalAccess5 = GlobalAccess.getInstance()
        language = storage!!.getValue(ScmAppSettings.Utilities.languageCodeKey)

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise, which is not caught here.
        indicatorColor =
            Color.parseColor(storage!!.getLanguage())
        unselectedColor = ContextCompat.getColor(this, R.color.white)
        val scm_utilities: ScmAppSettings.ScmUtils = ScmAppSettings.Utilities
        // Parse enabled modules
        enabledModules = scm_utilities.splitToList(storage!!.getValue(scm_utilities.meterTypeKey))

        // Gives each run of onCreate a fresh, empty tab list.
        pagerItems = ArrayList<CompareTabInfo>()
    }
}
