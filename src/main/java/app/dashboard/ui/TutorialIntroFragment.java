/*
 * Renders one intro page of a tutorial pager: the step name, set by newInstance or restored from
 * saved state, chooses which image loads and which of two content panels shows. onCreate gathers
 * the preference store, the database helper and the language code before onCreateView runs, and
 * the exit dialog needs all three. The help button opens a non-cancelable dialog. Both of its
 * buttons clear the ISTUTORIALSHOW preference and finish the host activity.
 */
package app.dashboard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class TutorialIntroFragment extends Fragment {

	/**
	 * Language key read from preferences in onCreate and passed to each label and config lookup in
	 * the exit dialog.
	 */
	private String languageCode;

	/**
	 * Assigned in onCreate; showExitDialog dereferences it, so the dialog can only be shown after
	 * onCreate has run.
	 */
	private ScmDBHelper dbHelper = null;
	private GlobalAccess globalAccess;

	/**
	 * The step is stored as a plain field, not as a fragment argument, so after the system
	 * recreates the fragment it comes back only through the saved-state key read in onCreate.
	 */
	public static TutorialIntroFragment newInstance(String step)
	{

		TutorialIntroFragment fragment = new TutorialIntroFragment();
		fragment.step = step;
		return fragment;

	}

	// ---- Tutorial step
	private String step = "";

	private LinearLayout footerLayout;
	private Button helpButton;
	private RelativeLayout primaryLayout;
	private RelativeLayout secondaryLayout;
	private TextView heading1Text, heading2Text, heading3Text, heading4Text, heading5Text;
	private TextView body1Text, body2Text, body3Text, body4Text, body5Text;
	private ImageView stepImage;

	private SharedprefStorage prefs;

	private void showExitDialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		// The title comes from a config value keyed by a string resource; the message and both
		// button texts are labels looked up by key in the current language.
		builder.setTitle(dbHelper.getConfigValue(getString(R.string.dashboard_tutorial_exit_title), languageCode));

		builder.setMessage(dbHelper.getLabel("ML_Other_TXT_LoginNextHelp", languageCode)).setCancelable(false).setPositiveButton(dbHelper.getLabel("ML_EFFICIENCY_Yes", languageCode), new DialogInterface.OnClickListener()
				{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{

				// The positive and negative buttons run the same steps, so the choice changes only
				// which label was pressed, not the outcome.
				prefs.putBoolean("ISTUTORIALSHOW", false);

				dialog.dismiss();

				// Finishing the host activity closes the whole tutorial, not just this page.
				requireActivity().finish();

				}

				}).setNegativeButton(dbHelper.getLabel("ML_CustomerRegistration_rdb_Poolno", languageCode), new DialogInterface.OnClickListener()
				{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				prefs.putBoolean("ISTUTORIALSHOW", false);

				dialog.dismiss();

				requireActivity().finish();

				}
				});

				builder.create().show();

	}

	/**
	 * Picasso loads the drawable asynchronously and shows img_default_bg both while loading and if
	 * the load fails.
	 */
	private void loadStepImage(Context context, ImageView imageView, int imageId)
	{

		Picasso.get().load(imageId).placeholder(R.drawable.img_default_bg).error(R.drawable.img_default_bg).into(imageView);

	}

	@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			// The cast succeeds only when the application object is a GlobalAccess; otherwise a
			// ClassCastException is thrown here.
			globalAccess = (GlobalAccess) requireActivity().getApplicationContext();

			prefs = SharedprefStorage.getInstance(requireActivity());

			dbHelper = ScmDBHelper.getInstance(requireActivity());
			
			languageCode = prefs.getValue(ScmAppSettings.Keys.getLanguageKey());

			// Restores the step only when the saved bundle holds the key; otherwise the value from
			// newInstance, or the empty default, is kept.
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

			ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_tutorial_intro, container, false);

			helpButton = rootView.findViewById(R.id.help_button);

			stepImage = rootView.findViewById(R.id.tutorial_step_image);

			footerLayout = rootView.findViewById(R.id.footer_layout);

			primaryLayout = rootView.findViewById(R.id.primary_content_cover);
			secondaryLayout = rootView.findViewById(R.id.secondary_content_cover);

			heading1Text = rootView.findViewById(R.id.heading1_label);
			body1Text = rootView.findViewById(R.id.body1_label);

			heading2Text = rootView.findViewById(R.id.heading2);
			body2Text = rootView.findViewById(R.id.body2);

			heading3Text = rootView.findViewById(R.id.heading3_label);
			body3Text = rootView.findViewById(R.id.body3_label);

			heading4Text = rootView.findViewById(R.id.heading4_label);
			body4Text = rootView.findViewById(R.id.body4_label);

			heading5Text = rootView.findViewById(R.id.heading5_label);
			body5Text = rootView.findViewById(R.id.body5_label);

			// STEP1 and STEP3 show the primary panel and STEP2 the secondary one; the comparison
			// ignores case, so "step2" also matches.
			if (step.equalsIgnoreCase("STEP1"))
			{
				loadStepImage(requireActivity(), stepImage, R.drawable.tutorials_dark_intro_port);

				primaryLayout.setVisibility(View.VISIBLE);
				secondaryLayout.setVisibility(View.GONE);
			}
			else if (step.equalsIgnoreCase("STEP2"))
			{
				loadStepImage(requireActivity(), stepImage, R.drawable.tutorials_dark_intro_port_shadow);

				primaryLayout.setVisibility(View.GONE);
				secondaryLayout.setVisibility(View.VISIBLE);
			}
			else if (step.equalsIgnoreCase("STEP3"))
			{
				loadStepImage(requireActivity(), stepImage, R.drawable.tutorials_dark_footer_shadow);

				primaryLayout.setVisibility(View.VISIBLE);
				secondaryLayout.setVisibility(View.GONE);
			}

			// The listener is attached for every step, so any intro page can open the exit dialog.
			helpButton.setOnClickListener(new View.OnClickListener()
					{

					@Override
					public void onClick(View v)
					{

					showExitDialog();

					}

					});

			return rootView;

		}

}
