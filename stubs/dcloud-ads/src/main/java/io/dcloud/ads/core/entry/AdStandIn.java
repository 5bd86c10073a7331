// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.function.Supplier;

/**
 * Shared plumbing of the stand-in (not part of the SDK surface the app uses): the init state,
 * the load checks, the main-thread handler and the placeholder views.
 */
public final class AdStandIn {
    public static final int ERROR_NOT_INITIALISED = -5001;
    public static final int ERROR_EMPTY_ADPID = -5002;
    public static final int ERROR_NOT_LOADED = -5003;

    /** Text of the placeholder's label, its close button and the splash skip button. */
    public static final String LABEL = "广告";
    public static final String CLOSE = "关闭";
    public static final String SKIP = "跳过";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialised;
    private static volatile String appId = "";
    private static volatile String adId = "";

    private AdStandIn() {
    }

    public static void markInitialised(String appId, String adId) {
        AdStandIn.appId = appId;
        AdStandIn.adId = adId;
        initialised = true;
    }

    /** 0 when the slot can load, else the error code. */
    public static int check(DCloudAdSlot slot) {
        if (!initialised) return ERROR_NOT_INITIALISED;
        if (slot == null || slot.adpid.isEmpty()) return ERROR_EMPTY_ADPID;
        return 0;
    }

    /** 0 when a splash ad can load, else the error code. */
    public static int check(SplashConfig config) {
        return initialised ? 0 : ERROR_NOT_INITIALISED;
    }

    public static String message(int code) {
        switch (code) {
            case ERROR_NOT_INITIALISED: return "ad SDK not initialised (DCloudAdManager.init not called)";
            case ERROR_EMPTY_ADPID: return "empty adpid";
            case ERROR_NOT_LOADED: return "ad not loaded";
            default: return "error " + code;
        }
    }

    /** Number of feed ads a load returns: the slot's count, at least 1. */
    public static int count(DCloudAdSlot slot) {
        return Math.max(1, slot.count);
    }

    /** A load listener's onError. */
    public interface LoadError {
        void onError(int code, String msg, JSONArray details);
    }

    /** The events of a shown ad that every ad listener of the SDK declares. */
    public interface ShowListener {
        void onShow();
        void onClick();
        void onClose();
        void onShowError(int code, String msg);
    }

    /** Reports a load on the main thread: onError for a non-zero {@link #check} code, else onLoaded. */
    public static void load(int code, LoadError onError, Runnable onLoaded) {
        post(() -> {
            if (code != 0) {
                onError.onError(code, message(code), new JSONArray());
            } else {
                onLoaded.run();
            }
        });
    }

    /** Reports onShowError(ERROR_NOT_LOADED) on the main thread to the listener set by then, if any. */
    public static void notLoaded(Supplier<? extends ShowListener> listener) {
        post(() -> {
            ShowListener l = listener.get();
            if (l != null) l.onShowError(ERROR_NOT_LOADED, message(ERROR_NOT_LOADED));
        });
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    private static int dp(Context c, int dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    private static TextView text(Context c, String s, int sp, int fg, int bg) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(fg);
        t.setBackgroundColor(bg);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /**
     * A panel filling its parent: "广告" in the middle and, top right, a button (close or skip).
     * A tap on the panel or its label runs onClick; a tap on the button runs onButton.
     */
    public static FrameLayout panel(Context c, String buttonText, Runnable onClick, Runnable onButton) {
        FrameLayout panel = new FrameLayout(c);
        panel.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        panel.setContentDescription(LABEL);
        panel.setClickable(true);
        panel.setOnClickListener(v -> onClick.run());
        TextView label = text(c, LABEL, 32, Color.rgb(0x33, 0x33, 0x33), Color.TRANSPARENT);
        label.setOnClickListener(v -> onClick.run());
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView button = text(c, buttonText, 16, Color.WHITE, Color.rgb(0x44, 0x44, 0x44));
        int p = dp(c, 10);
        button.setPadding(2 * p, p, 2 * p, p);
        button.setOnClickListener(v -> onButton.run());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(p, 3 * p, p, p);
        panel.addView(button, lp);
        return panel;
    }

    /** Adds a full-size panel on top of the activity's content view. */
    public static FrameLayout overlay(Activity activity, Runnable onClick, Runnable onClose) {
        FrameLayout panel = panel(activity, CLOSE, onClick, onClose);
        panel.setElevation(dp(activity, 100));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A feed ad row: "广告" on the left, a close button on the right. */
    public static FrameLayout feedView(Context c, Runnable onClick, Runnable onClose) {
        FrameLayout row = new FrameLayout(c);
        row.setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xE0));
        row.setContentDescription(LABEL);
        row.setMinimumHeight(dp(c, 72));
        row.setClickable(true);
        row.setOnClickListener(v -> onClick.run());
        int p = dp(c, 16);
        FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START);
        left.setMargins(p, p, p, p);
        TextView label = text(c, LABEL, 20, Color.rgb(0x33, 0x33, 0x33), Color.TRANSPARENT);
        label.setOnClickListener(v -> onClick.run());
        row.addView(label, left);
        TextView close = text(c, CLOSE, 14, Color.WHITE, Color.rgb(0x44, 0x44, 0x44));
        close.setPadding(p / 2, p / 4, p / 2, p / 4);
        close.setOnClickListener(v -> onClose.run());
        FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
        right.setMargins(p, p, p, p);
        row.addView(close, right);
        return row;
    }
}
