/*
 * Binds a step-progress screen whose root is a RelativeLayout to ten children: an action button,
 * seven text labels, an image and a StepsView. inflate builds R.layout.steps_layout, optionally
 * attaches it to a parent and calls bind. bind looks up each child by id in a fixed order. It
 * either builds the binding or throws a NullPointerException naming the first id not found.
 * getRoot returns the bound RelativeLayout.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anton46.stepsview.StepsView;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomButton;
import com.solsavo.scm_mobile.utilities.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class StepsLayoutBinding {
   @NonNull
   public final CustomButton actionButton;

   @NonNull
   public final CustomTextView label1;

   @NonNull
   public final CustomTextView label2;

   @NonNull
   public final ImageView image;

   @NonNull
   public final CustomTextView label3;

   @NonNull
   public final CustomTextView label4;

   @NonNull
   public final CustomTextView label5;

   @NonNull
   public final CustomTextView label6;

   @NonNull
   public final CustomTextView label7;

   @NonNull
   private final RelativeLayout rootLayout;

   @NonNull
   public final StepsView stepsView;

   /**
    * Arguments follow lookup order: button, labels one and two, image, steps view, then labels
    * three to seven. All seven labels are CustomTextView, so a positional swap compiles and
    * silently binds the wrong label.
    */
   private StepsLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull CustomButton actionButton, @NonNull CustomTextView label1, @NonNull CustomTextView label2, @NonNull ImageView image, @NonNull StepsView stepsView, @NonNull CustomTextView label3, @NonNull CustomTextView label4, @NonNull CustomTextView label5, @NonNull CustomTextView label6, @NonNull CustomTextView label7) {
      this.rootLayout = rootLayout;
      this.actionButton = actionButton;
      this.label1 = label1;
      this.label2 = label2;
      this.image = image;
      this.stepsView = stepsView;
      this.label3 = label3;
      this.label4 = label4;
      this.label5 = label5;
      this.label6 = label6;
      this.label7 = label7;
   }

   @NonNull
   public static StepsLayoutBinding bind(@NonNull View rootView) {
      // Lookup order is action_button, label_1, label_2, image, stepsView, then label_3 to
      // label_7. When several children are absent, only the earliest in this order is reported.
      int id = R.id.action_button;
      CustomButton actionButton = (CustomButton)ViewBindings.findChildViewById(rootView, R.id.action_button);
      if (actionButton != null) {
         id = R.id.label_1;
         CustomTextView label1 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_1);
         if (label1 != null) {
            id = R.id.label_2;
            CustomTextView label2 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_2);
            if (label2 != null) {
               id = R.id.image;
               ImageView image = (ImageView)ViewBindings.findChildViewById(rootView, R.id.image);
               if (image != null) {
                  // The steps view id is written stepsView, while the label ids use underscores.
                  id = R.id.stepsView;
                  StepsView stepsView = (StepsView)ViewBindings.findChildViewById(rootView, R.id.stepsView);
                  if (stepsView != null) {
                     id = R.id.label_3;
                     CustomTextView label3 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_3);
                     if (label3 != null) {
                        id = R.id.label_4;
                        CustomTextView label4 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_4);
                        if (label4 != null) {
                           id = R.id.label_5;
                           CustomTextView label5 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_5);
                           if (label5 != null) {
                              id = R.id.label_6;
                              CustomTextView label6 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_6);
                              if (label6 != null) {
                                 // Example: if only label_7 is absent, nine lookups succeed, id
                                 // ends at label_7, and the exception names it.
                                 id = R.id.label_7;
                                 CustomTextView label7 = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.label_7);
                                 if (label7 != null) {
                                    // The root is cast to RelativeLayout only after all ten
                                    // children are found. A root of another class throws
                                    // ClassCastException here, not the missing-view exception.
                                    return new StepsLayoutBinding((RelativeLayout)rootView, actionButton, label1, label2, image, stepsView, label3, label4, label5, label6, label7);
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

      // id holds the first required view that was not found
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static StepsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // Passing parent with attachToRoot false gives the inflated root layout parameters from
      // parent while returning the layout's own root for bind to cast.
      View root = inflater.inflate(R.layout.steps_layout, parent, false);
      // When attachToParent is true, parent must be non-null because addView is called on it.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * Returns the RelativeLayout bind received, so it is the same object inflate created when built
    * that way.
    */
   @NonNull
   public RelativeLayout getRoot() {
      return rootLayout;
   }
}
