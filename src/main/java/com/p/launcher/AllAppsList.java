package com.p.launcher;

import java.util.ArrayList;

/** The installed apps that have a launcher entry. */
public class AllAppsList {
    /**
     * A plain ArrayList with no synchronization; the field itself never changes, only its
     * contents.
     */
    public final ArrayList<AppInfo> data = new ArrayList<>();
}
