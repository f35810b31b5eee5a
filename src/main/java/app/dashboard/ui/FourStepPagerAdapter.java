/*
 * Supplies a pager with four pages, each a TutorialStepFragment built from the step name at that
 * position.
 */
package app.dashboard.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FourStepPagerAdapter extends FragmentPagerAdapter {

	Activity activity;

	public FourStepPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	protected static final String[] STEPS = new String[] { "STEP1", "STEP2", "STEP3", "STEP4" };

	private int stepCount = STEPS.length;

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the index inside the array; with getCount fixed at 4 the pager asks
		// only for positions 0 to 3.
		return TutorialStepFragment.newInstance(STEPS[position % STEPS.length]);
	}

	@Override
	public int getCount() {
		return stepCount;
	}

}
