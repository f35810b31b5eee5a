/*
 * Shared base for the marketplace screens, adding a helper that reads the host activity's default
 * display size into a Point.
 */
package app.market.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

public abstract class BaseFragment extends app.fragment.BaseFragment {
    public BaseFragment() {
    }

    public Point getScreenSize() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only while attached.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
