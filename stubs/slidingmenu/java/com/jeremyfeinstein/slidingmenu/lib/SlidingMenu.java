// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, jfeinstein10),
// which no registry reachable here serves. Only the members the app calls; the menu is laid over the
// activity's content and shown or hidden, without the drag animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** A side menu over the activity's content: setMenu fills it, showMenu/showContent/toggle open and close it. */
public class SlidingMenu extends RelativeLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidthRes, behindOffsetRes, shadowDrawableRes;
    private float fadeDegree;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        // Hidden until showMenu, and when shown it covers the whole parent, whereas the library
        // slides the content aside and leaves its behind offset in view.
        setVisibility(View.GONE);
    }

    /** Lays the menu over the activity's content view (or over its whole window). */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Any slideStyle but SLIDING_WINDOW counts as SLIDING_CONTENT, and an attached menu is
        // moved; the library throws IllegalArgumentException and IllegalStateException for these,
        // and moves the content into itself rather than covering it.
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (menuShowing) return;
        menuShowing = true;
        setVisibility(View.VISIBLE);
        bringToFront();
        // As in the library, an animated open reports itself when the slide has ended, after the caller's code.
        if (onOpenedListener != null) {
            if (animate) post(onOpenedListener::onOpened);
            else onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        if (!menuShowing) return;
        menuShowing = false;
        setVisibility(View.GONE);
        if (onClosedListener != null) {
            // the library's close slide takes its settle time (up to 600 ms) before onClosed; 300 ms here
            if (animate) postDelayed(onClosedListener::onClosed, 300);
            else onClosedListener.onClosed();
        }
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (menuShowing) showContent(animate);
        else showMenu(animate);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Sliding, mode, touch mode, shadow, behind offset and fade are only stored here and change
     * nothing on screen, unlike the library, which applies each of them.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT)
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_NONE)
            throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidthRes = resId;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffsetRes = resId;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f)
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        fadeDegree = degree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }
}
