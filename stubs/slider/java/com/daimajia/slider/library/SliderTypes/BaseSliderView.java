// Stand-in for AndroidImageSlider 1.1.5 (com.daimajia.slider:library), which no registry reachable
// here serves. Only the members the app calls are here.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** One slide: an image loaded from a URL, an optional description and a click listener. */
public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String url;
    private String description;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener listener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    /**
     * Loads with no placeholder, error image or loading bar, whereas the library shows its loading
     * bar during the Picasso load and can fall back to its empty or error image.
     */
    protected void bindImage(final View root, ImageView target) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSliderClick(BaseSliderView.this);
            }
        });
        if (url == null || url.isEmpty()) return;
        RequestCreator request = Picasso.get().load(url);
        switch (scaleType) {
            case Fit:
                request.fit();
                break;
            case CenterCrop:
                request.fit().centerCrop();
                break;
            case CenterInside:
                request.fit().centerInside();
                break;
            default:
                break;
        }
        request.into(target);
    }
}
