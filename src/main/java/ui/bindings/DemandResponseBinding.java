/*
 * Wraps the demand_response layout: inflate builds the view tree, and bind collects eight required
 * views from it, including the share menu, which it binds through ShareLayoutBinding.bind on the
 * included view. The views are looked up in a fixed order, and each lookup runs only after the one
 * before it succeeds, so the binding is built only when every view is found. Otherwise the first
 * missing id is reported in a NullPointerException. The root must be a LinearLayout, or the cast
 * in bind fails.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of demand_response: the event tabs, their list, the summary labels and the share menu.
 */
public final class DemandResponseBinding {
   @NonNull
   private final LinearLayout rootView;

   /**
    * Holds the included share menu's own binding, so its buttons are reached as
    * shareLayout.facebookButton and shareLayout.twitterButton.
    */
   @NonNull
   public final ShareLayoutBinding shareLayout;

   @NonNull
   public final View dimOverlay;

   @NonNull
   public final Button shareButton;

   @NonNull
   public final TabLayout tabLayout;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final TextView labelOne;

   @NonNull
   public final TextView labelTwo;

   @NonNull
   public final TextView labelThree;

   private DemandResponseBinding(@NonNull LinearLayout rootView, @NonNull ShareLayoutBinding shareLayout, @NonNull View dimOverlay, @NonNull Button shareButton, @NonNull TabLayout tabLayout, @NonNull RecyclerView recyclerView, @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree) {
      this.rootView = rootView;
      this.shareLayout = shareLayout;
      this.dimOverlay = dimOverlay;
      this.shareButton = shareButton;
      this.tabLayout = tabLayout;
      this.recyclerView = recyclerView;
      this.labelOne = labelOne;
      this.labelTwo = labelTwo;
      this.labelThree = labelThree;
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static DemandResponseBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static DemandResponseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      View root = inflater.inflate(R.layout.demand_response, parent, false);
      // With attachToParent true, the parent must be non-null, since addView is called on it
      // directly.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static DemandResponseBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.shareLayout;
      View shareLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (shareLayoutView != null) {
         // The include's view is bound on its own, so its children are looked up inside it rather
         // than across the whole screen.
         ShareLayoutBinding shareLayout = ShareLayoutBinding.bind(shareLayoutView);
         // id is overwritten before each lookup, so when a lookup fails it still holds the id that
         // was not found.
         id = R.id.dimOverlay;
         View dimOverlay = ViewBindings.findChildViewById(rootView, id);
         if (dimOverlay != null) {
            id = R.id.shareButton;
            Button shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton != null) {
               id = R.id.tabLayout;
               TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
               if (tabLayout != null) {
                  id = R.id.recyclerView;
                  RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                  if (recyclerView != null) {
                     id = R.id.labelOne;
                     TextView labelOne = ViewBindings.findChildViewById(rootView, id);
                     if (labelOne != null) {
                        id = R.id.labelTwo;
                        TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                        if (labelTwo != null) {
                           id = R.id.labelThree;
                           TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                           if (labelThree != null) {
                              // Every lookup has succeeded by this point, so each field of the
                              // binding is non-null, as its annotation requires.
                              return new DemandResponseBinding((LinearLayout) rootView, shareLayout, dimOverlay, shareButton, tabLayout, recyclerView, labelOne, labelTwo, labelThree);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // This is reached when any lookup returns null. For example, if tabLayout is absent, id was
      // last set to R.id.tabLayout, so the message names tabLayout even though shareLayout,
      // dimOverlay and shareButton were all found.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
