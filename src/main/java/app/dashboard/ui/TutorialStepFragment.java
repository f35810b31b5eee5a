/*
 * Shows one page of the four-step tutorial: the step name picks a drawable in a landscape or a
 * portrait version, and the next button leaves the tutorial. onCreateView reads the stored numeric
 * mode and picks the image from the isLandscape flag; onConfigurationChanged updates that flag and
 * swaps the image on the existing view. The next button needs a TutorialActivity host and reads
 * its openDashboard field: "false" opens a smart form page chosen by mode, and any other value
 * opens the dashboard and finishes the host.
 */
package app.dashboard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.dashboard.controller.TutorialActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import app.fragment.BaseFragment;

public class TutorialStepFragment extends BaseFragment {

	/**
	 * Set by newInstance or restored in onCreate; an unknown or empty value matches no branch, so
	 * no image is set.
	 */
	private String step = "";
	private ImageView imageView;
	View nextButton;
	/**
	 * Read in onCreateView; 1 selects the home form page and any other value, 0 included, selects
	 * the business form page.
	 */
	private int mode = 0;


	// ---- Images
	private void setStepImage(Context context, ImageView imageView, int imageId)
	{

		// Sets the drawable on the view directly and synchronously.
		imageView.setImageResource(imageId);

	}

	private View.OnClickListener
		nextClickListener = new View.OnClickListener()
		{

		@Override
		public void onClick(View v)
		{
			// The cast throws if the host is not a TutorialActivity; the comparison ignores case,
			// so "FALSE" also routes to the smart form.
			if(((TutorialActivity)requireActivity()).openDashboard.equalsIgnoreCase("false")) {
			if (mode != 1) {
				SmartFormActivity.start(requireActivity(), SmartFormFragment.SmartFormPage.ABOUT_MY_BUSINESS);
			} else {
				SmartFormActivity.start(requireActivity(), SmartFormFragment.SmartFormPage.ABOUT_MY_HOME);
			}
			} else {
				// The dashboard class is resolved at runtime, and the tutorial host is finished
				// after the start so that back navigation does not return to it.
				Intent intent = new Intent(requireActivity(), SCMUtils.getDashboardClass(requireActivity()));
				requireActivity().startActivity(intent);
				requireActivity().finish();
			}
		}

		};

		public static TutorialStepFragment newInstance(String step)
		{
			TutorialStepFragment fragmentFirst = new TutorialStepFragment();
			fragmentFirst.step = step;
			return fragmentFirst;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Restores the step only when the saved bundle holds the key; otherwise the value from
			// newInstance or the empty default stays.
			if (savedInstanceState != null)
			{
				if (savedInstanceState.containsKey("FragmentTutorialNew:PAGER_CONTENT"))
				{
					step = savedInstanceState.getString("FragmentTutorialNew:PAGER_CONTENT");
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{

			inflateContainer(inflater,container,R.layout.fragment_dashboard_tutorial);

			initDependencies();
			imageView = getContainer().findViewById(R.id.tutorial_step_image);
			nextButton = getContainer().findViewById(R.id.next_button_layout);

			// The mode is read each time the view is built, so a click uses the value current at
			// that point.
			mode = SCMUtils.getStoredNumericSetting();

			nextButton.setOnClickListener(nextClickListener);

			// isLandscape starts false and changes only in onConfigurationChanged, so this branch
			// picks landscape images only after such a change on this instance.
			if (isLandscape) {

				if (step.equalsIgnoreCase("STEP1"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step1_land);
				else if (step.equalsIgnoreCase("STEP2"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step2_land);
				else if (step.equalsIgnoreCase("STEP3"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step3_land);
				else if (step.equalsIgnoreCase("STEP4"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step4_land);
			} else {

				if (step.equalsIgnoreCase("STEP1"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step1_port);
				else if (step.equalsIgnoreCase("STEP2"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step2_port);
				else if (step.equalsIgnoreCase("STEP3"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step3_port);
				else if (step.equalsIgnoreCase("STEP4"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step4_port);
			}

			return getContainer();

		}

		/**
		 * Written by onConfigurationChanged and read by onCreateView when the view is rebuilt.
		 */
		boolean isLandscape = false;

		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{
			super.onConfigurationChanged(newConfig);
			// Reuses the imageView found in onCreateView, so that method must have run first; an
			// unknown step leaves the current image unchanged while the flag still updates.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				if (step.equalsIgnoreCase("STEP1"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step1_land);
				else if (step.equalsIgnoreCase("STEP2"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step2_land);
				else if (step.equalsIgnoreCase("STEP3"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step3_land);
				else if (step.equalsIgnoreCase("STEP4"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step4_land);
			} else {
				isLandscape = false;

				if (step.equalsIgnoreCase("STEP1"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step1_port);
				else if (step.equalsIgnoreCase("STEP2"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step2_port);
				else if (step.equalsIgnoreCase("STEP3"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step3_port);
				else if (step.equalsIgnoreCase("STEP4"))
					setStepImage(requireActivity(), imageView, R.drawable.tutorials_light_step4_port);
			}
		}

}
