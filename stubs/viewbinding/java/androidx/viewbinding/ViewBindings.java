// Stand-in for androidx.viewbinding.ViewBindings (artifact androidx.databinding:viewbinding), which
// no registry reachable here serves. Only the member the app's binding classes call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Looks up a view among the direct children of a binding's root, as the library does. */
public class ViewBindings {

    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup))
            return null;
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null)
                return view;
        }
        return null;
    }
}
