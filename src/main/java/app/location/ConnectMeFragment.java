/*
 * Shows a contact screen whose rows open social-media pages in WebView_Activity or offer the
 * customer-service number. onAttach requires the host to be a SmartFormActivity that also
 * implements ParentListener. setupViews runs in onActivityCreated, after onCreateView has set
 * rootView; it hides rows whose feature flags are off and routes every row's clicks to onClick.
 * The activity's llFilterSort bar is hidden in setupViews and shown again in onDestroy.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.activity.WebView_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

public class ConnectMeFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach and used by every later callback, so none of them may run before attach.
	 */
	private SmartFormActivity activity;
	private View rootView;

	/**
	 * Declares no methods; the interface only marks hosts allowed to hold this fragment.
	 */
	public interface ParentListener {
	}

	private ParentListener host;

	ViewGroup voiceAssistanceLayout;
	ViewGroup twitterLayout;
	ViewGroup youtubeLayout;
	ViewGroup facebookLayout;
	ViewGroup contactUsLayout;
public ScmDBHelper dbHelper = null;
	private void setupViews() {
		dbHelper = ScmDBHelper.getInstance(getActivity());
		// Called on the host with itself as the argument, before this fragment's views are
		// translated.
		activity.initActivity(activity);
		activity.getGlobalAccess().translateViews((ViewGroup) rootView);
		activity.findViewById(R.id.llFilterSort).setVisibility(View.GONE);
		facebookLayout = (ViewGroup) rootView.findViewById(R.id.contact_us_fb_layout);
		twitterLayout = (ViewGroup) rootView.findViewById(R.id.contact_us_twitter_layout);
		youtubeLayout = (ViewGroup) rootView.findViewById(R.id.contact_us_youtube_layout);
		voiceAssistanceLayout = (ViewGroup) rootView.findViewById(R.id.contact_us_voice_assistance_layout);
		contactUsLayout = (ViewGroup) rootView.findViewById(R.id.contact_us_layout);

		hideUnavailableLinks();
		SCMUtils.setClickListeners(this, facebookLayout, twitterLayout,
				youtubeLayout, voiceAssistanceLayout, contactUsLayout);


	}

	/**
	 * True only for SIM_STATE_READY; a null TelephonyManager or any other SIM state means no
	 * dialer is opened.
	 */
	private boolean isSimReady() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Hide the links that are not enabled */
	private void hideUnavailableLinks() {
		// Each row is checked against its own flag; the voice-assistance row is governed by
		// "ConnectMe.Instagram". If a lookup throws, the remaining checks are skipped and those
		// rows stay visible.
		try {
			if(!dbHelper.isFeatureEnabled("ConnectMe.Facebook")){
				facebookLayout.setVisibility(View.GONE);
			}
			if(!dbHelper.isFeatureEnabled("ConnectMe.Twitter")){
				twitterLayout.setVisibility(View.GONE);
			}
			if(!dbHelper.isFeatureEnabled("ConnectMe.YouTube")){
				youtubeLayout.setVisibility(View.GONE);
			}
			if(!dbHelper.isFeatureEnabled("ConnectMe.Instagram")){
				voiceAssistanceLayout.setVisibility(View.GONE);
			}
			if(!dbHelper.isFeatureEnabled("ConnectMe.ContactUs")){
				contactUsLayout.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast runs before the ParentListener check, so a host that is not a SmartFormActivity
		// fails with a ClassCastException instead of the message below.
		activity = (SmartFormActivity) context;
		if (!(context instanceof ParentListener)) {
			throw new RuntimeException(context.toString() + " must implement "
					+ ParentListener.class.getName());
		}
		this.host = (ParentListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, so the title is set before this fragment's view exists.
		activity.showTitle(ScmDBHelper.getTranslatedText(activity,
				activity.getResources().getString(R.string.smart_home_connect_me)));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.smart_home_fragment_connect_me,
				container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the bar that setupViews hid.
		activity.findViewById(R.id.llFilterSort).setVisibility(View.VISIBLE);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		String title = null;
		String url = null;
		// Only the four social rows set a URL. The contact-us row falls through to default with
		// url still null.
		switch (id) {
		case R.id.contact_us_fb_layout:
			title = ScmDBHelper.getTranslatedText(activity,
					getString(R.string.social_keyword_fb));
			url = GlobalAccess.getInstance().getDataHelper().getFacebookUrl();

			break;
		case R.id.contact_us_twitter_layout:
			title = ScmDBHelper.getTranslatedText(activity,
					getString(R.string.connect_me_twitter));
			url = GlobalAccess.getInstance().getDataHelper().getTwitterUrl();
			break;
		case R.id.contact_us_youtube_layout:
			title = ScmDBHelper.getTranslatedText(activity,
					getString(R.string.social_keyword_youtube));
			url = GlobalAccess.getInstance().getDataHelper().getYoutubeUrl();
			break;
		case R.id.contact_us_voice_assistance_layout: {


			title = ScmDBHelper.getTranslatedText(activity,
					getString(R.string.social_keyword_instagram));
			url = GlobalAccess.getInstance().getDataHelper().getInstagramUrl();

			break;
		}
		default:
			break;
		}

		// A null URL leads to the call branch. That happens for the contact-us row and for a
		// social row whose URL is unset.
		if (null != url) {
			Intent intent = new Intent(activity, WebView_Activity.class);
			intent.putExtra(ScmAppSettings.utilities.getWebUrlKey(), url);
			intent.putExtra(ScmAppSettings.utilities.getTitleKey(), title);
			this.startActivity(intent);
		} else {
			// Built before the try so the same text is shown both when no SIM is ready and when
			// dialing fails.
			String message = ScmDBHelper.getTranslatedText(activity,
					getString(R.string.contact_us_call)) + GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim();
			try {
				if (isSimReady()) {

					String uri = "tel:" + GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim();
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call. If no app handles the intent, startActivity throws and the
					// catch shows the message dialog instead.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} else {
					ScmAppSettings.utilities.showMessageDialog(activity, message);
				}

			} catch (Exception e) {
				ScmAppSettings.utilities.showMessageDialog(activity, message);

				e.printStackTrace();
			}

		}
	}

}
