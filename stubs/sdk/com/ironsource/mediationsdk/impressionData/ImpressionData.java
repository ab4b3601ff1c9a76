// Stand-in for the IronSource mediation SDK, not the real SDK: see stubs/ in README.md.
package com.ironsource.mediationsdk.impressionData;

import java.util.Locale;
import java.util.UUID;

/**
 * One impression, served by the "ironsource" network.
 */
public class ImpressionData {
    private static double lifetimeRevenue;

    private final String auctionId = UUID.randomUUID().toString();
    private final String adUnit;
    private final String placement;
    private final Double revenue;
    private final Double lifetime;

    public ImpressionData(String adUnit, String placement, double revenue) {
        this.adUnit = adUnit;
        this.placement = placement;
        this.revenue = revenue;
        lifetimeRevenue += revenue;
        this.lifetime = lifetimeRevenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    /**
     * This and the other constant getters below give fixed values for every impression, where the
     * real SDK fills them from the serving network's response.
     */
    public String getAdNetwork() {
        return "ironsource";
    }

    public String getInstanceName() {
        return "Bidding";
    }

    public String getInstanceId() {
        return "0";
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return "BID";
    }

    public String getAb() {
        return "a";
    }

    public String getSegmentName() {
        return "";
    }

    public Double getLifetimeRevenue() {
        return lifetime;
    }

    public String getEncryptedCPM() {
        return "";
    }
}
