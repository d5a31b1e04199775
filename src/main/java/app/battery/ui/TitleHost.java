package app.battery.ui;

/** The screen hosting the battery pages, whose title the pages change. */
public interface TitleHost {
    interface TitleCallback {
        /**
         * Called by a page to show its title in the host's bar.
         */
        void setTitle(CharSequence title);
    }
}
