// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.feed;

import java.util.List;

import org.json.JSONArray;

/** Result of {@link DCFeedAdLoader#load}, called on the main thread. */
public interface DCFeedAdLoadListener {
    void onFeedAdLoad(List<DCFeedAd> ads);

    void onError(int code, String msg, JSONArray details);
}
