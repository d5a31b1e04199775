/*
 * Builds and serves interstitial and app-recommendation ad units from a JSON config read through
 * DaMixggIntentService. getInstance creates one shared instance whose constructor starts two
 * services, parses the config, rolls over daily counters in the "damixgg_pref" preferences and
 * reads the request, show and click limits into static fields. loadConfig fills ads, adsByPid and
 * adsByPlace, then may reorder ads by the priority source. chooseAd walks that order to pick a
 * ready unit and schedules staggered loads of the others. showAd displays the unit and reports the
 * show, and the preload methods retry loadConfig while nothing is parsed.
 */
package com.ads.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.battery.battery.BatteryStore;
import com.da.config.activity.AppRecommendActivity;
import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.da.config.util.AppInitHelper;
import com.da.config.util.PrefsHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Units grouped by ad_place in config order; an empty map is the signal used by the
     * constructor and both preload methods that the config still has to be parsed.
     */
    private HashMap<String, ArrayList<AdUnit>> adsByPlace = new HashMap<>();
    /**
     * First unit seen for each placement id; later units with the same pid link to it through
     * sharedAd instead of replacing it here.
     */
    private HashMap<String, AdUnit> adsByPid = new HashMap<>();
    /**
     * Every kept unit in the order chooseAd and preloadAds walk them, possibly reordered at the
     * end of loadConfig.
     */
    private ArrayList<AdUnit> ads = new ArrayList<>();
    /**
     * "admob", "fb", "admob_fb" and "fb_admob" reorder ads; "0" or any other value, including the
     * empty string optString gives for a missing key, keeps config order.
     */
    private String prioritySource = "0"; //优先展示的广告源

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that first calls
     * getInstance; all delayed loads run there.
     */
    private Handler handler;

    public static Application application;

    /**
     * Limits read in the constructor, with defaults 200 requests, 80 shows and 20 clicks when the
     * preference key is absent.
     */
    protected static int maxRequests;
    protected static int maxShows;
    protected static int maxClicks;
    public static boolean testMode;
    /**
     * Only a true result sticks; while false, every isInstalledFromStore call asks the package
     * manager again.
     */
    private static boolean installedFromStore;
    public static boolean adsEnabled = true;

    private static AdManager instance;
    /**
     * Keeps MobileAds.initialize to at most one call per instance, and only once a non-empty
     * config has been found.
     */
    private boolean initialized;

    private AdManager(Context context) {

        if (application == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                application = (Application) appContext;
            }
        }

        // If the config JSON is still empty when loadConfig runs below, nothing is added,
        // adsByPlace stays empty and the preload methods try again later.
        DaMixggIntentService.startService(context);
        AppRecommendIntentService.startService(context);


        this.handler = new Handler();


        if (this.adsByPlace.size() == 0) {
            try {
                this.loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        AppInitHelper.initial(context);

        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        int oldDay = sp.getInt("upload_current_day", 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // 0 is the getInt default and DAY_OF_YEAR starts at 1, so 0 means no day is stored yet and
        // only today's day is saved.
        if (oldDay == 0) {
            PrefsHelper.getInstance(context).saveInt("damixgg_pref", "upload_current_day", day);
        } else if (day != oldDay) {
            String RequestAdFilled = String.valueOf(sp.getInt("daily_req_ad_filled", 0));
            BatteryStore.logEvent(context, "ad_req_filled_para", RequestAdFilled);
            String RequestAdNoFilled = String.valueOf(sp.getInt("daily_req_ad_no_filled", 0));
            BatteryStore.logEvent(context, "ad_req_no_filled_para", RequestAdNoFilled);
            String ShowAd = String.valueOf(sp.getInt("daily_show_ad", 0));
            BatteryStore.logEvent(context, "ad_show_para", ShowAd);
            String ClickAd = String.valueOf(sp.getInt("daily_click_ad", 0));
            BatteryStore.logEvent(context, "ad_click_para", ClickAd);

            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
            prefsHelper.putInt("damixgg_pref", "upload_current_day", day);
            prefsHelper.remove("damixgg_pref", "daily_click_ad");
            prefsHelper.remove("damixgg_pref", "daily_show_ad");
            prefsHelper.remove("damixgg_pref", "daily_req_ad_no_filled");
            prefsHelper.remove("damixgg_pref", "daily_req_ad_filled");
            prefsHelper.commit("damixgg_pref");
        }


        // Each limit uses the stored value when the key exists, otherwise the default; e.g. no
        // "ad_req_max" key gives 200.
        SharedPreferences preferences2 = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        if (preferences2.contains("ad_req_max")) {
            maxRequests = preferences2.getInt("ad_req_max", 200);
        } else {
            maxRequests = 200;
        }

        SharedPreferences preferences3 = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        if (preferences3.contains("ad_show_max")) {
            maxShows = preferences3.getInt("ad_show_max", 80);
        } else {
            maxShows = 80;
        }

        SharedPreferences preferences4 = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        if (preferences4.contains("ad_click_max")) {
            maxClicks = preferences4.getInt("ad_click_max", 20);
        } else {
            maxClicks = 20;
        }

        // Called only to fill the installedFromStore cache; the result is not used here.
        isInstalledFromStore(context);
    }

    /**
     * Read-modify-write on the same preferences file: a missing key counts as 0, so the first
     * increment stores 1; a null context does nothing.
     */
    public static void incrementDailyCount(Context context, String key) {
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        PrefsHelper.getInstance(context).saveInt("damixgg_pref", key, preferences.getInt(key, 0) + 1);
    }

    /**
     * Compares the installer package with the Play Store's package name; an exception leaves the
     * cached flag false so the check is repeated on the next call.
     */
    static boolean isInstalledFromStore(Context context) {
        if (!installedFromStore) {
            try {
                String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                installedFromStore = TextUtils.equals(installer, "com.android.vending");
            } catch (Exception e) {
            }
        }
        return installedFromStore;
    }

    /**
     * Returns 0 for a null context or a key that was never written.
     */
    public static int getDailyCount(Context context, String key) {
        if (context == null) return 0;
        SharedPreferences preferences = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Parses the config into units; a JSONException from a malformed top-level object or ads array
     * propagates to the caller, which prints it.
     */
    private void loadConfig(Context context) throws JSONException {

        String adsJson = DaMixggIntentService.getConfigJson(context);
        if (!TextUtils.isEmpty(adsJson)) {
            JSONObject jsonObject = new JSONObject(adsJson);
            this.prioritySource = jsonObject.optString("ad_priority_source");
            if (!initialized) {
                initialized = true;
                MobileAds.initialize(context.getApplicationContext());
            }
            // Looks for the units array under "vo", then "ads_v3", "ads_v2" and "ads"; the first
            // non-empty value wins, and if all are empty nothing is added and no reordering
            // happens.
            String ads = jsonObject.optString("vo");
            if (TextUtils.isEmpty(ads)) {
                ads = jsonObject.optString("ads_v3");
            }
            if (TextUtils.isEmpty(ads)) {
                ads = jsonObject.optString("ads_v2");
            }
            if (TextUtils.isEmpty(ads)) {
                ads = jsonObject.optString("ads");
            }

            if (TextUtils.isEmpty(ads)) {
                return;
            }


            JSONArray array = new JSONArray(ads);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                String place = obj.optString("ad_place");
                String source = obj.optString("ad_source");
                String type = obj.optString("ad_type");
                String pid = obj.optString("ad_pid");
                obj.optInt("ad_req_tongyi", 1);
                String pid2 = obj.optString("ad_pid_2");
                // AdMob ids arrive with underscores in place of slashes, e.g. "a_b_c" becomes
                // "a/b/c".
                if (TextUtils.equals(source, "admob")) {
                    pid = pid.replace("_", "/");
                    pid2 = pid2.replace("_", "/");
                }

                AdUnit ad = null;

                // For "zmob" the pid must be an integer that becomes maxCount, e.g. "3" gives 3; a
                // non-numeric pid skips the entry, and place and type are not checked.
                if (TextUtils.equals(source, "zmob")) {
                    ad = new RecommendAd();
                    ad.pid = pid;
                    try {
                        ((RecommendAd) ad).maxCount = Integer.parseInt(pid);
                    } catch (Exception e) {
                        continue;
                    }
                    ad.source = source;
                    ad.place = place;
                    ad.type = type;
                } else {
                    // Other sources need source, pid, place and type all non-empty and pid not
                    // "0"; otherwise ad stays null and the entry is dropped below. Only "admob"
                    // and "fb" create units.
                    if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(place) &&
                            !TextUtils.isEmpty(type) && !TextUtils.equals(pid, "0")) {
                        if (TextUtils.equals(source, "admob")) {
                            ad = new AdMobBean();
                        } else if (TextUtils.equals(source, "fb")) {
                            ad = new FacebookAdUnit();
                        } else {
                            continue;
                        }
                        ad.pid = pid;
                        // A secondary pid is kept only when it is non-empty and not "0".
                        if (!TextUtils.isEmpty(pid2) && !TextUtils.equals(pid2, "0")) {
                            ad.pid2 = pid2;
                        }
                        ad.source = source;
                        ad.place = place;
                        ad.setType(type);

                    }
                }

                // Banner, native banner and native units are discarded, so only the remaining
                // types such as interstitial and app open are stored.
                if (ad == null || TextUtils.equals("banner", ad.type) || TextUtils.equals("native_banner", ad.type) || TextUtils.equals("native", ad.type)) {
                    continue;
                }

                // app-open ads are only kept in the main process
                if (TextUtils.equals("app_open", ad.type)) {
                    // The process name is found by matching Process.myPid against the running
                    // processes, falling back to the package name when ActivityManager is
                    // unavailable. No match leaves the name null and skips the unit, while an
                    // exception keeps it.
                    try {
                        int pid1 = Process.myPid();
                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        String processName = null;
                        if (manager == null) {
                            processName = context.getPackageName();
                        } else {
                            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
                            if (infos != null) {
                                for (ActivityManager.RunningAppProcessInfo info : infos) {
                                    if (info.pid == pid1) {
                                        processName = info.processName;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!TextUtils.equals(processName, context.getPackageName())) {
                            continue;
                        }
                    } catch (Exception e) {
                    }

                }

                this.ads.add(ad);

                // E.g. two places sharing pid "x": the first unit is stored in adsByPid and the
                // second gets sharedAd pointing to it; both still go into ads and adsByPlace.
                AdUnit ad1 = adsByPid.get(ad.pid);
                if (ad1 != null) {
                    ad.sharedAd = ad1;
                } else {
                    adsByPid.put(ad.pid, ad);
                }


                ArrayList<AdUnit> sources = adsByPlace.get(place);
                if (sources == null) {
                    sources = new ArrayList<>();
                    adsByPlace.put(place, sources);
                }
                sources.add(ad);
            }


        }


        // Reordering applies only when at least two units were kept.
        if (this.ads.size() > 1) {
            if (TextUtils.equals(prioritySource, "0")) {
                return;
            }
            if (TextUtils.equals(prioritySource, "admob") || TextUtils.equals(prioritySource, "fb")) {
                // Units from the priority source move ahead of all others; Collections.sort is
                // stable, so order within each group is kept, e.g. [fb1, admob1, fb2] with "admob"
                // becomes [admob1, fb1, fb2].
                Collections.sort(this.ads, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        AdUnit ad1 = (AdUnit) o1;
                        AdUnit ad2 = (AdUnit) o2;

                        if (TextUtils.equals(ad1.source, AdManager.this.prioritySource) == TextUtils.equals(ad2.source, AdManager.this.prioritySource)) {
                            return 0;
                        }

                        return TextUtils.equals(ad1.source, AdManager.this.prioritySource) ? -1 : 1;
                    }
                });
            } else if (TextUtils.equals(prioritySource, "admob_fb") || TextUtils.equals(prioritySource, "fb_admob")) {
                // Interleaves the two networks by position, then appends every other source, e.g.
                // admob [a1, a2], fb [f1] and zmob [z1] with "admob_fb" become [a1, f1, a2, z1].
                boolean admobFirst = TextUtils.equals(prioritySource, "admob_fb");
                ArrayList<AdUnit> admobList = new ArrayList<>();
                ArrayList<AdUnit> fbList = new ArrayList<>();
                ArrayList<AdUnit> otherList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdUnit ad = ads.get(i);
                    if (TextUtils.equals("fb", ad.source)) {
                        fbList.add(ad);
                    } else if (TextUtils.equals("admob", ad.source)) {
                        admobList.add(ad);
                    } else {
                        otherList.add(ad);
                    }
                }
                ads.clear();
                for (int i = 0; i < Math.max(admobList.size(), fbList.size()); i++) {
                    if (admobFirst) {
                        if (i < admobList.size()) {
                            ads.add(admobList.get(i));
                        }
                        if (i < fbList.size()) {
                            ads.add(fbList.get(i));
                        }
                    } else {
                        if (i < fbList.size()) {
                            ads.add(fbList.get(i));
                        }
                        if (i < admobList.size()) {
                            ads.add(admobList.get(i));
                        }
                    }
                }
                ads.addAll(otherList);
            }

        }


    }

    /**
     * Returns null when there are no units or DaMixggIntentService.canShowAd refuses. Otherwise
     * returns the first ready AdMob or Facebook interstitial in ads order, and stops scanning
     * there. Units passed before it that are not ready are scheduled at 2 s, 4 s and so on, with a
     * LoadAdTask for recommendation units and a PreloadAdTask for the rest. A ready recommendation
     * unit does not advance the delay counter.
     */
    public AdUnit chooseAd(Context context) {
        AdUnit ad = null;
        if (this.ads.size() > 0 && DaMixggIntentService.canShowAd(context)) {
            AdUnit recommendAd = null;
            int i = 1;


            for (AdUnit ad2 : this.ads) {
                if (TextUtils.equals(ad2.source, "zmob")) {
                    if (ad2.isReady()) {
                        recommendAd = ad2;
                        continue;
                    } else if (this.handler != null) {
                        this.handler.postDelayed(new LoadAdTask(this, ad2, context), i * 2000);
                    }
                } else if ((TextUtils.equals(ad2.source, "admob") || TextUtils.equals(ad2.source, "fb")) && TextUtils.equals(ad2.type, "interstitial") && ad2.isReady()) {
                    return ad2;
                } else if (this.handler != null) {
                    this.handler.postDelayed(new PreloadAdTask(this, ad2, context), i * 2000);
                }
                i++;

            }
            // Used only when no interstitial was ready. A rate of 0 or less never picks it; a rate
            // of 4 picks it about one time in four. Otherwise null is returned.
            if (recommendAd != null) {
                // the recommended app is shown with a one-in-n chance
                int prob = DaMixggIntentService.getRecommendAdRate(context);
                if (prob > 0 && new Random().nextInt(prob) == 0) {
                    return recommendAd;
                } else {
                    return ad;
                }
            }

        }
        return ad;
    }

    /**
     * Falls back to chooseAd when no unit is passed. Returns the unit and calls
     * DaMixggIntentService.onAdShown only when something was actually displayed; otherwise it
     * returns null without reporting.
     */
    public AdUnit showAd(AdUnit ad, Activity activity, ViewGroup container) {
        boolean shown = false;
        if (ad == null) {

            ad = chooseAd(activity);
        }
        String logMsg = "showCPAd: " + ad;
        if (ad != null) {
            switch (ad.source) {
                case "admob":
                    if ("interstitial".equals(ad.type)) {
                        // getAd can return null when nothing has loaded yet, in which case nothing
                        // is shown.
                        InterstitialAd interstitialAd = (InterstitialAd) ad.getAd();
                        if (interstitialAd != null) {
                            interstitialAd.show(activity);
                            shown = true;
                        }
                    }
                    break;

                case "fb":

                    if (TextUtils.equals("interstitial", ad.type)) {
                        Object ad1 = ad.getAd();
                        if (ad1 instanceof com.facebook.ads.InterstitialAd) {
                            ((com.facebook.ads.InterstitialAd) ad1).show();
                            shown = true;
                        }
                    }
                    break;
                case "zmob":

                    RecommendAd recommendAd = (RecommendAd) ad;
                    // A recommendation needs a non-null container, loaded items and a positive
                    // maxCount. The item index is random below min(maxCount, items.size()), e.g.
                    // maxCount 3 and 5 items gives an index from 0 to 2.
                    if (container != null && recommendAd.items.size() > 0 && recommendAd.maxCount > 0) {
                        int index = new Random().nextInt(Math.min(recommendAd.maxCount, recommendAd.items.size()));

                        AppRecommendIntentService.RecommendApp item;
                        if (index < recommendAd.items.size()) {
                            item = recommendAd.items.get(index);
                        } else {
                            item = recommendAd.items.get(0);
                        }
                        AppRecommendActivity.start(activity, item);
                        shown = true;

                    }
                    break;
            }

        }
        if (!shown) return null;

        DaMixggIntentService.onAdShown(activity);

        return ad;
    }


    /**
     * Parses the config when nothing is loaded yet, then calls load on every unit that is not
     * ready at 0 s, 2 s, 4 s and so on through the handler. Unlike chooseAd, it uses load for
     * every source.
     */
    public void preloadAds(Context context) {
        if (this.adsByPlace.size() == 0) {
            try {
                this.loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (ads.size() > 0) {
            int i = 0;
            for (AdUnit ad : ads) {
                if (ad.isReady()) continue;
                final AdUnit finalAd = ad;
                this.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finalAd.load(context);
                    }
                }, i * 2000);
                i++;
            }
        }

    }

    /**
     * The config is parsed even when preloading is disabled, so a later chooseAd has units to pick
     * from.
     */
    public void preloadAdsIfEnabled(Context context) {
        if (this.adsByPlace.size() == 0) {
            try {
                this.loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (DaMixggIntentService.isPreloadEnabled(context)) {
            preloadAds(context);
        }
    }


}
