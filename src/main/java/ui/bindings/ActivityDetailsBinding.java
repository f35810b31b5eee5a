/*
 * Binds the activity_details layout: a ScrollView root, twelve TextViews and a LinearLayout. bind
 * looks up every child in a fixed order and builds the binding only when all thirteen are found;
 * otherwise it throws naming the first id it could not find. Both inflate overloads end in bind.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding of activity_details, the service-request tracking detail screen.
 */
public final class ActivityDetailsBinding {
   /**
    * Kept private and exposed through getRoot.
    */
   @NonNull
   private final ScrollView rootView;

   /**
    * Declared as a TextView, so the layout's backButton view must be a TextView or a subclass;
    * another type fails when the lookup result is assigned.
    */
   @NonNull
   public final TextView backButton;

   @NonNull
   public final TextView tvRequestId;

   @NonNull
   public final TextView tvRequestIdLabel;

   @NonNull
   public final TextView tvCategory;

   @NonNull
   public final TextView tvCategoryLabel;

   @NonNull
   public final TextView tvSentOn;

   @NonNull
   public final TextView tvSentOnLabel;

   @NonNull
   public final TextView tvTitle;

   @NonNull
   public final TextView tvSummary;

   @NonNull
   public final TextView tvMessage;

   @NonNull
   public final TextView tvStatus;

   @NonNull
   public final TextView tvAttachment;

   /**
    * The only child that is not a TextView; its view in the layout must be a LinearLayout.
    */
   @NonNull
   public final LinearLayout contentLayout;

   /**
    * Private, so an instance exists only after bind has found every child; the argument order
    * matches the field order.
    */
   private ActivityDetailsBinding(@NonNull ScrollView rootView, @NonNull TextView backButton, @NonNull TextView tvRequestId, @NonNull TextView tvRequestIdLabel, @NonNull TextView tvCategory, @NonNull TextView tvCategoryLabel, @NonNull TextView tvSentOn, @NonNull TextView tvSentOnLabel, @NonNull TextView tvTitle, @NonNull TextView tvSummary, @NonNull TextView tvMessage, @NonNull TextView tvStatus, @NonNull TextView tvAttachment, @NonNull LinearLayout contentLayout) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.tvRequestId = tvRequestId;
      this.tvRequestIdLabel = tvRequestIdLabel;
      this.tvCategory = tvCategory;
      this.tvCategoryLabel = tvCategoryLabel;
      this.tvSentOn = tvSentOn;
      this.tvSentOnLabel = tvSentOnLabel;
      this.tvTitle = tvTitle;
      this.tvSummary = tvSummary;
      this.tvMessage = tvMessage;
      this.tvStatus = tvStatus;
      this.tvAttachment = tvAttachment;
      this.contentLayout = contentLayout;
   }

   @NonNull
   public ScrollView getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflates without a parent and without attaching.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // Attach is always false here, so the returned view is the layout root. The parent, when
      // present, supplies layout params only.
      View root = inflater.inflate(R.layout.activity_details, parent, false);
      if (attachToParent) {
         // attachToParent true with a null parent fails here.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityDetailsBinding bind(@NonNull View rootView) {
      // id names the view being looked up, so a failed lookup reports the first missing id.
      int id = R.id.backButton;
      // Each lookup nests inside the previous one's success, so a missing view stops the chain at
      // once.
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton != null) {
         id = R.id.tvRequestId;
         TextView tvRequestId = ViewBindings.findChildViewById(rootView, id);
         if (tvRequestId != null) {
            id = R.id.tvRequestIdLabel;
            TextView tvRequestIdLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvRequestIdLabel != null) {
               // When this lookup fails, id still holds R.id.tvCategory as control drops to the
               // throw below, so the message names tvCategory and none of the later views.
               id = R.id.tvCategory;
               TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
               if (tvCategory != null) {
                  id = R.id.tvCategoryLabel;
                  TextView tvCategoryLabel = ViewBindings.findChildViewById(rootView, id);
                  if (tvCategoryLabel != null) {
                     id = R.id.tvSentOn;
                     TextView tvSentOn = ViewBindings.findChildViewById(rootView, id);
                     if (tvSentOn != null) {
                        id = R.id.tvSentOnLabel;
                        TextView tvSentOnLabel = ViewBindings.findChildViewById(rootView, id);
                        if (tvSentOnLabel != null) {
                           id = R.id.tvTitle;
                           TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                           if (tvTitle != null) {
                              id = R.id.tvSummary;
                              TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
                              if (tvSummary != null) {
                                 id = R.id.tvMessage;
                                 TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
                                 if (tvMessage != null) {
                                    id = R.id.tvStatus;
                                    TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                                    if (tvStatus != null) {
                                       id = R.id.tvAttachment;
                                       TextView tvAttachment = ViewBindings.findChildViewById(rootView, id);
                                       if (tvAttachment != null) {
                                          // Last lookup; reaching it means the twelve TextViews
                                          // were all found.
                                          id = R.id.contentLayout;
                                          LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                          if (contentLayout != null) {
                                             // The binding is built only here, after all thirteen
                                             // views were found; the root must be a ScrollView, or
                                             // the cast fails.
                                             return new ActivityDetailsBinding((ScrollView) rootView, backButton, tvRequestId, tvRequestIdLabel, tvCategory, tvCategoryLabel, tvSentOn, tvSentOnLabel, tvTitle, tvSummary, tvMessage, tvStatus, tvAttachment, contentLayout);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Reached only when some lookup returned null. getResourceName gives the id's full
      // package:type/name form.
      String missingId = rootView.getResources().getResourceName(id);
      // A NullPointerException with a message that names the first missing view.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
