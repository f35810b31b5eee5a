package com.solsavo.scm_mobile.HtmlTextViewHelper;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import htmltext.BaseTextView;
import htmltext.HtmlImageGetter;
import htmltext.HtmlTagHandler;

/**
 * Renders HTML text and reports link touches back from LinkTouchMovementMethod through
 * linkClicked.
 */
public class HtmlTextView extends BaseTextView {
  // When set, a touch only counts as handled if it hit a link.
  boolean linkTouchConsumed = true;
  // Set by LinkTouchMovementMethod when the current touch landed on a link.
  boolean linkClicked;

  public HtmlTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHtml(String html, ImageGetter imageGetter) {
    // The passed getter is only type-checked. Images always load through a new HtmlImageGetter,
    // and any other getter leaves the text unchanged.
    if (imageGetter instanceof DefaultImageGetter) {
      setText(Html.fromHtml(html, new HtmlImageGetter(getContext()), new HtmlTagHandler()));
      setMovementMethod(LinkTouchMovementMethod.getInstance());
    } else {
      Log.e("HtmlTextView", "Wrong imageGetter!");
    }
  }

  public interface ImageGetter {
  }

  public static class DefaultImageGetter implements ImageGetter {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Cleared before dispatch so a flag left over from an earlier event is not reported.
    linkClicked = false;
    boolean linkTouchConsumed = super.onTouchEvent(event);
    return this.linkTouchConsumed ? linkClicked : linkTouchConsumed;
  }
}
