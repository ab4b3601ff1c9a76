// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

/**
 * A banner size; the stand-in's banners take whatever layout the caller gives them.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
