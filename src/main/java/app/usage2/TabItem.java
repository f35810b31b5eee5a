package app.usage2;

import androidx.fragment.app.Fragment;

/**
 * This class stores the tab key, the title and the fragment 
 * of a tab.
 *
 */
public class TabItem {
	
	private String key = null;
	private String title = null;
	/**
	 * Stays null until the pager adapter first asks for this tab. After that, the same instance is
	 * returned.
	 */
	private Fragment fragment = null;
	
	/**
	 * The key and title are fixed here and have no setters.
	 */
	public TabItem(String key, String title) {
		this.key = key;
		this.title = title;
	}
	
	/**
	 * The fragment instance shown in the tab
	 */
	public Fragment getFragment() {
		return this.fragment;
	}
	
	/**
	 * Title of the tab
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * Key of the tab
	 */
	public String getKey() {
		return this.key;
	}
	
	/**
	 * Setter for the fragment instance. The adapter stores the 
	 * created instance here so that it is reused.
	 */
	public void setFragment(Fragment fm) {
		this.fragment = fm;
	}

}
