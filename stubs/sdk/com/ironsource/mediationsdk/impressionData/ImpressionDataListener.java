// Stand-in for the IronSource mediation SDK, not the real SDK: see stubs/ in README.md.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
