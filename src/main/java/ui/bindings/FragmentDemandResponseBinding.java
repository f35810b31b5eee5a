/*
 * Wraps fragment_demand_response: inflate builds the view tree, and bind finds the title text and
 * the list under the root, then keeps the root as a LinearLayout. The title is looked up first and
 * then the list, and a missing view ends in a NullPointerException that gives that id's full
 * resource name.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of fragment_demand_response: the programme overview title and list.
 */
public final class FragmentDemandResponseBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final RecyclerView recyclerView;

   private FragmentDemandResponseBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull RecyclerView recyclerView) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.recyclerView = recyclerView;
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static FragmentDemandResponseBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates without a parent, so the root is neither attached nor given a container's layout
      // params.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentDemandResponseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_demand_response, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FragmentDemandResponseBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
         // The list is looked up only after the title has been found, which keeps id pointing at
         // whichever view is missing.
         id = R.id.recyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView != null) {
            return new FragmentDemandResponseBinding((LinearLayout) rootView, titleText, recyclerView);
         }
      }
      // If both views are absent, only titleText is named, because its lookup failed first and id
      // was never advanced.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
