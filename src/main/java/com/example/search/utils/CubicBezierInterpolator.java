package com.example.search.utils;

import android.view.animation.PathInterpolator;

/** The cubic Bézier easing curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). */
public class CubicBezierInterpolator extends PathInterpolator {
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        // PathInterpolator rejects control points whose curve loops back on itself in x.
        super(x1, y1, x2, y2);
    }
}
