// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.splash;

import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;

/** Result of {@link DCSplashAd#load}, called on the main thread. The stand-in never calls redBag. */
public interface DCSplashAdLoadListener {
    void onSplashAdLoad();

    void redBag(View view, FrameLayout.LayoutParams params);

    void onError(int code, String msg, JSONArray details);
}
