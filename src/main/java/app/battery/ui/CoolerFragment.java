/*
 * Drives the cooling screen: it shows a temperature, animates a scan, gathers apps to list, then
 * shows that list with a cool button or moves on to a result page. In stored cool_mode 0 or 1,
 * initData matches running processes against installed apps on a worker thread to fill coolItems,
 * then calls startScan. In any other mode, or when mode 0 finds no running apps, AppScanTask fills
 * topApps instead. Both paths end in a message to CoolerHandler (2 for coolItems, 1 for topApps),
 * which shows the result and also advances the stored cool_mode. The cool button cleans the listed
 * apps and records the time.
 */
package app.battery.ui;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.battery.adapter.AppListAdapter;
import app.battery.model.AppEntry;
import app.battery.model.ScanningDrawable;

import com.battery.battery.BatteryActivity;
import com.battery.battery.BatteryStore;
import com.battery.util.CoolerUtil;
import com.battery.util.LineItemDecoration;
import com.battery.util.ModelUtil;
import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CoolerFragment extends Fragment implements View.OnClickListener, AppListAdapter.Listener {
    private AppListAdapter adapter;
    private android.widget.LinearLayout appList;
    private android.widget.TextView temperatureText;
    private TitleHost.TitleCallback callback;
    private android.widget.ImageView coolNowButton;
    private android.widget.ImageView scanView;
    private android.view.View coolingView;
    private android.widget.FrameLayout coolingAnim;
    private android.widget.FrameLayout scanningLayout;
    /**
     * Created in onCreateView before any scan thread starts; AppScanTask and startScan both post
     * to it from worker threads.
     */
    CoolerFragment.CoolerHandler handler;
    private android.animation.ObjectAnimator rotateAnim;
    androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Filled by AppScanTask off the main thread, shown by CoolerHandler, and cleaned in onClick.
     */
    java.util.List<AppEntry> topApps = new ArrayList<>();
    private android.graphics.drawable.ClipDrawable clipDrawable;
    /**
     * Sweep direction for levelTask: true steps the clip level up by 100, false steps it down by
     * 100.
     */
    private boolean rising;
    private int scanCount;
    /**
     * Running apps found by initData; CoolerHandler sorts them and shows them in the list.
     */
    private java.util.List<AppEntry> coolItems;
    /**
     * Copy of the stored cool_mode read once in onCreateView; it decides between initData and
     * AppScanTask, and startScan checks it again.
     */
    private int coolMode;
    /**
     * Current clip level of the scanning drawable, kept between 0 and 10000 by levelTask.
     */
    private int level;
    /**
     * Counts the times the level has hit 10000; levelTask stops once this reaches 2.
     */
    private int cycles;
    private java.util.ArrayList<java.lang.String> pkgNames;
    /**
     * Installed apps keyed by package name, rebuilt in initData and looked up by process name on
     * the worker thread.
     */
    private java.util.Map<java.lang.String, android.content.pm.ApplicationInfo> appInfos;
    private java.util.ArrayList<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses;
    private androidx.recyclerview.widget.RecyclerView recyclerView;

    // 扫描图的裁剪层级在 0 到 10000 之间来回变化，共两轮
    Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            // Trace: from 0 the level climbs for 100 steps to 10000 (cycles 1), falls back to 0,
            // and climbs again. On the second hit, cycles becomes 2, that call still steps down to
            // 9900, and the next call returns here.
            if (cycles == 2) {
                return;
            }
            if (level <= 0) {
                rising = true;
            }
            if (level >= 10000) {
                rising = false;
                cycles++;
            }
            if (rising) {
                level += 100;
            } else {
                level += -100;
            }
            clipDrawable.setLevel(level);
            // Re-posting to the view queues the next step on the main thread, so the sweep
            // advances one step per run without blocking the UI in a loop.
            scanView.post(levelTask);

        }
    };

    public CoolerFragment() {
        this.pkgNames = new ArrayList<>();
        this.appInfos = new HashMap<>();
        this.coolItems = new ArrayList<>();
        this.coolMode = 0;
        this.level = 0;
        this.cycles = 0;

    }

    @Override
    public void onClick(View view) {
        // The selection is cleared before cleaning (the listed apps: the top packages or the
        // running ones), and the time is recorded so later visits can see that a clean just ran.
        this.adapter.clearSelection();
        // Both lists are passed, so the call covers whichever one CoolerHandler put in the list.
        CoolerUtil.cleanApps(this.activity, this.topApps);
        CoolerUtil.cleanApps(this.activity, this.coolItems);
        CoolerUtil.recordTime(this.activity, "battery_cool_time");
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        // Kept in a field because the worker threads and CoolerHandler use it after this method
        // returns.
        this.activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        if (this.activity instanceof TitleHost.TitleCallback) {
            // The title callback is optional; showFragment checks it for null before use.
            this.callback = (TitleHost.TitleCallback) this.activity;
        }
        android.view.View view = layoutInflater.inflate(R.layout.cooler_layout, viewGroup, false);
        this.scanningLayout = (android.widget.FrameLayout) view.findViewById(R.id.scanning_layout);
        this.scanView = (android.widget.ImageView) view.findViewById(R.id.coolder_scan);
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(this.activity, R.drawable.cooler_scanning);
        // With BOTTOM gravity and VERTICAL clipping, the drawable shows the bottom share of the
        // image given by its level out of 10000, which levelTask sweeps.
        this.clipDrawable = new ScanningDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        this.scanView.setImageDrawable(this.clipDrawable);
        // The sweep starts 500 ms after the view is built.
        this.scanView.postDelayed(this.levelTask, 500);
        this.appList = (android.widget.LinearLayout) view.findViewById(R.id.app_list);
        this.temperatureText = (android.widget.TextView) view.findViewById(R.id.current_temperature);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) view.findViewById(R.id.running_app);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.addItemDecoration(new LineItemDecoration(452984831));
        this.recyclerView.setNestedScrollingEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.adapter = new AppListAdapter(this.activity, displayMetrics.widthPixels);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.coolNowButton = (android.widget.ImageView) view.findViewById(R.id.cooler_now);
        this.coolNowButton.setOnClickListener(this);
        this.coolingAnim = (android.widget.FrameLayout) view.findViewById(R.id.cooling_anim);
        this.coolingView = view.findViewById(R.id.coolding);
        // Modes 0 and 1 collect running processes through initData; any other stored value goes
        // straight to AppScanTask and topApps.
        this.coolMode = BatteryStore.getInt(this.activity, "cool_mode", 0);
        this.handler = new CoolerFragment.CoolerHandler();
        if (this.coolMode == 0 || this.coolMode == 1) {
            initData();
        } else {
            new Thread(new AppScanTask(this)).start();
        }
        return view;
    }

    @Override
    public void onResume() {
        int temperature = CoolerUtil.readTemperature();
        // A reading of 0 counts as unavailable, and the battery temperature (stored from the
        // battery-changed broadcast) is used instead, with 20 as the default.
        if (temperature != 0) {
            // Readings above 50 get the high-temperature text; 50 and below get the normal one.
            if (temperature > 50) {
                this.temperatureText.setText(String.valueOf(temperature) + "℃ " + getResources().getString(R.string.cpu_high_tempetature));
            } else {
                this.temperatureText.setText(String.valueOf(temperature) + "℃ " + getResources().getString(R.string.cpu_normal_tempetature));
            }
        } else {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED only returns the
            // last battery intent, without registering anything.
            Intent battery = this.activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null && battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
                // EXTRA_TEMPERATURE is in tenths of a degree, and integer division truncates, so
                // 317 is stored as 31.
                BatteryStore.setInt(this.activity, "battery_temperature", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
            }
            // This fallback always uses the normal-temperature text, whatever the stored value is.
            this.temperatureText.setText(String.valueOf(BatteryStore.getInt(this.activity, "battery_temperature", 20)) + "℃ " + getResources().getString(R.string.cpu_normal_tempetature));
        }
        super.onResume();
    }

    /**
     * Called from initData's worker thread after coolItems is filled. In mode 0 with no running
     * apps found, it falls back to AppScanTask and message 1. Otherwise it sends message 2 at
     * once, which lists coolItems or opens the result page.
     */
    private void startScan() {
        this.pkgNames.clear();
        this.scanCount++;
        if (this.coolMode == 0 && this.coolItems.size() <= 0) {
            new Thread(new AppScanTask(this)).start();
        } else {
            Message message = this.handler.obtainMessage();
            message.what = 2;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Spins coolingView once over 2000 ms. CoolerAnimListener opens ResultFragment when the spin
     * ends.
     */
    public void startAnimation() {
        this.rotateAnim = ObjectAnimator.ofFloat(this.coolingView, View.ROTATION, 0.0f, 360.0f);
        this.rotateAnim.setDuration(2000);
        this.rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        this.rotateAnim.addListener(new CoolerAnimListener(this));
        // The overlay becomes visible at alpha 0, in the same way CoolerHandler prepares appList
        // before its own startReveal call.
        this.coolingAnim.setAlpha(0.0f);
        this.coolingAnim.setVisibility(View.VISIBLE);
        CoolerUtil.startReveal(this.coolingAnim, this.appList, this.rotateAnim);
    }

    /**
     * Created with no looper argument on the thread running onCreateView, so its messages run on
     * the main thread. That is why the worker threads hand their UI changes to it.
     */
    class CoolerHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // The stored mode is read fresh for each message rather than taken from the coolMode
            // field.
            int deviceMode = BatteryStore.getInt(activity, "cool_mode", 0);
            switch (message.what) {
                case 2:
                    // On the first run mode 0 becomes 1.
                    if (deviceMode == 0) {
                        BatteryStore.setInt(activity, "cool_mode", 1);
                    }
                    // The result page is shown when no running app was found, or when
                    // CoolerUtil.getFlag returns false for the "battery_cool_time" key that
                    // onClick records.
                    if (coolItems.size() <= 0 || !CoolerUtil.getFlag(activity, "battery_cool_time", 1)) {
                        Fragment resultFragment = new ResultFragment();
                        Bundle bundle = new Bundle();
                        // The "cooler" argument is what distinguishes these result pages from the
                        // one CoolerAnimListener opens.
                        bundle.putString("cooler", "Cooler");
                        resultFragment.setArguments(bundle);
                        showFragment(CoolerFragment.this, resultFragment);
                        break;
                    } else {
                        // Sorts by score (the process importance) in descending order; scores 100,
                        // 400 and 300 become 400, 300, 100. Android gives less important processes
                        // higher importance values, so those come first.
                        Collections.sort(coolItems, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                AppEntry first = (AppEntry) o1;
                                AppEntry second = (AppEntry) o2;
                                if (second.score > first.score) {
                                    return 1;
                                } else if (first.score == second.score) {
                                    return 0;
                                }
                                return -1;
                            }
                        });
                        appList.setAlpha(0.0f);
                        appList.setVisibility(View.VISIBLE);
                        CoolerUtil.startReveal(appList, scanningLayout, null);
                        adapter.setItems(coolItems);
                        adapter.notifyDataSetChanged();
                        // This break ends the list branch, so the list is not overwritten by
                        // topApps.
                        break;
                    }
                case 1:
                    // A first visit that fell back to topApps changes mode 0 to 2, so later visits
                    // skip initData and run AppScanTask directly.
                    if (deviceMode == 0) {
                        BatteryStore.setInt(activity, "cool_mode", 2);
                    }
                    if (topApps.size() <= 0 || !CoolerUtil.getFlag(activity, "battery_cool_time", 1)) {
                        Fragment resultFragment = new ResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("cooler", "Cooler");
                        resultFragment.setArguments(bundle);
                        showFragment(CoolerFragment.this, resultFragment);
                    } else {
                        appList.setAlpha(0.0f);
                        appList.setVisibility(View.VISIBLE);
                        CoolerUtil.startReveal(appList, scanningLayout, null);
                        System.out.println(topApps.size());
                        adapter.setItems(topApps);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Other message codes go to super and return early, skipping the second super call
                // below.
                default:
                    super.handleMessage(message);
                    return;
            }
            super.handleMessage(message);
        }
    }

    /**
     * Takes the installed-app snapshot on the calling thread, then a worker thread matches running
     * processes against it and calls startScan.
     */
    private void initData() {
        // Uninstalled packages that kept their data are listed too.
        List<ApplicationInfo> installedApplications = this.activity.getPackageManager().getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        this.appInfos = new HashMap<>();
        ArrayList<String> packageNames = new ArrayList<>();
        for (ApplicationInfo applicationInfo : installedApplications) {
            this.appInfos.put(applicationInfo.packageName, applicationInfo);
            packageNames.add(applicationInfo.packageName);
        }
        // The app's own package is removed from both collections, so it never appears as an app to
        // cool.
        packageNames.remove(this.activity.getPackageName());
        this.appInfos.remove(this.activity.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CoolerFragment.this.runningProcesses != null) {
                    CoolerFragment.this.runningProcesses.clear();
                }
                CoolerFragment.this.runningProcesses = (ArrayList) ModelUtil.getRunningProcesses(CoolerFragment.this.activity);
                // the running processes of the installed apps (this one left out) are the apps to cool
                PackageManager pm = CoolerFragment.this.activity.getPackageManager();
                for (ActivityManager.RunningAppProcessInfo process : CoolerFragment.this.runningProcesses) {
                    // The lookup is keyed by package name, so only processes named exactly like
                    // their package match; a process named "pkg:remote" is not listed.
                    ApplicationInfo info = CoolerFragment.this.appInfos.get(process.processName);
                    if (info != null) {
                        AppEntry entry = new AppEntry();
                        entry.label = info.loadLabel(pm).toString();
                        entry.icon = info.loadIcon(pm);
                        entry.packageName = info.packageName;
                        // The importance value is stored as the score that CoolerHandler sorts on.
                        entry.score = process.importance;
                        CoolerFragment.this.coolItems.add(entry);
                    }
                }
                // This call runs on the worker thread; startScan either posts to the handler or
                // starts yet another thread.
                CoolerFragment.this.startScan();

            }
        }).start();
    }

    /**
     * Shared by CoolerHandler and CoolerAnimListener to swap the cooler for a result page.
     */
    static void showFragment(CoolerFragment coolerFragment, Fragment fragment) {
        // The check skips the swap once the fragment is detached, for example when the 3300 ms
        // message arrives after the user has left; getActivity would be null then.
        if (coolerFragment.isAdded()) {
            // The current back-stack entry is popped before the replacement is added with
            // addToBackStack, so repeated calls do not keep stacking entries.
            coolerFragment.getActivity().getSupportFragmentManager().popBackStack();
            FragmentTransaction transaction = coolerFragment.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.card_anim, R.anim.fade_anim);
            transaction.replace(R.id.fragment_container, fragment, "card_fragment");
            transaction.addToBackStack(null);
            // commitAllowingStateLoss lets a late handler message commit even after the activity
            // has saved its state, at the cost of this transaction not being restored.
            transaction.commitAllowingStateLoss();
            // The title is written to the static BatteryActivity.title and, when a callback
            // exists, pushed to the host.
            BatteryActivity.title = coolerFragment.activity.getResources().getString(R.string.card_title);
            if (coolerFragment.callback != null) {
                coolerFragment.callback.setTitle(coolerFragment.activity.getResources().getString(R.string.card_title));
            }
        }
    }
}
