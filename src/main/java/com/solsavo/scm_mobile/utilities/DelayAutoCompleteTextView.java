/*
 * An autocomplete field that waits for typing to pause before filtering. Each filter request
 * replaces any pending one on a handler, and only the last request reaches the real filter after
 * autoCompleteDelay milliseconds. An optional progress bar is shown when a request is queued and
 * hidden when filtering completes. At that point the keyboard of the activity given through
 * setContext is also hidden. The field keeps its own list of watchers so they can be detached
 * together.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import app.util.Utils;

/**
 * This class gives AutoCompleteTextView that delays filtering while text changes
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * The message code for queued filter requests, so removeMessages drops only those.
     */
    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * The delay in milliseconds, 750 by default, that can be changed through setAutoCompleteDelay.
     */
    private int autoCompleteDelay = 750;
    private ProgressBar loadingIndicator;

    /**
     * Only watchers added through addWatcher are recorded here for removeWatchers.
     */
    private List watchers = new ArrayList<>();

    private Activity activity;
    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedprefStorage storage = SharedprefStorage.getInstance(context);
        SCMUtils.setCursorColor(this,storage.getLanguage());
    }
    public void addWatcher(TextWatcher watcher) {
        if (watcher != null) {
            this.watchers.add(watcher);
            this.addTextChangedListener(watcher);
        }
    }

    public void removeWatchers() {
        // Detaches the recorded watchers. Listeners added directly with addTextChangedListener are
        // untouched.
        for (Object watcher : this.watchers) {
            this.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    @Override
    public void onFilterComplete(int count) {
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setVisibility(View.GONE);
        }
        Utils.hideKeyboard(this.activity);
        super.onFilterComplete(count);

    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setVisibility(View.VISIBLE);
        }
        // Cancelling the pending request first is what turns fast typing into one search. Example:
        // keys at 0, 300 and 600 ms with a 750 ms delay run filtering once, at about 1350 ms.
        this.handler.removeMessages(MESSAGE_TEXT_CHANGED);
        // obtainMessage(what, obj) leaves arg1 at 0, so the handler passes 0 as the keyCode.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MESSAGE_TEXT_CHANGED, text), this.autoCompleteDelay);
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int delay) {
        this.autoCompleteDelay = delay;
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the view, so filtering is
     * posted back to that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Calls the superclass filter directly, which skips this class's override and avoids
            // queuing the request again.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };
}
