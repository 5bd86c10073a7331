// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.v2.feed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.ads.core.entry.AdStandIn;
import io.dcloud.ads.core.entry.DCloudAdSlot;

/** Loads feed ads: the slot's count of placeholder ads, or an error before init / without adpid. */
public class DCFeedAdLoader {
    public DCFeedAdLoader(Activity activity) {
    }

    public void load(DCloudAdSlot slot, DCFeedAdLoadListener listener) {
        AdStandIn.load(AdStandIn.check(slot), listener::onError, () -> {
            List<DCFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < AdStandIn.count(slot); i++) {
                ads.add(new DCFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
