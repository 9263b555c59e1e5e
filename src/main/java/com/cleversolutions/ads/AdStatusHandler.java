/*
 * Read-only view of the ad that was shown or paid: its network, price, price accuracy and creative
 * id.
 */
package com.cleversolutions.ads;

import androidx.annotation.Nullable;

public interface AdStatusHandler {
    String getNetwork();

    /** 0 floor price, 1 bid price, 2 unknown */
    int getPriceAccuracy();

    double getCpm();

    @Nullable
    String getCreativeIdentifier();
}
