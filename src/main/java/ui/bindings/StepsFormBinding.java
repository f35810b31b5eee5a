/*
 * Exposes the views of the steps_form layout as typed final fields, including one nested binding
 * for an included sub-layout. inflate builds R.layout.steps_form, optionally adds it to a parent,
 * then hands the root to bind, which can also be called directly on an existing tree. bind looks
 * up each child by ID, passes the view found under R.id.included to RootViewBinding.bind, and
 * constructs the object only when every lookup returned a view. The root must be a RelativeLayout
 * because bind casts it to one.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anton46.stepsview.StepsView;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomButton;
import com.solsavo.scm_mobile.utilities.CustomCheckBox;
import com.solsavo.scm_mobile.utilities.CustomEditText;
import com.solsavo.scm_mobile.utilities.CustomRadioButton;
import com.solsavo.scm_mobile.utilities.CustomTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Unlike StepsDetailBinding, field names here match their IDs, with one exception: includedBinding
 * is tied to R.id.included. All fields are final and set once, so an instance stays bound to a
 * single view tree.
 */
public final class StepsFormBinding {
  /**
   * The root itself is private and reached through getRoot; the children beneath it are public
   * fields.
   */
  private final RelativeLayout rootView;

  public final CustomButton button;

  public final CustomCheckBox checkBox;

  public final CustomTextView titleText;

  public final CustomEditText editText;

  public final CustomEditText editText1;

  public final CustomEditText editText2;

  public final CustomEditText editText3;

  public final CustomTextView subtitleText;

  /**
   * Typed as the platform AutoCompleteTextView, so a subclass declared in the layout is still
   * accepted, but only its AutoCompleteTextView methods are reachable through this field.
   */
  public final AutoCompleteTextView autoCompleteText;

  /**
   * Holds a RootViewBinding rather than a View, so the included layout's own children are reached
   * through this object; it is created in bind from the view with ID included.
   */
  public final RootViewBinding includedBinding;

  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout1;

  public final CustomRadioButton radioButton;

  public final CustomRadioButton radioButton1;

  public final RelativeLayout relativeLayout;

  public final RelativeLayout relativeLayout1;

  public final StepsView stepsView;

  public final CustomTextView textView;

  public final CustomTextView textView1;

  public final CustomTextView textView2;

  public final CustomTextView textView3;

  public final CustomTextView textView4;

  public final CustomTextView textView5;

  public final CustomTextView textView6;

  public final CustomTextView textView7;

  public final CustomTextView textView8;

  public final CustomTextView textView9;

  public final CustomTextView textView10;

  public final CustomTextView textView11;

  public final CustomTextView textView12;

  public final CustomTextView textView13;

  /**
   * Private and called only from the return in bind once every lookup succeeded, which keeps the
   * fields non-null. The argument order must match that call exactly, since many parameters share
   * a type and a swap would still compile.
   */
  private StepsFormBinding(RelativeLayout rootView, CustomButton button, CustomCheckBox checkBox,
      CustomTextView titleText, CustomEditText editText, CustomEditText editText1,
      CustomEditText editText2, CustomEditText editText3, CustomTextView subtitleText,
      AutoCompleteTextView autoCompleteText, RootViewBinding includedBinding,
      LinearLayout linearLayout, LinearLayout linearLayout1, CustomRadioButton radioButton,
      CustomRadioButton radioButton1, RelativeLayout relativeLayout,
      RelativeLayout relativeLayout1, StepsView stepsView, CustomTextView textView,
      CustomTextView textView1, CustomTextView textView2, CustomTextView textView3,
      CustomTextView textView4, CustomTextView textView5, CustomTextView textView6,
      CustomTextView textView7, CustomTextView textView8, CustomTextView textView9,
      CustomTextView textView10, CustomTextView textView11, CustomTextView textView12,
      CustomTextView textView13) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.editText = editText;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.subtitleText = subtitleText;
    this.autoCompleteText = autoCompleteText;
    this.includedBinding = includedBinding;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.radioButton = radioButton;
    this.radioButton1 = radioButton1;
    this.relativeLayout = relativeLayout;
    this.relativeLayout1 = relativeLayout1;
    this.stepsView = stepsView;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
  }

  /**
   * Returns the root passed to bind, already cast to RelativeLayout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so LayoutInflater returns the new layout root while still
   * using parent for layout params; attaching is left to addView when attachToParent is true,
   * which then requires a non-null parent.
   */
  public static StepsFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.steps_form, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so a layout with a missing child is already in parent when
      // bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById, one ID at a time in a fixed
   * order, and stops at the first null result; the success path returns from inside the labeled
   * block.
   */
  public static StepsFormBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    // Falling out of this block only happens through a break, with id still set to the lookup that
    // failed.
    missingId: {
      // id is reassigned before each lookup so that, when several views are missing, the earliest
      // one in this order is the one reported.
      id = R.id.button;
      CustomButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.editText;
      CustomEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editText1;
      CustomEditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.editText2;
      CustomEditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.editText3;
      CustomEditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      CustomTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.autoCompleteText;
      AutoCompleteTextView autoCompleteText = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteText == null) {
        break missingId;
      }

      // The included layout is first found as a plain View, since only its presence is checked
      // here; its own children are resolved by RootViewBinding.bind.
      id = R.id.included;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // This nested bind runs as soon as the included view is found, before the remaining lookups,
      // so it is called even when a later child turns out to be missing and this method then
      // throws.
      RootViewBinding binding_included = RootViewBinding.bind(includedBinding);

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.radioButton;
      CustomRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      CustomRadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.stepsView;
      StepsView stepsView = ViewBindings.findChildViewById(rootView, id);
      if (stepsView == null) {
        break missingId;
      }

      // textView through textView13 are looked up last, in numeric order, so a missing one is
      // reported only after every earlier ID was found.
      id = R.id.textView;
      CustomTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView1;
      CustomTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      CustomTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      CustomTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      CustomTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      CustomTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      CustomTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      CustomTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      CustomTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      CustomTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.textView10;
      CustomTextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      CustomTextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      CustomTextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      CustomTextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all lookups pass; a different root type
      // makes bind throw ClassCastException at this point.
      return new StepsFormBinding((RelativeLayout) rootView, button, checkBox, titleText, editText,
          editText1, editText2, editText3, subtitleText, autoCompleteText, binding_included,
          linearLayout, linearLayout1, radioButton, radioButton1, relativeLayout, relativeLayout1,
          stepsView, textView, textView1, textView2, textView3, textView4, textView5, textView6,
          textView7, textView8, textView9, textView10, textView11, textView12, textView13);
    }
    // Converts the numeric ID into its full resource name for the message; a missing textView7,
    // for example, yields a name ending in id/textView7.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException carrying that name, so a
    // mismatch between layout and class shows up at runtime, not at compile time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
