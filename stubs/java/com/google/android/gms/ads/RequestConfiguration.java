// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private List<String> testDeviceIds = Collections.emptyList();
    private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public static class Builder {
        private final RequestConfiguration config = new RequestConfiguration();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            config.testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            config.tagForChildDirectedTreatment = tag;
            return this;
        }

        /**
         * Hands out the builder's own object, so setters called after build still change it,
         * whereas the SDK builds a new configuration from the builder's values.
         */
        public RequestConfiguration build() {
            return config;
        }
    }
}
