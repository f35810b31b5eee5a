// Stand-in for AndroidImageSlider 1.1.5 (com.daimajia.slider:library), which no registry reachable
// here serves. Only the members the app calls are here.
package com.daimajia.slider.library.Animations;

import android.view.View;

/** Fades the description of the slide that appears in. */
public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onNextItemAppear(View view) {
        View description = view.findViewWithTag("description_layout");
        if (description != null) {
            description.setAlpha(0f);
            description.animate().alpha(1f).setDuration(400).start();
        }
    }
}
