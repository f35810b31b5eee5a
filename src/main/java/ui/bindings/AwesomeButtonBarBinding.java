/*
 * Holds typed references to four buttons inside a LinearLayout root. The static bind method looks
 * up each button by resource id in a fixed order. When all four exist, bind passes them and the
 * root to the private constructor. If any button is absent, bind throws a NullPointerException
 * naming the first one not found. Once bind returns, every public field is set and final, and
 * getRoot returns the view that was passed in.
 */
package ui.bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.solsavo.fontawesome.SCMButtonAwesome;
import com.solsavo.scm_mobile.R;

import androidx.viewbinding.ViewBindings;

public final class AwesomeButtonBarBinding {
   @NonNull
   public final SCMButtonAwesome buttonFour;

   @NonNull
   public final SCMButtonAwesome buttonOne;

   @NonNull
   public final SCMButtonAwesome buttonThree;

   @NonNull
   public final SCMButtonAwesome buttonTwo;

   @NonNull
   private final LinearLayout rootLayout;

   /**
    * Private, so bind is the only way to build this. Arguments arrive in lookup order, not field
    * order. All four share one type, so swapped arguments would still compile.
    */
   private AwesomeButtonBarBinding(@NonNull LinearLayout rootLayout,
       @NonNull SCMButtonAwesome buttonFour, @NonNull SCMButtonAwesome buttonOne,
       @NonNull SCMButtonAwesome buttonThree, @NonNull SCMButtonAwesome buttonTwo) {
      this.rootLayout = rootLayout;
      this.buttonFour = buttonFour;
      this.buttonOne = buttonOne;
      this.buttonThree = buttonThree;
      this.buttonTwo = buttonTwo;
   }

   @NonNull
   public static AwesomeButtonBarBinding bind(@NonNull View rootView) {
      // id is advanced before each lookup. For example, if button_three is absent, the exception
      // names button_three and button_two is never searched.
      int id = R.id.button_four;
      SCMButtonAwesome buttonFour = (SCMButtonAwesome)ViewBindings.findChildViewById(rootView, R.id.button_four);
      if (buttonFour != null) {
         id = R.id.button_one;
         SCMButtonAwesome buttonOne = (SCMButtonAwesome)ViewBindings.findChildViewById(rootView, R.id.button_one);
         if (buttonOne != null) {
            id = R.id.button_three;
            SCMButtonAwesome buttonThree = (SCMButtonAwesome)ViewBindings.findChildViewById(rootView, R.id.button_three);
            if (buttonThree != null) {
               id = R.id.button_two;
               SCMButtonAwesome buttonTwo = (SCMButtonAwesome)ViewBindings.findChildViewById(rootView, R.id.button_two);
               if (buttonTwo != null) {
                  // The root is cast only after all four children are found. A root that is not a
                  // LinearLayout throws ClassCastException here, not the missing-view exception.
                  return new AwesomeButtonBarBinding((LinearLayout) rootView, buttonFour, buttonOne, buttonThree, buttonTwo);
               }
            }
         }
      }

      // id holds the first required view that was not found
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public LinearLayout getRoot() {
      return rootLayout;
   }
}
