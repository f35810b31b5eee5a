/*
 * Inflates act_new_thermo_state and wraps its ScrollView root together with a RootViewBinding of
 * the included layout. Both inflate overloads end in bind, which is also the entry point for a
 * view that is already inflated.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of act_new_thermo_state (thermostat detail and the post-login demand response host).
 */
public final class ActNewThermoStateBinding {
   @NonNull
   private final ScrollView rootView;

   @NonNull
   public final RootViewBinding includedLayout;

   /**
    * Private, so an instance exists only after bind has found the included layout.
    */
   private ActNewThermoStateBinding(@NonNull ScrollView rootView, @NonNull RootViewBinding includedLayout) {
      this.rootView = rootView;
      this.includedLayout = includedLayout;
   }

   @NonNull
   public ScrollView getRoot() {
      return rootView;
   }

   @NonNull
   public static ActNewThermoStateBinding inflate(@NonNull LayoutInflater inflater) {
      // No parent is given, so the view is inflated without layout params from a container and is
      // not attached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActNewThermoStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // The parent is passed with attach false so the returned view is the layout root, not the
      // parent. When attachToParent is true, the parent must be non-null because addView is called
      // on it.
      View root = inflater.inflate(R.layout.act_new_thermo_state, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActNewThermoStateBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.includedLayout;
      // The included layout is looked up among the root's descendants.
      View includedLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutView != null) {
         // The included layout's own views are bound by RootViewBinding, which throws if any of
         // them is missing.
         RootViewBinding includedLayout = RootViewBinding.bind(includedLayoutView);
         // The layout root must be a ScrollView, or this cast fails.
         return new ActNewThermoStateBinding((ScrollView) rootView, includedLayout);
      }
      // getResourceName turns the id into its full package:type/name form for the error.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
