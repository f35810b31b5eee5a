/*
 * Shows a banner image card that opens the energy efficiency screen on tap, but only after
 * onVisibilityChanged has been called. onCreateView inflates the layout, binds the progress bar
 * and banner, sets the container's click listener and translates its views, then sets a background
 * colour based on the stored language. onViewCreated then starts loading the banner.
 */
package app.dashboard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.fragment.BaseFragment;
import app.util.Utils;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

public class EnergyFragment extends BaseFragment
        implements VisibilityListener {
    /**
     * Starts false, so any tap before the first visibility callback does nothing.
     */
    private boolean energyEnabled;

    ProgressBar progressBar;
    ImageView bannerView;

    private View.OnClickListener energyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (energyEnabled) {
                    // Open EnergyEfficiencyActivity
                    Intent intent = new Intent(requireActivity(),
                            EnergyEfficiencyActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // If starting the activity throws, a one-button alert is shown. Its title, message
                // and button text are looked up by language code.
                e.printStackTrace();
                Utils.showChoiceDialog(requireActivity(),
                        getDbHelper().getConfigValue(getString(R.string.str_alert_tag),
                                getLanguageCode()),
                        getDbHelper().getConfigValue(getString(R.string.str_msg_not_relevent),
                                getLanguageCode()), 1,
                        getDbHelper().getConfigValue(getString(R.string.lbl_ok_short),
                                getLanguageCode()), "");
            }
        }
    };

    private void bindViews() {
        progressBar = (ProgressBar) getContainer().findViewById(R.id.progress);
        bannerView = (ImageView) getContainer().findViewById(R.id.banner);
        // The whole card is the tap target, not just the banner.
        getContainer().setOnClickListener(energyClick);
        getGlobalAccess().translateViews(getContainer());
    }

    /**
     * The URL is built from the data helper's dashboard banner content and the "Banners" segment.
     * The image loads into bannerView, and the progress bar is passed along with it.
     */
    private void loadBanners() {
        String url = Utils.buildImageUrl(GlobalAccess.getInstance().getDataHelper().getDashBoardBannerContent(),
                "Banners");
        ScmAppSettings.utilities.loadImageWithPicasso(requireActivity(),
                url, progressBar, bannerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        inflateContainer(inflater, container, R.layout.fragment_energy);
        initDependencies();
        bindViews();
        // A failure while setting the background colour is only printed; the view is still
        // returned.
        try {
            SCMUtils.setViewBackgroundColor(getContainer().findViewById(R.id.rlout_EnergyBillingServiceStop),
                    getPrefStorage().getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getContainer();
    }

    @Override
    public void onVisibilityChanged(boolean v) {
        // The flag becomes true whatever v is, and nothing here sets it back to false.
        energyEnabled = true;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        loadBanners();
    }


}
