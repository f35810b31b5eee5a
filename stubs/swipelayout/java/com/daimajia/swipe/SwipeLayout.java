// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe.SwipeLayout), which no registry
// reachable here serves. A row whose top (surface) view slides sideways to uncover the views
// added with addDrag; only the members the app calls are here.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private boolean leftSwipeEnabled = true, rightSwipeEnabled = true;
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /** The view uncovered when the surface is dragged away from the given edge. */
    public void addDrag(DragEdge dragEdge, View child) {
        dragEdges.put(dragEdge, child);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /** Left: the surface may be dragged to the right (uncovering the Left view); Right: the other way. */
    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    /** The view on top, the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Jumps open at once and calls no SwipeListener, whereas the library slides open with an
     * animation and reports onStartOpen and onOpen.
     */
    public void open() {
        View right = dragEdges.get(DragEdge.Right);
        View left = dragEdges.get(DragEdge.Left);
        if (right != null) {
            slideTo(-right.getWidth());
        } else if (left != null) {
            slideTo(left.getWidth());
        }
    }

    public void close() {
        View surface = getSurfaceView();
        boolean wasOpen = surface != null && surface.getTranslationX() != 0;
        if (wasOpen) for (SwipeListener l : swipeListeners) l.onStartClose(this);
        slideTo(0);
        if (wasOpen) for (SwipeListener l : swipeListeners) l.onClose(this);
    }

    /**
     * Moves the surface by translation with no settle animation, where the library animates open,
     * close and release.
     */
    private void slideTo(float x) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(x);
            for (SwipeListener l : swipeListeners) l.onUpdate(this, (int) x, 0);
            if (showMode == ShowMode.PullOut) {
                View right = dragEdges.get(DragEdge.Right);
                if (right != null) right.setTranslationX(right.getWidth() + Math.min(0, x));
                View left = dragEdges.get(DragEdge.Left);
                if (left != null) left.setTranslationX(-left.getWidth() + Math.max(0, x));
            }
        }
    }

    /**
     * Only Left and Right are used, so views added for Top or Bottom never move and onUpdate's top
     * offset is always 0, unlike the library, which also drags vertically.
     */
    private float clamp(float x) {
        View right = dragEdges.get(DragEdge.Right);
        View left = dragEdges.get(DragEdge.Left);
        float min = right == null || !rightSwipeEnabled ? 0 : -right.getWidth();
        float max = left == null || !leftSwipeEnabled ? 0 : left.getWidth();
        return Math.max(min, Math.min(max, x));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            View surface = getSurfaceView();
            startTranslation = surface == null ? 0 : surface.getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                slideTo(clamp(startTranslation + ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View surface = getSurfaceView();
                float x = surface == null ? 0 : surface.getTranslationX();
                float limit = Math.abs(clamp(x < 0 ? -Float.MAX_VALUE : Float.MAX_VALUE));
                // Both velocities are always 0 here, and the surface opens only past half the drag
                // view's width, e.g. 61 of 120 pixels, whereas the library passes the real fling
                // speed and weighs it in.
                for (SwipeListener l : swipeListeners) l.onHandRelease(this, 0, 0);
                if (Math.abs(x) > limit / 2 && limit > 0) {
                    for (SwipeListener l : swipeListeners) l.onStartOpen(this);
                    slideTo(clamp(x < 0 ? -limit : limit));
                    for (SwipeListener l : swipeListeners) l.onOpen(this);
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
