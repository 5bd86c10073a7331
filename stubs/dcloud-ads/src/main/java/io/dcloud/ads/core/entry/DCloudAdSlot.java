// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.entry;

/** Which ad slot to load (adpid) and how many feed ads (count, default 1). */
public final class DCloudAdSlot {
    final String adpid;
    final int count;

    private DCloudAdSlot(Builder b) {
        this.adpid = b.adpid;
        this.count = b.count;
    }

    public static final class Builder {
        private String adpid = "";
        private int count = 1;

        public Builder adpid(String adpid) {
            this.adpid = adpid == null ? "" : adpid;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public DCloudAdSlot build() {
            return new DCloudAdSlot(this);
        }
    }
}
