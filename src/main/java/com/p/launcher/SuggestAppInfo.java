package com.p.launcher;

import android.content.Intent;
import android.net.Uri;

/** A recommended app in the drawer (infoType 107): not installed; a tap opens its store page. */
public class SuggestAppInfo extends AppInfo {
    public int infoType;
    public String mMarketUrl;

    @Override
    public Intent getIntent() {
        // mMarketUrl must be set before a tap, since Uri.parse throws on null.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(mMarketUrl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
