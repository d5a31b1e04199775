package com.ads.config;

import android.content.Context;

/**
 * One ad slot of the config: its source, place, type and ids. A unit whose pid an earlier unit
 * already has points at that unit through sharedAd.
 */
public abstract class AdUnit {
    public String pid;
    public String pid2;
    public String source;
    public String place;
    public String type;
    /**
     * Null for a unit with its own pid. Otherwise every call goes to the unit it points at.
     */
    public AdUnit sharedAd;

    public void setType(String type) {
        this.type = type;
    }

    public abstract boolean isReady();

    public abstract Object getAd();

    public abstract void load(Context context);

    /** Loads unless an ad is already waiting. */
    public void preload(Context context) {
        if (!isReady()) {
            load(context);
        }
    }
}
