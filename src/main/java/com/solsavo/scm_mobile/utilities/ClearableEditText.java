/*
 * An edit field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The icon is put into or taken out of the right
 * compound-drawable slot. The touch listener reads that slot to tell whether a tap could hit the
 * icon. Text and focus changes both rerun updateClearIcon. init also sets the regular asset font,
 * which replaces any face the parent constructor chose from the layout.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppLog;

public class ClearableEditText extends CustomEditText {
    public String placeholder = "";
    /**
     * Field initializers run after the parent constructor returns and before init, so the drawable
     * exists when init sets its bounds.
     */
    final Drawable clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void showClearIcon() {
        // Keeps the left, top and bottom drawables and puts the icon in index 2, the right slot.
        this.setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                clearIcon ,
                getCompoundDrawables()[3] );
    }

    void init() {
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClearableEditText et = ClearableEditText.this;

                // An empty right slot means the icon is hidden, so the tap is left to normal
                // handling.
                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Hit test on the icon's area inside the right padding. Example: width 400, right
                // padding 16 and icon width 32 give a threshold of 352, so a release at x 360
                // clears the text.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    et.setText("");
                    hideClearIcon();
                }
                // Returns false in every case so the EditText still handles the event for focus
                // and cursor placement.
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLog.debug("ClearableEditText","clearable edit text position"+hasFocus);
                if (hasFocus) {
                    updateClearIcon();
                } else {
                    hideClearIcon();
                }
            }
        });
        String fontPath = "fonts/" + "Myriad_Pro_Regular" + ".ttf";
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(tf);
    }

    void updateClearIcon() {
        // Empty text hides the icon whatever the focus state.
        if (this.getText().toString().equals("")) {
            hideClearIcon();
        } else {
            if (hasFocus()) {
                showClearIcon();
            } else {
                hideClearIcon();
            }
        }
    }

    void hideClearIcon() {
        this.setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                null,
                getCompoundDrawables()[3] );
    }

    /**
     * The watcher is only stored here and is never added as a listener on this field.
     */
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    private TextWatcher textWatcher = null;
}
