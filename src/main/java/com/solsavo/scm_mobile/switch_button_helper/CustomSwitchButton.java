package com.solsavo.scm_mobile.switch_button_helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch used in lists and forms. It is a CompoundButton: a click toggles the state first,
 * then the click and checked-change listeners see the new state.
 */
public class CustomSwitchButton extends SwitchCompat {
    public CustomSwitchButton(Context context) {
        super(context);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
