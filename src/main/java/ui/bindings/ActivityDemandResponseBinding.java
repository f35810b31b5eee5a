/*
 * Wraps the ScrollView root of activity_demand_response; no child views are looked up. The inflate
 * overloads lead to bind.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.scm_mobile.R;

/**
 * Binding of activity_demand_response (the programme overview host). Only the root is read.
 */
public final class ActivityDemandResponseBinding {
   @NonNull
   private final ScrollView rootView;

   /**
    * Private, so instances come only from bind.
    */
   private ActivityDemandResponseBinding(@NonNull ScrollView rootView) {
      this.rootView = rootView;
   }

   @NonNull
   public ScrollView getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityDemandResponseBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates without a parent and without attaching.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityDemandResponseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // The parent supplies layout params only; it must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_demand_response, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityDemandResponseBinding bind(@NonNull View rootView) {
      // @NonNull is only an annotation, so a null root is rejected here with a named exception.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      }
      // Any root that is not a ScrollView fails this cast.
      return new ActivityDemandResponseBinding((ScrollView) rootView);
   }
}
