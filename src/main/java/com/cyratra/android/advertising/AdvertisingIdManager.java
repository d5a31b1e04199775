package com.cyratra.android.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.PreferencesUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Advertising id util class provides utility functions to fetch advertising id.
 * Advertising id util contains several core uses
 * 1. Fetch an advertising id or a device to be used to retrieve ads targeted to a particular user
 * 2. It is recommended to start a thread to fetch the advertising id to avoid blocking the UI thread
 */
@SuppressWarnings("WeakerAccess")
public class AdvertisingIdManager {
    /**
     * String represent package name of the applications service waiting to
     * provide advertising id
     */
    private static final String ADVERTISING_SERVICE_PACKAGE_GMS = "com.google.android.gms";

    private static final int ADVERTISING_CONNECTION = Context.BIND_AUTO_CREATE;

    private static final String ADVERTISING_ID_SERVICE_NAME = "com.google.android.gms.ads.identifier.service.START";

    private volatile boolean limitAdTrackingEnabled;
    private volatile String advertisingId;
    private static final String TAG = AdvertisingIdManager.class.getSimpleName();

    /**
     * Seeds advertisingId from preferences so getAdvertisingId has a value at once. The fresh
     * fetch then runs on a background thread.
     */
    public AdvertisingIdManager(Context context) {
        this.advertisingId = getCachedAdvertisingId(context);
        updateAdvertisingIdAsync(context, null);
    }

    /**
     * Blocking method to get AdvertisingIdInfo.
     * <p>
     * This method connects to Google Play Services via AIDL, then gets the AdvertisingIdInfo with
     * {@link AdvertisingIdServiceProxy#getAdvertisingIdString()} and
     * {@link AdvertisingIdServiceProxy#updateAdTrackingPreference(boolean)}
     *
     * @throws Exception if mainLooper is currently running on the current thread
     */
    static AdvertisingIdInfo fetchAdvertisingIdInfo(Context context) throws Exception {
        // takeBinder waits for onServiceConnected, and that callback is delivered on the main
        // thread. Waiting here on the main thread would therefore never receive the binder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            // Throws when the Play Store package is not installed, so the fetch fails before any
            // bind is attempted.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to get AdvertisingIdInfo", e);
            throw e;
        }
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent(ADVERTISING_ID_SERVICE_NAME);
        intent.setPackage(ADVERTISING_SERVICE_PACKAGE_GMS);
        // A true result only means the bind was accepted. The binder arrives later through the
        // connection.
        boolean bindResult = context.bindService(intent, connection, ADVERTISING_CONNECTION);
        if (bindResult) {
            try {
                AdvertisingIdServiceProxy service = new AdvertisingIdServiceProxy(connection.takeBinder());
                // The id is read before the tracking flag, both over the same binder. A nonzero
                // int reply from the second call becomes true.
                return new AdvertisingIdInfo(service.getAdvertisingIdString(), service.updateAdTrackingPreference(true));
            } catch (Exception e) {
                Logger.error(TAG, "Failed ot get AdvertisingIdInfo", e);
                throw e;
            } finally {
                // Runs on success and on failure, so the service is released even when a
                // transaction throws.
                context.unbindService(connection);
            }
        } else {
            Logger.error(TAG, "bindService fail");
            throw new IOException("Google Play connection failed");
        }
    }

    /**
     * Returns "" for a null context. Otherwise it returns whatever the last successful fetch
     * stored.
     */
    private String getCachedAdvertisingId(Context context) {
        if (context == null) {
            Logger.error(TAG, "getCachedAdvertisingId, context is null ", new Exception());
            return "";
        }
        return PreferencesUtils.getAdvertisingId(context);
    }

    public String getAdvertisingId() {
        // Falls back to preferences, read through AppContextHolder's context, until the async
        // fetch has filled the field. It yields "" if that context was never set.
        if (TextUtils.isEmpty(advertisingId)) {
            Logger.debug(TAG, "getAdvertisingId: " + getCachedAdvertisingId(AppContextHolder.getInstance().getContext()));
            return getCachedAdvertisingId(AppContextHolder.getInstance().getContext());
        }
        Logger.debug(TAG, "getAdvertisingId: " + advertisingId);
        return advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    /**
     * Fetches the advertising id on a background thread and caches it. You can
     * use {@link AdvertisingIdListener} in order to get asynchronous callbacks about
     * failure/success
     */
    public void updateAdvertisingIdAsync(Context context, AdvertisingIdListener advertisingIdListener) {
        // Each call starts a new thread. The listener may be null. The Handler is built before the
        // try, so a null context is not caught by the failure path.
        Logger.debug(TAG, "updateAdvertisingIdAsync :: called");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(context.getMainLooper());
                try {
                    AdvertisingIdInfo advertisingIdInfo = fetchAdvertisingIdInfo(context);
                    final String advertisingId = advertisingIdInfo.getId();
                    Logger.debug(TAG, "updateAdvertisingIdAsync :: advertisingId = " + advertisingId);
                    // The field and preferences are updated before the callback is posted, so
                    // onSuccess sees the new value through getAdvertisingId.
                    AdvertisingIdManager.this.advertisingId = advertisingId;
                    AdvertisingIdManager.this.limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTracking();
                    PreferencesUtils.setAdvertisingId(context, advertisingId);
                    // Callbacks are posted to the main looper whatever thread did the fetch.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (advertisingIdListener != null) {
                                advertisingIdListener.onSuccess(advertisingId);
                            }
                        }
                    });

                } catch (Exception e) {
                    Logger.debug(TAG, "updateAdvertisingIdAsync :: failed");
                    Logger.error(TAG, "updateAdvertisingIdAsync :: failed", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (advertisingIdListener != null) {
                                advertisingIdListener.onFailure();
                            }
                        }
                    });

                }
            }
        }).start();
    }

    public interface AdvertisingIdListener {
        void onSuccess(String advertisingId);

        void onFailure();
    }

    public static final class AdvertisingIdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        boolean isLimitAdTracking() {
            return limitAdTracking;
        }
    }

    /**
     * Connection to be used in order to get an advertising id from the "com.google.android.gms"
     * service.
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        boolean consumed;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        AdvertisingServiceConnection() {
            consumed = false;
            // Capacity 1 holds the single binder. A second put blocks until it has been taken.
            binderQueue = new LinkedBlockingQueue<>(1);
        }

        /**
         * A second call throws instead of blocking forever on an empty queue. poll waits up to ten
         * seconds for onServiceConnected to deliver, and throws if it never does.
         */
        IBinder takeBinder() throws InterruptedException, TimeoutException {
            if (consumed)
                throw new IllegalStateException();

            consumed = true;
            IBinder binder = binderQueue.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new TimeoutException("No advertising id service connected");
            return binder;
        }

        public void onServiceConnected(ComponentName componentname, IBinder binder) {
            try {
                binderQueue.put(binder);
            } catch (InterruptedException e) {
                Logger.error(TAG, "AdvertisingConnection | OnServiceConnected ", e);
            }
        }

        public void onServiceDisconnected(ComponentName componentname) {
            //empty
        }
    }

    /**
     * Interface to be used in order to proxy the service bound in {@link #fetchAdvertisingIdInfo}
     */
    private static final class AdvertisingIdServiceProxy implements IInterface {
        private IBinder remoteBinder;

        AdvertisingIdServiceProxy(IBinder binder) {
            remoteBinder = binder;
        }

        @Override
        public IBinder asBinder() {
            return remoteBinder;
        }

        /**
         * Returns advertising id string value
         */
        public String getAdvertisingIdString() throws RemoteException {
            // Both parcels come from the pool and go back in finally, even when transact throws.
            Parcel parcelLocal = Parcel.obtain();
            Parcel parcelRemote = Parcel.obtain();

            try {
                parcelLocal.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remoteBinder.transact(1, parcelLocal, parcelRemote, 0);
                // Rethrows an exception written by the remote side before the reply payload is
                // read.
                parcelRemote.readException();
                return parcelRemote.readString();
            } finally {
                parcelRemote.recycle();
                parcelLocal.recycle();
            }
        }

        /**
         * Returns the ad tracking preference.
         *
         * @throws RemoteException if parcel transact fails
         */
        boolean updateAdTrackingPreference(boolean flag) throws RemoteException {
            Parcel parcelLocal = Parcel.obtain();
            Parcel parcelRemote = Parcel.obtain();
            try {
                parcelLocal.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                parcelLocal.writeInt(flag ? 1 : 0);
                remoteBinder.transact(2, parcelLocal, parcelRemote, 0);
                parcelRemote.readException();
                return parcelRemote.readInt() != 0;
            } finally {
                parcelRemote.recycle();
                parcelLocal.recycle();
            }
        }
    }
}
