/*
 * Supplies a pager with three TutorialIntroFragment pages, one per step name, and uses that same
 * name as each page's title.
 */
package app.dashboard.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ThreeStepPagerAdapter extends FragmentPagerAdapter {

	public ThreeStepPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	protected static final String[] STEPS = new String[] {"STEP1", "STEP2", "STEP3" };

	private int stepCount = STEPS.length;

	@Override
	public Fragment getItem(int position) {
		return TutorialIntroFragment.newInstance(STEPS[position % STEPS.length]);
	}

	@Override
	public int getCount() {
		return stepCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position 1 gives the title "STEP2"; the modulo matches getItem, so a page and its title
		// share one step name.
		return STEPS[position % STEPS.length];
	}

}
