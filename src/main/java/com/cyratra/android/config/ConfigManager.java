/*
 * Fetches a per-publisher JSON configuration over HTTP, stores the raw body in preferences and
 * serves values from it by placement. The constructor starts a fetch whose listener, kept in
 * applyConfig, parses the stored text into configJson and then pushes the setGUEH,
 * eventsManagerEnable and eventsManagerMaxQueue settings into the exception handler and events
 * manager. Reads go through getConfigValueForPlacement, which falls back from placement to
 * placementDefault to the caller's default. setConfigValue writes overrides into the same
 * in-memory object. updatePublisherId stores a new publisher name, refetches and reapplies through
 * applyConfig.
 */
package com.cyratra.android.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.cyratra.android.appcontext.AppContextHolder;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.PreferencesUtils;
import com.cyratra.android.utils.Logger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /** The base address is the setting (system property) sdk.config.base, by default the CDN's. */
    private static final String CONFIG_API = "%s/mobile-config/%s/confV1_0/sdkConfig.json?ui=%s";

    private static final String TAG = "ConfigManager";

    /**
     * Only the object under this key in the stored JSON becomes configJson; the rest of the body
     * is ignored.
     */
    private static final String CONFIG_PREFIX = "taboolaConfig";
    private static final String PLACEMENT_DEFAULT = "placementDefault";
    /**
     * Key for values set without a placement; reads with a null or empty placement look here
     * before placementDefault.
     */
    private static final String PLACEMENT_UNKNOWN = "placementUnknown";

    /**
     * Parsed CONFIG_PREFIX object, or null until loadCachedConfig succeeds or setConfigValue
     * creates an empty one.
     */
    private JSONObject configJson;

    /**
     * Taken from AppContextHolder at construction, so it is null if setContext has not run yet.
     */
    private Context context;

    private NetworkManager networkManager;

    /**
     * Kept so updatePublisherId can rerun the same apply step after fetching a new publisher's
     * config.
     */
    private ConfigListener applyConfig;

    public ConfigManager(NetworkManager networkManager, GlobalUncaughtExceptionHandler gueh, EventsManager eventsManager) {
        this.context = AppContextHolder.getInstance().getContext();
        this.networkManager = networkManager;
        // The assignment happens before fetchRemoteConfig runs, so applyConfig is set before any
        // callback. If no publisher name is stored, neither callback fires and the handler and
        // events manager keep their own settings.
        fetchRemoteConfig(applyConfig = new ConfigListener() {
            @Override
            public void onSuccess() {
                // Parses the text just stored by storeConfigJson, but only while configJson is
                // null, which is why updatePublisherId clears it first.
                loadCachedConfig();
                if (gueh != null) {
                    // Boolean.parseBoolean accepts only "true" in any case, so a value such as
                    // "yes" disables the handler even though the default is true.
                    gueh.setEnabled(getBooleanConfig("setGUEH", true));
                } else {
                    Logger.error(TAG, "Trying to setup GUEH but it's null.");
                }

                if (eventsManager != null) {
                    eventsManager.setEnabled(getBooleanConfig("eventsManagerEnable", true));
                    // The current queue size is passed as the default, so a missing or
                    // non-numeric value keeps it unchanged.
                    try {
                        // Uses a null placement, so a value set through setConfigValue without a
                        // placement wins over placementDefault; "250" there sets the queue size to
                        // 250.
                        eventsManager.setMaxQueueSize(Integer.valueOf(getConfigValueForPlacement(null, "eventsManagerMaxQueue", String.valueOf(eventsManager.getMaxQueueSize()))));
                    } catch (NumberFormatException ex) {
                        Logger.error(TAG, "eventsManagerMaxQueue is not a number: " + ex.getMessage());
                    }
                } else {
                    Logger.error(TAG, "Trying to setup EventsManager, but it's null.");
                }
            }

            @Override
            public void onError(ConfigException e) {
                Logger.error("ConfigManager", "TaboolaImpl | internalGlobalInit | TaboolaConfigResponse error: " + e);
            }
        });

    }

    /**
     * Does nothing and calls no listener when no publisher name is stored; otherwise ensures a
     * tci, builds the URL and sends an asynchronous GET.
     */
    private void fetchRemoteConfig(final ConfigListener listener) {
        String publisherName = PreferencesUtils.getPublisherName(context);
        if (TextUtils.isEmpty(publisherName)) {
            Logger.debug(TAG, "getConfigFromRemote | publisher is N/A. Will not fetch configuration.");
            return;
        }

        HttpManager httpManager = networkManager.getHttpManager();
        String tci = PreferencesUtils.getTci(context);

        // A missing tci is generated once as a random UUID and saved, so later fetches send the
        // same value.
        if (TextUtils.isEmpty(tci)) {
            tci = UUID.randomUUID().toString();
            PreferencesUtils.setTci(context, tci);
        }
        String url;
        try {
            // A URL build failure is reported through onError and no request is sent.
            url = buildConfigUrl(publisherName, tci);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(new ConfigException(ex.getMessage()));
            }
            return;
        }
        HttpManager.NetworkResponseListener urlCallback = new HttpManager.NetworkResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                try {
                    // Validates that the response body is JSON
                    new JSONObject(response.body);

                } catch (JSONException e) {
                    // An invalid body overwrites the stored config with an empty string, so a
                    // later loadCachedConfig finds nothing to parse.
                    storeConfigJson("");
                    if (listener != null) {
                        listener.onError(new ConfigException(e.getMessage()));
                    }
                    return;
                }
                // The body is stored before the listener runs, so onSuccess can parse it from
                // preferences; whether it holds CONFIG_PREFIX is checked only then.
                storeConfigJson(response.body);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(HttpError error) {
                // HTTP failures leave the previously stored config unchanged.
                if (listener != null) {
                    listener.onError(new ConfigException(error.message));
                }
            }
        };

        httpManager.get(url, urlCallback);
    }


    /**
     * The outer catch turns any failure, including an empty publisher, into the same message.
     */
    private String buildConfigUrl(String publisherId, String tci) throws Exception {
        try {
            if (TextUtils.isEmpty(publisherId)) {
                throw new Exception("Unable to create configuration URL");
            }

            String tci3 = "";

            if (!TextUtils.isEmpty(tci)) {
                // The first three characters are replaced with "tci": "abcdef" gives "tcidef",
                // while a shorter value such as "ab" is used unchanged.
                tci3 = tci.length() >= 3 ? "tci" + tci.substring(3) : tci;
            }

            // With publisher "pub" and tci3 "tcidef" this gives base +
            // "/mobile-config/pub/confV1_0/sdkConfig.json?ui=tcidef".
            return String.format(CONFIG_API, System.getProperty("sdk.config.base", "https://cdn.sdk-config.example"), publisherId, tci3);

        } catch (Exception e) {
            throw new Exception("Unable to create configuration URL");
        }
    }


    private void storeConfigJson(String json) {
        Logger.debug("ConfigManager", json);
        // Writes only the stored text; configJson changes only when loadCachedConfig parses it.
        PreferencesUtils.setConfig(context, json);
    }

    /**
     * Returns whether configJson is set. A parse error or a missing CONFIG_PREFIX object leaves it
     * null, so the next call tries again.
     */
    public boolean loadCachedConfig() {
        if (this.configJson == null) {
            String configString = PreferencesUtils.getConfig(context);
            if (TextUtils.isEmpty(configString)) {
                Logger.error(TAG, "Cached configuration is empty");
                return false;
            }
            JSONObject tabConfigJson = null;
            try {
                JSONObject configJsonTmp = new JSONObject(configString);
                tabConfigJson = configJsonTmp.optJSONObject(CONFIG_PREFIX);
            } catch (JSONException ex) {
                Log.e(TAG, "parseJson | JSONException: " + ex.getMessage());
            } catch (NullPointerException ex) {
                Log.e(TAG, "parseJson | NullPointerException: " + ex.getMessage());
            } catch (Exception ex) {
                Log.e(TAG, "parseJson | error: " + ex.getMessage());
            }
            this.configJson = tabConfigJson;
        }

        return this.configJson != null;
    }

    /**
     * Lookup order is the named placement, then placementDefault, then defaultValue. An empty
     * value in the named placement counts as missing. A null or empty placement reads the overrides
     * that setConfigValue keeps under placementUnknown.
     */
    public String getConfigValueForPlacement(String placement, String key, String defaultValue) {
        try {
            if (this.configJson != null) {
                // Example: with placementUnknown {"k":""} and placementDefault {"k":"x"}, a null
                // placement and key k return "x".
                JSONObject placementTmp = configJson.optJSONObject(TextUtils.isEmpty(placement) ? PLACEMENT_UNKNOWN : placement);

                // Try to get configuration value from the named placement first
                if (placementTmp != null) {
                    String configValue = placementTmp.optString(key, null);
                    if (!TextUtils.isEmpty(configValue)) {
                        return configValue;
                    }
                }

                // Fall back to placementDefault, and to the passed default value if the key is missing there
                JSONObject defaultObject = configJson.optJSONObject(PLACEMENT_DEFAULT);
                if (defaultObject != null) {
                    // Once placementDefault exists the result comes from it alone: its value as
                    // text, or defaultValue when the key is absent.
                    return defaultObject.optString(key, defaultValue);
                }
            }
            // Reached when nothing is loaded or there is no placementDefault object.
            return defaultValue;
        } catch (Exception ex) {
            Log.e(TAG, "getConfigValue | error: " + ex.getMessage());
            return defaultValue;
        }
    }


    public String getConfigValue(String key, String defaultValue) {
        return getConfigValueForPlacement(null, key, defaultValue);
    }


    public boolean getBooleanConfigValue(String placement, String key, boolean defaultValue) {
        String valueStr = getConfigValueForPlacement(placement, key, String.valueOf(defaultValue));
        // Any text other than "true", ignoring case, gives false, so a stored "1" reads as false
        // whatever the default.
        return Boolean.parseBoolean(valueStr);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return getBooleanConfigValue(null, key, defaultValue);
    }

    /**
     * Null when nothing is loaded, and an empty string if serialization throws.
     */
    public String getConfigurationAsJsonString() {
        if (this.configJson == null) {
            return null;
        }

        try {
            return this.configJson.toString();
        } catch (Exception ex) {
            Logger.error(TAG, "getConfigurationAsJsonString | " + ex.getMessage());
            return "";
        }
    }

    public void setBooleanConfigValue(String placement, String key, boolean value) {
        setConfigValue(placement, key, String.valueOf(value));
    }

    /**
     * Set placement configuration overriding the ones from remote.
     *
     * @param placement placement name
     * @param key       configuration key
     * @param value     configuration key value
     */
    public void setConfigValue(String placement, String key, String value) {
        try {
            // Since loadCachedConfig parses only while configJson is null, an object created here
            // stands in for the stored config until updatePublisherId clears it.
            if (this.configJson == null) {
                this.configJson = new JSONObject();
            }

            if (!TextUtils.isEmpty(placement)) {
                JSONObject placementJson = this.configJson.optJSONObject(placement);
                if (placementJson == null) {
                    placementJson = new JSONObject();
                }
                // Overrides are kept only in memory; nothing here writes them to preferences, and
                // updatePublisherId's reload drops them.
                placementJson.put(key, value);
                configJson.put(placement, placementJson);
            } else {
                JSONObject placementJson = this.configJson.optJSONObject(PLACEMENT_UNKNOWN);
                if (placementJson == null) {
                    placementJson = new JSONObject();
                }
                placementJson.put(key, value);
                configJson.put(PLACEMENT_UNKNOWN, placementJson);
            }
        } catch (Exception ex) {
            Log.e(TAG, "set | Error: " + ex.getMessage());
        }
    }

    public void updatePublisherId(String publisherId) {
        // A missing stored name counts as "", so any first non-empty id triggers a fetch.
        String prevPublisherId = PreferencesUtils.getPublisherName(context);

        if (TextUtils.isEmpty(prevPublisherId)) {
            prevPublisherId = "";
        }

        // Refetches only when the new id is non-empty and differs from the stored one, and then
        // applies the new publisher's config in place of the loaded one.
        if (!TextUtils.isEmpty(publisherId) && !publisherId.equals(prevPublisherId)) {
            PreferencesUtils.setPublisherName(context, publisherId);
            fetchRemoteConfig(new ConfigListener() {
                @Override
                public void onSuccess() {
                    // Cleared so loadCachedConfig inside applyConfig parses the new publisher's
                    // stored config instead of returning early.
                    configJson = null;
                    applyConfig.onSuccess();
                }

                @Override
                public void onError(ConfigException e) {
                    applyConfig.onError(e);
                }
            });
        }
    }
}
