package app.tabs;

import androidx.fragment.app.Fragment;

/**
 * One tab of the payment form pager: its id (1 card, 2 bank account), title and the fragment the
 * pager created for it.
 */
public class TabItem {

	private int tabId = 0;
	private String title = null;
	/**
	 * Stays null until the pager adapter first asks for this tab. After that, the same instance is
	 * returned.
	 */
	private Fragment fragment = null;

	public TabItem(int tabId, String title) {
		this.tabId = tabId;
		this.title = title;
	}

	public Fragment getFragment() {
		return this.fragment;
	}

	public String getTitle() {
		return this.title;
	}

	public int getTabId() {
		return this.tabId;
	}

	public void setFragment(Fragment fm) {
		this.fragment = fm;
	}

}
