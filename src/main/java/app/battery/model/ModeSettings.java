/*
 * Describes what a battery mode applies: a brightness and a screen timeout picked from fixed enum
 * steps, and five plain switches. Each enum pairs a raw system value with what the user sees.
 * BrightnessLevel pairs a 0-255 brightness with a percent, and TimeoutOption pairs milliseconds
 * with a string resource. A new instance starts at automatic brightness, a 30-second timeout and
 * every switch off.
 */
package app.battery.model;

import android.content.Context;

import com.welrovan.plauncher.R;

import java.io.Serializable;

/** What a battery mode sets: brightness, screen timeout and five on/off switches. */
public class ModeSettings implements Serializable {
    public enum BrightnessLevel {
        /**
         * Each raw value is the percent of 255, rounded: 50% gives 127.5, stored as 128, and 5%
         * gives 12.75, stored as 13. AUTO carries -1 and 0 as markers rather than a real
         * brightness.
         */
        AUTO(-1, 0), PERCENT_5(13, 5), PERCENT_10(26, 10), PERCENT_50(128, 50), PERCENT_80(204, 80),
        PERCENT_100(255, 100);

        private final int value;
        private final int percent;

        BrightnessLevel(int value, int percent) {
            this.value = value;
            this.percent = percent;
        }

        /** The system screen brightness (0-255); -1 for automatic brightness. */
        public int getValue() {
            return value;
        }

        public int getPercent() {
            return percent;
        }

        public String getLabel(Context context) {
            // AUTO shows the localized automatic label, and every other level shows its percent,
            // for example "80%".
            return this == AUTO ? context.getString(R.string.brightness_auto) : percent + "%";
        }
    }

    public enum TimeoutOption {
        SEC_15(15000, R.string.timeout_sec_15), SEC_30(30000, R.string.timeout_sec_30),
        MIN_01(60000, R.string.timeout_min_01), MIN_02(120000, R.string.timeout_min_02),
        MIN_05(300000, R.string.timeout_min_05), MIN_10(600000, R.string.timeout_min_10),
        MIN_30(1800000, R.string.timeout_min_30);

        /**
         * Milliseconds, kept as a long; for example, MIN_30 is 30 x 60 x 1000 = 1800000.
         */
        private final long millis;
        private final int label;

        TimeoutOption(long millis, int label) {
            this.millis = millis;
            this.label = label;
        }

        public long getMillis() {
            return millis;
        }

        public String getLabel(Context context) {
            return context.getString(label);
        }
    }

    private BrightnessLevel brightness = BrightnessLevel.AUTO;
    private TimeoutOption timeout = TimeoutOption.SEC_30;
    private boolean vibrate;
    private boolean wifi;
    private boolean bluetooth;
    private boolean sync;
    private boolean haptic;

    public BrightnessLevel getBrightness() {
        return brightness;
    }

    public void setBrightness(BrightnessLevel brightness) {
        this.brightness = brightness;
    }

    public TimeoutOption getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutOption timeout) {
        this.timeout = timeout;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isHaptic() {
        return haptic;
    }

    public void setHaptic(boolean haptic) {
        this.haptic = haptic;
    }
}
