// Stand-in for the Google Mobile Ads SDK's AdRequest (not served from a registry here; ads are not
// rebuilt): a request that the stand-in views take and load nothing for.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * Drops the id, which the SDK records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
