/*
 * Abstract fragment base adding small helpers over BaseFragment. buildLabel maps ids 0 to 4 to a
 * string resource, uses that resource's text as a config key, and returns the localized value from
 * the database helper for the current language. An id outside 0 to 4 falls back to the id 0
 * resource. The other methods forward to getString, startActivity and getPrefStorage.
 */
package app.budget.rank;

import android.widget.TextView;

import app.fragment.BaseFragment;

import com.solsavo.scm_mobile.R;

public abstract class RankFragmentBase extends BaseFragment {
    public TextView messageView;

    protected String buildLabel(int id) {
        String formatString = getString(R.string.ML_Budget_Efficiency_Lbl_Neighbour);
        switch (id) {
            case 0:
                formatString = getString(R.string.ML_Budget_Efficiency_Lbl_Neighbour);
                break;
            case 1:
                formatString = getString(R.string.ML_Alert_Threshold_Label_At_Least);
                break;
            case 2:
                formatString = getString(R.string.ML_Budget_Efficiency_Lbl_Saving);
                break;
            case 3:
                formatString = getString(R.string.ML_Bill_MyUsage_Bullet5);
                break;
            case 4:
                formatString = getString(R.string.ML_No);
                break;
        }
        return getDbHelper().getConfigValue(formatString, getLanguageCode());
    }

    // Names the rank/tip fragments call BaseFragment members by.
    protected String getStringResource(int id) {
        return getString(id);
    }

    protected void openIntent(android.content.Intent intent) {
        startActivity(intent);
    }

    protected com.solsavo.scm_mobile.utilities.SharedprefStorage getSharedPrefs() {
        return getPrefStorage();
    }

    /**
     * Looks up messageView in getContainer's view; the field is null if that view holds no such
     * id.
     */
    public void findMessageView() {
        messageView = (TextView) getContainer().findViewById(R.id.messageView);
    }
}
