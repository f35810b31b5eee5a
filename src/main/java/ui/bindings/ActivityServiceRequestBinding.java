/*
 * Wraps the activity_service_request layout: the static inflate methods build the view tree, and
 * bind checks that tree and returns an object whose fields hold the views it found. bind looks up
 * the included message bar by id under the given root, passes that view to RootViewBinding.bind,
 * and keeps the root as a LinearLayout. A missing id ends in a NullPointerException that names the
 * resource.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of activity_service_request; customMessageLayout is the included message bar.
 */
public final class ActivityServiceRequestBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final RootViewBinding customMessageLayout;

   private ActivityServiceRequestBinding(@NonNull LinearLayout rootView, @NonNull RootViewBinding customMessageLayout) {
      this.rootView = rootView;
      this.customMessageLayout = customMessageLayout;
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityServiceRequestBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a container and is never attached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityServiceRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // The parent is passed only to supply layout params, and attaching is done separately so the
      // root can be bound either way.
      View root = inflater.inflate(R.layout.activity_service_request, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityServiceRequestBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.customMessageLayout;
      View customMessageLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (customMessageLayoutView != null) {
         RootViewBinding customMessageLayout = RootViewBinding.bind(customMessageLayoutView);
         return new ActivityServiceRequestBinding((LinearLayout) rootView, customMessageLayout);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
