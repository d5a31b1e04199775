/*
 * Checks that AdvertisingIdManager gets the advertising id through a bound service and keeps it.
 * The test installs the store package, registers a Binder for the identifier service's start
 * intent, runs the async update and pumps the main looper until the listener answers. The id must
 * then come back from the listener, from the manager and from the stored preferences.
 */
package com.cyratra.android.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.utils.PreferencesUtils;
import com.p.launcher.BaseTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdvertisingIdManagerTest extends BaseTest {
    /**
     * Interface descriptor the client writes into each transaction; enforceInterface below rejects
     * any call that carries a different one.
     */
    private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Test
    public void fetchesTheIdFromPlayServicesAndKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().setContext(app);
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(vending);
        // Answers the way the id service does: code 1 returns the id string, and any other code
        // writes back the int it was sent. The limit-ad-tracking result asserted below rests on
        // that echo.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(TOKEN);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("id-123");
                } else {
                    reply.writeInt(data.readInt());
                }
                return true;
            }
        };
        // A bindService call with exactly this action and package connects to the Binder above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        AdvertisingIdManager manager = new AdvertisingIdManager(app);
        // A one-element array, so the anonymous listener has somewhere to write the result.
        final String[] result = new String[1];
        manager.updateAdvertisingIdAsync(app, new AdvertisingIdManager.AdvertisingIdListener() {
            @Override
            public void onSuccess(String advertisingId) {
                result[0] = advertisingId;
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        // Polls up to 500 times, about five seconds, idling the main looper on each turn because
        // the result arrives asynchronously.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("id-123", result[0]);
        assertEquals("id-123", manager.getAdvertisingId());
        assertTrue(manager.isLimitAdTrackingEnabled());
        assertEquals("id-123", PreferencesUtils.getAdvertisingId(app));
    }
}
