// Stand-in for the AdMob SDK (Google Mobile Ads 19.7 API), not the real SDK: see stubs/ in README.md.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
