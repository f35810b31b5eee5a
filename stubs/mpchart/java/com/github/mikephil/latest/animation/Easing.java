// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.animation.Easing), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.animation;

public class Easing {
    /** Easing curves for chart animations; the stand-in draws the final state at once. */
    public enum EasingOption {
        Linear, EaseInOutQuart
    }
}
