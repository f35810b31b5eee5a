/*
 * Gathers the thirteen views of a header into one object: an icon, seven header text views, two
 * titles, and left, right and middle containers. bind searches rootView for each of them by id in
 * a fixed sequence. It builds the binding only when all thirteen are present. The first absent id
 * ends the search and is reported through a NullPointerException carrying its resource name.
 * Unlike the other binders that look up children, this one keeps the root as a plain View, so
 * rootView is never cast and any container type is accepted.
 */
package ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.fontawesome.TextAwesomeForHeader;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomTextViewForHeader;

import androidx.viewbinding.ViewBindings;

public final class HeaderBinding {
   @NonNull
   public final TextAwesome iconOne;

   @NonNull
   public final TextAwesomeForHeader headerOne;

   @NonNull
   public final TextAwesomeForHeader headerTwo;

   @NonNull
   public final TextAwesomeForHeader headerThree;

   @NonNull
   public final TextAwesomeForHeader headerFour;

   @NonNull
   public final LinearLayout leftLayout;

   @NonNull
   public final LinearLayout rightLayout;

   @NonNull
   public final RelativeLayout middleLayout;

   @NonNull
   public final TextAwesomeForHeader headerFive;

   @NonNull
   public final TextAwesomeForHeader headerSix;

   @NonNull
   public final CustomTextViewForHeader titleOne;

   @NonNull
   public final CustomTextViewForHeader titleTwo;

   @NonNull
   public final TextAwesomeForHeader headerSeven;

   /**
    * Typed as View rather than a layout subclass because bind passes rootView through without a
    * cast.
    */
   @NonNull
   private final View rootView;

   /**
    * Parameter order mirrors the lookup order in bind, not the field declaration order. Eight
    * parameters share a header text type (TextAwesomeForHeader or CustomTextViewForHeader), so
    * swapping two of them at the call site still compiles but attaches the wrong views to fields.
    */
   private HeaderBinding(@NonNull View rootView, @NonNull TextAwesome iconOne,
       @NonNull TextAwesomeForHeader headerOne, @NonNull TextAwesomeForHeader headerTwo,
       @NonNull TextAwesomeForHeader headerThree, @NonNull TextAwesomeForHeader headerFour,
       @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
       @NonNull RelativeLayout middleLayout, @NonNull TextAwesomeForHeader headerFive,
       @NonNull TextAwesomeForHeader headerSix, @NonNull CustomTextViewForHeader titleOne,
       @NonNull CustomTextViewForHeader titleTwo, @NonNull TextAwesomeForHeader headerSeven) {
      this.rootView = rootView;
      this.iconOne = iconOne;
      this.headerOne = headerOne;
      this.headerTwo = headerTwo;
      this.headerThree = headerThree;
      this.headerFour = headerFour;
      this.leftLayout = leftLayout;
      this.rightLayout = rightLayout;
      this.middleLayout = middleLayout;
      this.headerFive = headerFive;
      this.headerSix = headerSix;
      this.titleOne = titleOne;
      this.titleTwo = titleTwo;
      this.headerSeven = headerSeven;
   }

   @NonNull
   public static HeaderBinding bind(@NonNull View rootView) {
      // The search starts at icon_one. Each later id is written into id just before its lookup, so
      // a null result leaves id naming that view.
      int id = R.id.icon_one;
      // A null result means no matching child was found. A child with this id but a different
      // class fails the cast with ClassCastException instead of reaching the missing-view
      // exception.
      TextAwesome iconOne = (TextAwesome)ViewBindings.findChildViewById(rootView, R.id.icon_one);
      if (iconOne != null) {
         id = R.id.header_one;
         TextAwesomeForHeader headerOne = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.header_one);
         if (headerOne != null) {
            id = R.id.header_two;
            TextAwesomeForHeader headerTwo = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.header_two);
            if (headerTwo != null) {
               id = R.id.header_three;
               TextAwesomeForHeader headerThree = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.header_three);
               if (headerThree != null) {
                  id = R.id.header_four;
                  TextAwesomeForHeader headerFour = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.header_four);
                  if (headerFour != null) {
                     // The three containers are required just like the text views. A layout
                     // without left_layout fails here even if all header text views before it
                     // exist.
                     id = R.id.left_layout;
                     LinearLayout leftLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.left_layout);
                     if (leftLayout != null) {
                        id = R.id.right_layout;
                        LinearLayout rightLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.right_layout);
                        if (rightLayout != null) {
                           id = R.id.middle_layout;
                           RelativeLayout middleLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.middle_layout);
                           if (middleLayout != null) {
                              // These two ids are written headerFive and headerSix, while the
                              // other ids use underscores. Each lookup must match the layout's
                              // exact spelling.
                              id = R.id.headerFive;
                              TextAwesomeForHeader headerFive = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.headerFive);
                              if (headerFive != null) {
                                 id = R.id.headerSix;
                                 TextAwesomeForHeader headerSix = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.headerSix);
                                 if (headerSix != null) {
                                    id = R.id.title_one;
                                    CustomTextViewForHeader titleOne = (CustomTextViewForHeader)ViewBindings.findChildViewById(rootView, R.id.title_one);
                                    if (titleOne != null) {
                                       id = R.id.title_two;
                                       CustomTextViewForHeader titleTwo = (CustomTextViewForHeader)ViewBindings.findChildViewById(rootView, R.id.title_two);
                                       if (titleTwo != null) {
                                          id = R.id.header_seven;
                                          TextAwesomeForHeader headerSeven = (TextAwesomeForHeader)ViewBindings.findChildViewById(rootView, R.id.header_seven);
                                          if (headerSeven != null) {
                                             // Reached only when all thirteen lookups have
                                             // succeeded. rootView is stored exactly as received.
                                             return new HeaderBinding(rootView, iconOne, headerOne, headerTwo, headerThree, headerFour, leftLayout, rightLayout, middleLayout, headerFive, headerSix, titleOne, titleTwo, headerSeven);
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

      // id holds the first required view that was not found
      String missingId = rootView.getResources().getResourceName(id);
      // Example: if title_one is absent, titleTwo and headerSeven are never searched. The message
      // ends with the resource name getResourceName gives for title_one.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
