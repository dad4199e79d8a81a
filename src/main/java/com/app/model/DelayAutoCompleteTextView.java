package com.app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.app.SuggestionAdapter;

/**
 * The search field. Suggestions are asked for only once typing pauses: each key stroke drops the
 * request still waiting and schedules a new one after the delay. It shows the remote suggestions
 * of a SuggestionAdapter from the first letter on.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public static final int DEFAULT_DELAY_MS = 750;
    private static final int MESSAGE_FILTER = 100;

    private int delayMs = DEFAULT_DELAY_MS;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        setAdapter(new SuggestionAdapter(context, android.R.layout.simple_dropdown_item_1line));
    }

    public void setDelay(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        handler.removeMessages(MESSAGE_FILTER);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FILTER, keyCode, 0, text), delayMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MESSAGE_FILTER);
        super.onDetachedFromWindow();
    }
}
