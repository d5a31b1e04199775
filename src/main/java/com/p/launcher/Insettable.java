package com.p.launcher;

import android.graphics.Rect;

/** A view that adjusts to the system window insets. */
public interface Insettable {
    /**
     * Receives each side's inset in the rect's left, top, right and bottom.
     */
    void setInsets(Rect insets);
}
