// Stand-in for AndroidImageSlider 1.1.5 (com.daimajia.slider:library), which no registry reachable
// here serves. Only the members the app calls are here.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onNextItemAppear(View view);
}
