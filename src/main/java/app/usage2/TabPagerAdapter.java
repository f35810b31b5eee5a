package app.usage2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * This adapter is used to provide the tab titles and the 
 * fragments to respective tab positions.
 *
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Must hold TabItem objects. The tab order gives the page positions.
	 */
	private ArrayList tabs = null;

	public TabPagerAdapter(ArrayList tabs, FragmentManager fm) {
		super(fm);

		this.tabs = tabs;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((TabItem) this.tabs.get(position)).getTitle();
	}

	@Override
	public Fragment getItem(int position) {
		// Fetch the stored fragment instance using the position index
		Fragment fm = ((TabItem) this.tabs.get(position)).getFragment();

		// Only the first request for a position creates a fragment. Later requests get the
		// instance cached in its TabItem.
		if (fm == null) {
			// Create a new instance if it does not exist
			fm = UsageFragment.newInstance(((TabItem) this.tabs.get(position)));
		}

		// Store the instance back to the list
		((TabItem) this.tabs.get(position)).setFragment(fm);

		return fm;
	}

}
