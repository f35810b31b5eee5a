// Stand-in for AndroidImageSlider 1.1.5 (com.daimajia.slider:library), which no registry reachable
// here serves. Only the members the app calls are here.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/** Shows its slides one at a time and moves to the next one every duration milliseconds. */
public class SliderLayout extends RelativeLayout {

    private final List<BaseSliderView> slides = new ArrayList<>();
    private PagerIndicator indicator;
    private BaseAnimationInterface animation;
    private long duration = 4000;
    private int current = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                show((current + 1) % slides.size());
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    /**
     * Auto-cycling starts only once this is called, unlike the library, which starts cycling on
     * its own; slides change only on this timer and never by a swipe.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, duration);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        slides.add(slider);
        if (current < 0) {
            show(0);
        } else if (indicator != null) {
            indicator.setPosition(current, slides.size());
        }
    }

    public int getCurrentPosition() {
        return current;
    }

    /**
     * Swaps the slide view at once with no page transition, where the library pages through a
     * ViewPager.
     */
    private void show(int position) {
        View previous = current >= 0 ? slides.get(current).getView() : null;
        current = position;
        View next = slides.get(position).getView();
        if (previous != null && previous != next) {
            removeView(previous);
        }
        if (next.getParent() == null) {
            addView(next, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (animation != null) {
            animation.onNextItemAppear(next);
        }
        if (indicator != null) {
            indicator.setPosition(current, slides.size());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
