/*
 * Serves pager pages from a list of TabItem objects, creating each tab's fragment on first request
 * and keeping it on that TabItem so later requests reuse it.
 */
package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.account.CreditCardFragment;
import app.account.CreditCardViewFragment;

/**
 * Pages of the payment form: tab id 1 is the card entry form, any other id the bank account form.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Raw list; every element must be a TabItem, since getPageTitle and getItem cast to it.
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
		TabItem tab = (TabItem) this.tabs.get(position);
		Fragment fm = tab.getFragment();

		if (fm == null) {
			fm = tab.getTabId() == 1 ? new CreditCardFragment() : new CreditCardViewFragment();
		}

		// Storing the fragment on the tab makes a later getItem for this position return the same
		// instance.
		tab.setFragment(fm);

		return fm;
	}

}
