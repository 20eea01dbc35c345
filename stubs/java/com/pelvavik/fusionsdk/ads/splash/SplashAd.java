// Stand-in for the splash-ad SDK (com.pelvavik.fusionsdk.ads.splash.SplashAd): a loaded splash ad.
// The stand-in serves no ads, so none is ever shown; destroy() only marks it as finished.
package com.pelvavik.fusionsdk.ads.splash;

public class SplashAd {

    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
