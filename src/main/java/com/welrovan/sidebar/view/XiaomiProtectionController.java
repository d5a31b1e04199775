/*
 * Forwards every call to the shared ProtectionOverlayController, so showing, hiding and colour
 * changes made through either class act on the same overlay. Its own single instance holds nothing
 * else.
 */
package com.welrovan.sidebar.view;

import android.content.Context;

/**
 * The eye-protection filter on MIUI 8 below Android 7.1, where the same overlay window is used;
 * it drives the one ProtectionOverlayController.
 */
public class XiaomiProtectionController {
    private static XiaomiProtectionController instance;
    /**
     * The same instance ProtectionOverlayController.getInstance hands out.
     */
    private final ProtectionOverlayController overlay;

    private XiaomiProtectionController(Context context) {
        overlay = ProtectionOverlayController.getInstance(context);
    }

    public static XiaomiProtectionController getInstance(Context context) {
        if (instance == null) {
            instance = new XiaomiProtectionController(context);
        }
        return instance;
    }

    /**
     * Same as getInstance; it never makes a second instance.
     */
    public static XiaomiProtectionController create(Context context) {
        return getInstance(context);
    }

    public void show() {
        overlay.show();
    }

    public void hide() {
        overlay.hide();
    }

    public void enable() {
        overlay.enable();
    }

    public void refresh() {
        overlay.refresh();
    }

    public void setColorIntensity(int intensity) {
        overlay.setColorIntensity(intensity);
    }

    public void setBrightness(float brightness) {
        overlay.setBrightness(brightness);
    }
}
