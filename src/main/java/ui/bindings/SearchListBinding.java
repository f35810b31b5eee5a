/*
 * Binds a search screen whose root is a LinearLayout to nine child views: a header container, an
 * autocomplete input, four sections, an empty-list label, a RecyclerView of results and a footer
 * label. inflate builds R.layout.search_list, optionally adds it to a parent and passes it to
 * bind. bind looks up each child in a fixed order and throws a NullPointerException naming the
 * first one absent. When every lookup succeeds, all fields are set and getRoot returns the bound
 * LinearLayout.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class SearchListBinding {
   @NonNull
   public final LinearLayout headerLayout;

   @NonNull
   public final AutoCompleteTextView searchInput;

   @NonNull
   public final LinearLayout sectionOne;

   @NonNull
   public final LinearLayout sectionTwo;

   @NonNull
   public final LinearLayout sectionThree;

   @NonNull
   public final LinearLayout sectionFour;

   /**
    * Found under the id empty_list, which does not match the field name.
    */
   @NonNull
   public final CustomTextView emptyLabel;

   @NonNull
   public final RecyclerView resultList;

   @NonNull
   public final CustomTextView footerLabel;

   @NonNull
   private final LinearLayout rootLayout;

   /**
    * Parameter order equals lookup order. headerLayout and the four sections are all LinearLayout,
    * so swapping them at the call site compiles but binds the wrong container.
    */
   private SearchListBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout headerLayout,
       @NonNull AutoCompleteTextView searchInput, @NonNull LinearLayout sectionOne,
       @NonNull LinearLayout sectionTwo, @NonNull LinearLayout sectionThree,
       @NonNull LinearLayout sectionFour, @NonNull CustomTextView emptyLabel,
       @NonNull RecyclerView resultList, @NonNull CustomTextView footerLabel) {
      this.rootLayout = rootLayout;
      this.headerLayout = headerLayout;
      this.searchInput = searchInput;
      this.sectionOne = sectionOne;
      this.sectionTwo = sectionTwo;
      this.sectionThree = sectionThree;
      this.sectionFour = sectionFour;
      this.emptyLabel = emptyLabel;
      this.resultList = resultList;
      this.footerLabel = footerLabel;
   }

   @NonNull
   public static SearchListBinding bind(@NonNull View rootView) {
      // Ids here mix two styles: headerLayout and sectionOne to sectionFour are camelCase, while
      // search_input, empty_list, result_list and footer_label use underscores. Each lookup must
      // use the layout's exact spelling.
      int id = R.id.headerLayout;
      LinearLayout headerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.headerLayout);
      if (headerLayout != null) {
         id = R.id.search_input;
         AutoCompleteTextView searchInput = (AutoCompleteTextView)ViewBindings.findChildViewById(rootView, R.id.search_input);
         if (searchInput != null) {
            id = R.id.sectionOne;
            LinearLayout sectionOne = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.sectionOne);
            if (sectionOne != null) {
               id = R.id.sectionTwo;
               LinearLayout sectionTwo = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.sectionTwo);
               if (sectionTwo != null) {
                  id = R.id.sectionThree;
                  LinearLayout sectionThree = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.sectionThree);
                  if (sectionThree != null) {
                     id = R.id.sectionFour;
                     LinearLayout sectionFour = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.sectionFour);
                     if (sectionFour != null) {
                        // Example: if empty_list is absent, six lookups have succeeded and id
                        // holds empty_list. result_list and footer_label are never searched.
                        id = R.id.empty_list;
                        CustomTextView emptyLabel = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.empty_list);
                        if (emptyLabel != null) {
                           id = R.id.result_list;
                           RecyclerView resultList = (RecyclerView)ViewBindings.findChildViewById(rootView, R.id.result_list);
                           if (resultList != null) {
                              id = R.id.footer_label;
                              CustomTextView footerLabel = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.footer_label);
                              if (footerLabel != null) {
                                 // The root cast runs only after all nine children are found. A
                                 // root that is not a LinearLayout throws ClassCastException here.
                                 return new SearchListBinding((LinearLayout) rootView, headerLayout, searchInput, sectionOne, sectionTwo, sectionThree, sectionFour, emptyLabel, resultList, footerLabel);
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
   public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
      // attachToRoot is false so inflate returns the layout's root, which bind casts to
      // LinearLayout, rather than parent. parent still supplies layout parameters.
      View root = inflater.inflate(R.layout.search_list, parent, false);
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * Returns the LinearLayout bind received, already typed so callers need no cast.
    */
   @NonNull
   public LinearLayout getRoot() {
      return rootLayout;
   }
}
