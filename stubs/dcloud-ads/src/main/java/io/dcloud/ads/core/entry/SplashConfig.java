// Stand-in for the DCloud ad SDK (io.dcloud.ads), written from how this app calls it. No network.
package io.dcloud.ads.core.entry;

/** Size of the splash ad area. The stand-in fills the container it is shown in. */
public final class SplashConfig {
    final int width;
    final int height;

    private SplashConfig(Builder b) {
        this.width = b.width;
        this.height = b.height;
    }

    public static final class Builder {
        private int width;
        private int height;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public SplashConfig build() {
            return new SplashConfig(this);
        }
    }
}
