/*
 * Wraps the steps_detail layout so callers reach its child views through typed final fields
 * instead of repeated lookups. A caller either uses inflate, which builds R.layout.steps_detail
 * and then delegates to bind, or calls bind directly on a view tree it already has. bind resolves
 * each child by its resource ID and constructs the object only when every lookup found a view, so
 * a returned instance has no null child field. The layout root must be a RelativeLayout, since
 * bind casts to it and getRoot returns that same object.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anton46.stepsview.StepsView;
import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomButton;
import com.solsavo.scm_mobile.utilities.CustomCheckBox;
import com.solsavo.scm_mobile.utilities.CustomEditText;
import com.solsavo.scm_mobile.utilities.CustomRadioButton;
import com.solsavo.scm_mobile.utilities.CustomTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances are immutable: every field is final and set once by the private constructor, so a
 * binding stays tied to the one view tree it was bound to, and binding another tree needs another
 * call to bind.
 */
public final class StepsDetailBinding {
  /**
   * The root itself is kept private and reached through getRoot, while the children beneath it are
   * public fields.
   */
  private final RelativeLayout rootView;

  public final TextAwesome icon;

  /**
   * Holds the view with ID detailButton; many fields in this class are named differently from
   * their IDs, so match a field to the layout by the ID used in bind, not by the field name.
   */
  public final CustomButton button;

  public final TextAwesome icon1;

  public final CustomCheckBox checkBox;

  /**
   * Bound to the view with ID titleText, not to an ID named after the field.
   */
  public final CustomTextView textView;

  public final CustomTextView textView1;

  public final CustomEditText editText;

  public final CustomTextView textView2;

  public final TextAwesome icon2;

  public final TextAwesome icon3;

  public final CustomTextView textView3;

  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout1;

  public final RelativeLayout relativeLayout;

  public final LinearLayout linearLayout2;

  public final LinearLayout linearLayout3;

  public final TextAwesome icon4;

  public final CustomTextView textView4;

  public final CustomRadioButton radioButton;

  public final CustomRadioButton radioButton1;

  public final RelativeLayout relativeLayout1;

  public final RelativeLayout relativeLayout2;

  public final RelativeLayout relativeLayout3;

  public final RelativeLayout relativeLayout4;

  public final CustomTextView textView5;

  /**
   * Bound to the view with ID stepsView; unlike most fields here, its name and ID are the same.
   */
  public final StepsView stepsView;

  public final CustomTextView textView6;

  public final CustomTextView textView7;

  public final CustomTextView textView8;

  public final CustomTextView textView9;

  public final CustomTextView textView10;

  public final CustomTextView textView11;

  public final CustomTextView textView12;

  public final CustomTextView textView13;

  public final CustomTextView textView14;

  public final TextAwesome icon5;

  public final TextAwesome icon6;

  /**
   * Private and called only from the return in bind after every lookup succeeded, which is what
   * keeps the child fields non-null. The argument order must match that call exactly, because many
   * parameters share a type and swapping two of them would still compile.
   */
  private StepsDetailBinding(RelativeLayout rootView, TextAwesome icon, CustomButton button,
      TextAwesome icon1, CustomCheckBox checkBox, CustomTextView textView,
      CustomTextView textView1, CustomEditText editText, CustomTextView textView2,
      TextAwesome icon2, TextAwesome icon3, CustomTextView textView3, LinearLayout linearLayout,
      LinearLayout linearLayout1, RelativeLayout relativeLayout, LinearLayout linearLayout2,
      LinearLayout linearLayout3, TextAwesome icon4, CustomTextView textView4,
      CustomRadioButton radioButton, CustomRadioButton radioButton1,
      RelativeLayout relativeLayout1, RelativeLayout relativeLayout2,
      RelativeLayout relativeLayout3, RelativeLayout relativeLayout4, CustomTextView textView5,
      StepsView stepsView, CustomTextView textView6, CustomTextView textView7,
      CustomTextView textView8, CustomTextView textView9, CustomTextView textView10,
      CustomTextView textView11, CustomTextView textView12, CustomTextView textView13,
      CustomTextView textView14, TextAwesome icon5, TextAwesome icon6) {
    this.rootView = rootView;
    this.icon = icon;
    this.button = button;
    this.icon1 = icon1;
    this.checkBox = checkBox;
    this.textView = textView;
    this.textView1 = textView1;
    this.editText = editText;
    this.textView2 = textView2;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.textView3 = textView3;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.relativeLayout = relativeLayout;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.icon4 = icon4;
    this.textView4 = textView4;
    this.radioButton = radioButton;
    this.radioButton1 = radioButton1;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.relativeLayout4 = relativeLayout4;
    this.textView5 = textView5;
    this.stepsView = stepsView;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.icon5 = icon5;
    this.icon6 = icon6;
  }

  /**
   * Returns the root that was passed to bind, already cast to RelativeLayout; all child fields
   * refer to views beneath it.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent but always with attachToRoot false, so LayoutInflater returns the new
   * layout root rather than the parent while still using parent to build layout params; attaching
   * is done by addView only when attachToParent is true. In that case parent must be non-null, or
   * addView throws NullPointerException.
   */
  public static StepsDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.steps_detail, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so a layout with a missing child is already added to
      // parent when bind throws.
      parent.addView(root);
    }
    // All lookups are delegated to bind, so inflate and bind fail the same way on a layout that
    // lacks one of the required IDs.
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById, which looks through the root's
   * children rather than matching the root itself, one ID at a time in a fixed order. A null
   * result abandons the remaining lookups; otherwise all found views go to the private
   * constructor.
   */
  public static StepsDetailBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    // The labeled block stands in for a chain of nested ifs: the success path returns from inside
    // it, so reaching the lines after the block always means a lookup failed, with id still
    // holding the failed ID.
    missingId: {
      // id is reassigned before each lookup so it always names the one being tried; if icon and
      // several later views are all missing, icon is the one reported, because checking stops at
      // the first failure.
      id = R.id.icon;
      // The result type is inferred from the local variable, so if the layout declares an
      // incompatible view class for this ID the assignment throws ClassCastException instead of
      // the missing-view exception.
      TextAwesome icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.detailButton;
      CustomButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon1;
      TextAwesome icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.detailCheckBox;
      CustomCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.titleText;
      CustomTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.detailTextView1;
      CustomTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.detailEditText;
      CustomEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.detailTextView2;
      CustomTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.icon2;
      TextAwesome icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      TextAwesome icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.detailTextView3;
      CustomTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.detailLinearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.detailLinearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.detailRelativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.detailLinearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.detailLinearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      TextAwesome icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.detailTextView4;
      CustomTextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.detailRadioButton;
      CustomRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.detailRadioButton1;
      CustomRadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.detailRelativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.detailRelativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.detailRelativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.detailRelativeLayout4;
      RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout4 == null) {
        break missingId;
      }

      id = R.id.detailTextView5;
      CustomTextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.stepsView;
      StepsView stepsView = ViewBindings.findChildViewById(rootView, id);
      if (stepsView == null) {
        break missingId;
      }

      // detailTextView6 through detailTextView14 fill textView6 through textView14 one to one, so
      // removing any of these IDs from the layout makes bind throw.
      id = R.id.detailTextView6;
      CustomTextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.detailTextView7;
      CustomTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.detailTextView8;
      CustomTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.detailTextView9;
      CustomTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.detailTextView10;
      CustomTextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.detailTextView11;
      CustomTextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.detailTextView12;
      CustomTextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.detailTextView13;
      CustomTextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.detailTextView14;
      CustomTextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.icon5;
      TextAwesome icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = R.id.icon6;
      TextAwesome icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a RelativeLayout; otherwise bind throws
      // ClassCastException even though every child lookup passed.
      return new StepsDetailBinding((RelativeLayout) rootView, icon, button, icon1, checkBox,
          textView, textView1, editText, textView2, icon2, icon3, textView3, linearLayout,
          linearLayout1, relativeLayout, linearLayout2, linearLayout3, icon4, textView4, radioButton,
          radioButton1, relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4,
          textView5, stepsView, textView6, textView7, textView8, textView9, textView10, textView11,
          textView12, textView13, textView14, icon5, icon6);
    }
    // Converts the numeric ID into its full resource name for the message; a missing
    // detailTextView9, for example, yields a name ending in id/detailTextView9.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException carrying that resource name, so
    // callers need no try block but fail at runtime if the layout and this class disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
