package http;

import android.content.Context;

import com.squareup.picasso.UrlConnectionDownloader;

/** The HTTP client the theme pictures are fetched with. */
public class ImageRequestManager extends UrlConnectionDownloader {
    /**
     * Picasso's downloader over HttpURLConnection; the context is passed on unchanged.
     */
    public ImageRequestManager(Context context) {
        super(context);
    }
}
