package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads load error (see MobileAds). */
public class LoadAdError {
    private final String message;

    /**
     * The code is dropped; Google's error keeps it for getCode().
     */
    public LoadAdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
