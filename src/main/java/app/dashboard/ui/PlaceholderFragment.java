/*
 * Shows a fixed placeholder page by inflating its layout into the base fragment's container,
 * running the base setup, then returning that container as the view.
 */
package app.dashboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.scm_mobile.R;

import app.fragment.BaseFragment;

public class PlaceholderFragment extends BaseFragment {

	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{

			inflateContainer(inflater,container,R.layout.fragment_dashboard_placeholder);

			initDependencies();

			return getContainer();

		}
	
}
