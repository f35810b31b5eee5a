package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * This class is used to manage style attributes whenever the
 * values can be a reference
 */

public abstract class AttrResources {

    /**
     * Prefers a referenced resource loaded through AppCompatResources. It falls back to the
     * TypedArray's own lookup when the attribute is absent, holds no resource id, or the loader
     * returns null. The result can still be null if both lookups yield nothing.
     */
    public static ColorStateList resolveColorStateList(Context context,
                                                       TypedArray typedArray,
                                                       int attr){

        ColorStateList colorAttr = null;

        // The value of an attribute may be a reference
        if (typedArray.hasValue(attr)){

            // 0 is never a valid Android resource id, so it marks a value that is not a reference.
            int resId = typedArray.getResourceId(attr, 0);

            if (resId != 0){
                // The value is a reference,
                // so we use a dedicated utility class

                colorAttr = AppCompatResources.getColorStateList(context, resId);
            }
        }

        if (colorAttr == null){
            // Fallback to the regular method
            colorAttr = typedArray.getColorStateList(attr);
        }

        return colorAttr;
    }

    /**
     * Uses the same lookup order as resolveColorStateList, applied to drawables.
     */
    public static Drawable resolveDrawable(Context context,
                                           TypedArray typedArray,
                                           int attr){

        Drawable drawable = null;

        // The value of an attribute may be a reference
        if (typedArray.hasValue(attr)){

            int resId = typedArray.getResourceId(attr, 0);

            if (resId != 0){
                // The value is a reference,
                // so we use a dedicated utility class

                drawable = AppCompatResources.getDrawable(context, resId);
            }
        }

        if (drawable == null){
            // Fallback to the regular method
            drawable = typedArray.getDrawable(attr);
        }

        return drawable;
    }
}
