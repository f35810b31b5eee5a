/*
 * Builds the usage dashboard from a DeviceReport passed in arguments. onCreateView inflates the
 * layout, builds three tab colors, loads the report, drops samples whose module is not both stored
 * and accessible, finds the views and translates them, then wires the tabs and the pager. The
 * pager shows a ConsumptionPagerAdapter over the remaining samples and passes each selected index
 * to bindPosition. The adapter also receives a listener that swaps the background of a view owned
 * by the host activity. The order matters because setupPager reads the colors, the filtered
 * samples and the found views.
 */
package app.dashboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.R;

import app.fragment.BaseFragment;
import app.report.DeviceReport;
import app.report.PowerUsageConfig;

import java.util.ArrayList;

public class UsageDashboardFragment extends BaseFragment {

	// ---- Adapter colors
	private ArrayList tabColors = null;

	private ViewPager viewPager = null;
	private TabLayout tabLayout = null;
	/**
	 * Deserialized from arguments; its sample list is then replaced by the filtered list, so every
	 * later step sees only the allowed samples.
	 */
	private DeviceReport dashboardData = null;
	private LinearLayout backgroundLayout = null;
	private TextView emptyText = null;

	private OnUsageSelectedListener
			usageSelectListener = new OnUsageSelectedListener()
			{

			@Override
			public void onUsageSelected(PowerUsageConfig config) {
			// Clearing to 0 removes the current background before the drawable for the chosen type
			// is set.
			backgroundLayout.setBackgroundResource(0);
			backgroundLayout.setBackgroundResource(usageIconRes(config));
			}

			};


	/**
	 * Maps a sample type to a background: "PowerUsage" gives the electric image, and any type
	 * outside the three cases falls back to the email image; a null type throws from the string
	 * switch.
	 */
	private int usageIconRes(PowerUsageConfig config) {
	String type = config.getType();

	switch (type) {
	case "PowerUsage":
	return R.drawable.home_bg_electric;
	case "WaterUsage":
	return R.drawable.home_bg_water;
	case "GasUsage":
	return R.drawable.home_bg_gas;
	default:
	return R.drawable.home_bg_email;
	}
			}

			private void setupColors()
			{

				buildTabColors();

			}

			private void loadArguments()
			{

				// Expects arguments set by newInstance; without them getArguments returns null and
				// this line throws.
				dashboardData = (DeviceReport) getArguments().getSerializable("modernDashboardData");

				filterUsageItems();

			}

			private void buildTabColors()
			{

				// Always three colors in electric, water, gas order, no matter which samples
				// survive filtering.
				tabColors = new ArrayList<>();

				tabColors.add(getResources().getColor(R.color.device_list_external_list_electric_color));
				tabColors.add(getResources().getColor(R.color.device_list_external_list_water_color));
				tabColors.add(getResources().getColor(R.color.device_list_external_list_gas_color));

			}

			public static UsageDashboardFragment newInstance(DeviceReport dashboardData)
			{

				Bundle bundle = new Bundle();
				bundle.putSerializable("modernDashboardData", dashboardData);

				UsageDashboardFragment fragment = new UsageDashboardFragment();
				fragment.setArguments(bundle);

				return fragment;

			}

			private void updateTabVisibility()
			{

				// Tabs show only when two or more samples remain; with one sample or none they are
				// hidden.
				if (dashboardData.getSamples().size() > 1)
				{
					tabLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					tabLayout.setVisibility(View.GONE);
				}

			}

			private void setEmptyVisible(boolean state)
			{

				if (state)
				{
					emptyText.setVisibility(View.VISIBLE);
				}
				else
				{
					emptyText.setVisibility(View.GONE);
				}

			}

			private void updateEmptyState()
			{

				boolean sampleSize;

				try
				{
					// The empty text shows only when the filtered list has no samples; an
					// exception in the check is printed and leaves the visibility as it was.
					if (dashboardData.getSamples().size() > 0)
					{
						sampleSize = false;
					}
					else
					{
						sampleSize = true;
					}

					setEmptyVisible(sampleSize);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			private void refreshDashboard()
			{

				try
				{
					// Translates the text of the inflated container; a failure is printed and the
					// dashboard carries on untranslated.
					getGlobalAccess().translateViews(getContainer());
				}
				catch (Exception e1)
				{
					try
					{
						e1.printStackTrace();
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}

			}

			private void setupTabs()
			{

				// The true flag tells TabLayout to rebuild its tabs when the pager's adapter
				// changes, which is needed because setupPager sets the adapter later.
				tabLayout.setupWithViewPager(viewPager, true);

			}

			private void setupExtras()
			{
			}

			private void setupPager()
			{
				// Returns before any adapter is set when the report or its samples are missing, so
				// tab and empty-text visibility stay as inflated.
				if (dashboardData == null)
				{
					return;
				}
				if (dashboardData.getSamples() == null)
				{
					return;
				}

				updateTabVisibility();
				updateEmptyState();

				final ConsumptionPagerAdapter adapter = new ConsumptionPagerAdapter(requireActivity(), dashboardData.getSamples(), dashboardData.getDeviceInfo(), tabColors, usageSelectListener);

				viewPager.setAdapter(adapter);

				// Each newly selected page index goes to the adapter's bindPosition; scroll
				// callbacks do nothing.
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
						{
						@Override
						public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
						adapter.bindPosition(position);
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
						});

			}

			private void findViews()
			{

				viewPager = getContainer().findViewById(R.id.pager);
				tabLayout = getContainer().findViewById(R.id.tabs);

				// This view is looked up through requireActivity() rather than this fragment's content view, so
				// it must already exist there.
				backgroundLayout = requireActivity().findViewById(R.id.home_background_view);
				emptyText = getContainer().findViewById(R.id.empty_text_view);

			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
			{

				inflateContainer(inflater, container, R.layout.fragment_dashboard_usage);

				initDependencies();

				setupColors();

				loadArguments();

				findViews();

				// Translation runs on the whole container after the views are found and before the
				// pager adds its pages.
				refreshDashboard();

				setupTabs();
				setupExtras();
				setupPager();

				return getContainer();

			}

			@Override
			public void onDestroy()
			{
				super.onDestroy();
			}

			private void filterUsageItems()
			{

			    // A missing report or sample list is left untouched.
			    if (dashboardData == null || dashboardData.getSamples() == null) return;

			    ArrayList<PowerUsageConfig> list = dashboardData.getSamples();

			    ArrayList<PowerUsageConfig> filtered = new ArrayList<>();

			    for (int i = 0; i < list.size(); i++)
			    {

			    	// A sample stays only if its module is both stored and accessible under the
			    	// given one-letter code, and types outside the three cases are always dropped.
			    	// For example, with Power stored and E accessible but Gas not stored, a list
			    	// of PowerUsage, GasUsage and an unknown type keeps only the PowerUsage
			    	// sample.
			    	switch (list.get(i).getType())
			        {

			            case "PowerUsage":
			            	if (isModuleStored("Power") && isModuleAccessible("E"))
			                    filtered.add(list.get(i));
			                break;

			            case "GasUsage":
			            	if (isModuleStored("Gas") && isModuleAccessible("G"))
			                    filtered.add(list.get(i));
			                break;

			            case "WaterUsage":
			            	if (isModuleStored("Water") && isModuleAccessible("W"))
			                    filtered.add(list.get(i));
			                break;

			        }

			    }

			    // Replacing the report's list lets the tab, empty-state and adapter steps all read
			    // the filtered samples.
			    dashboardData.setSamples(filtered);

			}


			/**
			 * Callback through which the adapter can report a chosen sample; this fragment answers
			 * by changing the host's background.
			 */
			public interface OnUsageSelectedListener
			{
				void onUsageSelected(PowerUsageConfig config);
			}

}
