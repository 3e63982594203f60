package com.calldorado.android.view.cristian;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A message bar at the foot of the screen, added to the WindowManager by its owner; it takes
 * itself off the window a few seconds after it is shown.
 */
public class FooterMessage extends TextView {

    private static final long SHOWN_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public FooterMessage(Context context, String message) {
        super(context);
        setText(message);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xEE323232);
        setGravity(Gravity.CENTER);
        int padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttachedToWindow()) {
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(FooterMessage.this);
                }
            }
        }, SHOWN_MILLIS);
    }

    /** Cancels the pending removal. */
    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }
}
