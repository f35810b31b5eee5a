/*
 * Builds a tabbed usage screen. onCreate loads the language and colors, finds the tab bar, the
 * pager and two header buttons, then adds one tab per utility module whose config flag and
 * permission both pass, plus a demand-response tab when allowed. The tab list feeds a
 * TabPagerAdapter on the ViewPager. Each page selection, the first posted pass and a successful
 * result for request 1001 call selectTab, which records the index and asks that tab's
 * UsageFragment to refresh.
 */
package com.solsavo.scm_mobile.Usage.controller;

import app.base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import app.usage2.TabItem;
import app.usage2.TabPagerAdapter;
import app.usage2.UsageFragment;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.TabFontUtils;

import java.util.ArrayList;

public class ActModernUsage extends BaseActivity
{
	private void addTab(TabItem tabItem)
	{
		usageTabs.add(tabItem);
	}
	
	private int accentColor = 0;
	
	private int tabTextColor = 0;
	
	private TabLayout tabLayout = null;
	
	private ViewPager viewPager = null;
	
	/**
	 * Raw list whose entries are TabItem objects; it is created in initData, filled only by addTab
	 * during populateTabs, and read by position in selectTab, so list order is tab order.
	 */
	private ArrayList usageTabs = null;
	
	private TextView backButton = null;
	
	private TextView greenButton = null;
	
	private void initData()
	{
		globalAccess = (GlobalAccess) this.getApplicationContext();
		
		setLanguage(getStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
		
		accentColor = Color.parseColor(getStorage().getLanguage());
				
		tabTextColor = getResources().getColor(R.color.tabTextColor);
		
		usageTabs = new ArrayList();
	}
	
	private boolean checkPermission(String permission)
	{
		return ScmAppSettings.utilities.isEmptyOrContains(getModuleList(), permission);
	}
	
	private boolean isModuleEnabled(String config)
	{
		return getDbHelper().isConfigEnabled(config);
	}
	
	/**
	 * Index last passed to selectTab; it starts at 0 and is reused to refresh the same tab when
	 * request 1001 returns OK.
	 */
	private int selectedIndex = 0;
	
	private void selectTab(int index)
	{
		try
		{
			selectedIndex = index;
			// An index outside the list, or a fragment that is not a UsageFragment, throws here;
			// the catch logs it so a page change does not crash the screen.
			TabItem tabItem = (TabItem)usageTabs.get(index);
			
			UsageFragment usageFragment = (UsageFragment)tabItem.getFragment();
			usageFragment.refreshUsage();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void setClickListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		greenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{					
				startActivity(new Intent(ActModernUsage.this, com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonWithMeterActivity.class));
			}
		});
	}
	
	/**
	 * Tabs are added in this order: power, water, gas, solar, then demand response. Each of the
	 * first four needs both its config flag and its module code, so with Water enabled but "W" not
	 * passing checkPermission no water tab is added. Each label is the config value for its module
	 * code in the current language.
	 */
	private void populateTabs()
	{
		if (isModuleEnabled("Power"))
		{
			if (checkPermission("E"))
			{
				addTab(new TabItem("usage.power", getDbHelper().getConfigValue(getString(R.string.MODCODE_ELECMETER), getLanguage())));
			}
		}
		
		if (isModuleEnabled("Water"))
		{
			if (checkPermission("W"))
			{
				addTab(new TabItem("usage.water", getDbHelper().getConfigValue(getString(R.string.MODCODE_WATERMETER), getLanguage())));
			}
		}
		
		if (isModuleEnabled("Gas"))
		{
			if (checkPermission("G"))
			{
				addTab(new TabItem("usage.gas", getDbHelper().getConfigValue(getString(R.string.MODCODE_GASMETER), getLanguage())));
			}
		}
		
		if (isModuleEnabled("Solar"))
		{
			
			if (checkPermission("PV"))
			{
				addTab(new TabItem("usage.solid", getDbHelper().getConfigValue(getString(R.string.MODCODE_SOLARMETER), getLanguage())));
			}
		}
		
		if (isModuleEnabled("Power") && isModuleEnabled("Usage.IsGreenButton"))
		{
			// The result of this check is not used
			checkPermission("E");
		}
		
		// Demand response is gated by a named permission on GlobalAccess rather than by a module
		// code.
		if (isModuleEnabled("DemandResponse") && GlobalAccess.getInstance().isAllowed("Usage.DemandResponse.View"))
		{
				addTab(new TabItem("usage.DR", getDbHelper().getConfigValue(getString(R.string.MODCODE_DEMANDRESPONSE), getLanguage())));
		}
	}
	
	private void applyTheme()
	{
		try
		{
			View rootView = (View) findViewById(android.R.id.content);
			
			globalAccess.translateViews((ViewGroup) rootView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void configureTabLayout()
	{
		// The pager has no adapter yet; the TabLayout fills its tabs once setupViewPager assigns
		// one.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setSelectedTabIndicatorColor(accentColor);
		
		tabLayout.setTabTextColors(tabTextColor, accentColor);
	}
	
	private void setupViewPager()
	{
		// Two tabs fill the whole width, any other count scrolls
		if (usageTabs.size() == 2)
		{
			tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		else
		{
			tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
		
		TabPagerAdapter adapter = new TabPagerAdapter(usageTabs, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
		// Only onPageSelected acts, refreshing each page as the user swipes or taps its tab.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{
				
			}
			
			@Override
			public void onPageSelected(int i)
			{
				selectTab(i);
			}
			
			@Override
			public void onPageScrollStateChanged(int i)
			{
				
			}
		});
		
		Typeface typeface = SCMUtils.getRegularTypeface(this);
		TabFontUtils.setTabTypeface(tabLayout, typeface);
		
		// The pager reports no selection for its starting page, so tab 0 is refreshed explicitly;
		// posting defers the call until the pager's queued work has run.
		viewPager.post(new Runnable()
		{
			@Override
			public void run()
			{
				selectTab(0);
			}
		});
	}
	
	private void findViews()
	{
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.vpPages);
		
		backButton = (TextView) findViewById(R.id.imgMeterMenu);
		greenButton = (TextView) findViewById(R.id.imgGreenButton);
	}
	
	private GlobalAccess globalAccess;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// Reload the current tab after a successful result
			if (requestCode == 1001)
			{
				selectTab(selectedIndex);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usage_modern);
		
		// Order matters: initData creates the tab list and colors, findViews supplies the views,
		// and configureTabLayout needs both; populateTabs must run before setupViewPager because
		// the tab count sets the tab mode and feeds the adapter.
		initData();
		
		findViews();
		
		applyTheme();
		
		configureTabLayout();
		
		initActivity(this);
		
		populateTabs();
		
		setupViewPager();
		
		setClickListeners();
		
		showCustomMessage(1);
	}
}
