/*
 * Wraps share_layout, the share menu that DemandResponseBinding.bind binds from its included view.
 * bind finds the background, the menu container and the two buttons under the given root, in that
 * order, and builds the binding only when all four exist. Otherwise it throws a
 * NullPointerException with the first missing id's resource name. The root given to bind must be a
 * LinearLayout.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of share_layout, the share menu included in demand_response.
 */
public final class ShareLayoutBinding {
   @NonNull
   private final LinearLayout rootView;

   /**
    * Typed only as View, so a view of any class with this id is accepted.
    */
   @NonNull
   public final View shareBackground;

   @NonNull
   public final LinearLayout shareMenu;

   @NonNull
   public final Button facebookButton;

   @NonNull
   public final Button twitterButton;

   private ShareLayoutBinding(@NonNull LinearLayout rootView, @NonNull View shareBackground, @NonNull LinearLayout shareMenu, @NonNull Button facebookButton, @NonNull Button twitterButton) {
      this.rootView = rootView;
      this.shareBackground = shareBackground;
      this.shareMenu = shareMenu;
      this.facebookButton = facebookButton;
      this.twitterButton = twitterButton;
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ShareLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // The parent only supplies layout params here, and the root is added to it afterwards only
      // when attachToParent is true.
      View root = inflater.inflate(R.layout.share_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ShareLayoutBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.shareBackground;
      View shareBackground = ViewBindings.findChildViewById(rootView, id);
      if (shareBackground != null) {
         id = R.id.shareMenu;
         // Typed as LinearLayout, so a shareMenu view of another class throws ClassCastException
         // on assignment rather than falling through to the NullPointerException.
         LinearLayout shareMenu = ViewBindings.findChildViewById(rootView, id);
         if (shareMenu != null) {
            id = R.id.facebookButton;
            Button facebookButton = ViewBindings.findChildViewById(rootView, id);
            if (facebookButton != null) {
               id = R.id.twitterButton;
               Button twitterButton = ViewBindings.findChildViewById(rootView, id);
               if (twitterButton != null) {
                  return new ShareLayoutBinding((LinearLayout) rootView, shareBackground, shareMenu, facebookButton, twitterButton);
               }
            }
         }
      }
      // For example, with twitterButton absent, id holds R.id.twitterButton, and getResourceName
      // returns its full package:id/twitterButton form for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
