// Stand-in for Banner 1.x's BannerConfig (com.youth.banner): indicator styles.
package com.youth.banner;

public final class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;

    private BannerConfig() {
    }
}
