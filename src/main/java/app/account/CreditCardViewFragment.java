/*
 * Reuses the parent card form unchanged, then shows the scan-entry layout and hides the
 * manual-entry one.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CreditCardViewFragment extends CreditCardFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The parent must run first, because it finds both layouts that the next lines toggle.
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            scanEntryLayout2.setVisibility(View.VISIBLE);
            manualEntryLayout.setVisibility(View.GONE);
            return rootView;
        }

}
