/*
 * Shows the launcher's app list so the user can choose which apps to lock, and saves that choice
 * between visits. onCreate reads the saved selection from preferences, copies and sorts the
 * model's app list, and gives it to an adapter that draws one checkbox row per app. mSelectApps
 * holds the working selection; ItemClick, the sort comparator and the adapter all read it, and
 * onStop writes it back. onResume checks whether an unlock pattern is stored and switches between
 * a "protect" button layout and a "more" menu. The protect button, the back-press warning and the
 * menu each open the pattern chooser with request code 1103, and the menu also stores the
 * auto-lock time preference.
 */
package com.p.launcher.applock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.plauncher.R;
import com.p.launcher.AppInfo;
import com.p.launcher.LauncherAppState;
import com.p.launcher.LauncherApplication;
import com.p.launcher.LauncherModel;
import com.p.launcher.Utilities;
import com.p.launcher.dialog.MaterialDialog;
import com.p.launcher.locker.ChooseLockPattern;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.util.WordLocaleUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AppLockActivity extends Activity implements View.OnClickListener {
    /**
     * Copy of the model's all-apps list, sorted once in onCreate; the adapter indexes rows by
     * position in this list.
     */
    ArrayList<AppInfo> mApps;
    LauncherModel mModel;
    /**
     * Raw entries split from the saved preference string, kept only to build mSelectApps.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<>();
    /**
     * Working lock selection, shared by ItemClick, the comparator, the adapter and onStop; set to
     * null in onDestroy, which is why readers check for null.
     */
    ArrayList<ComponentName> mSelectApps = new ArrayList<>();
    private ListView mListView;
    private LinearLayout mButtonLayout;
    /**
     * Saved selection string read in onCreate; when empty, the first-use preselection may apply.
     */
    private String mOldPkgs;
    Drawable mDefaultDrawable;
    private ImageView mBack;
    private RelativeLayout mMore;
    private Button mDone;
    private RelativeLayout mHead;
    private TextView mNum;
    private LinearLayout mWithNumLayout, mWithoutNumLayout;
    /**
     * Unlock pattern read on each resume; empty means no pattern is set yet.
     */
    private String mPwd;

    /**
     * Most recently shown popup; each new popup replaces it, so dismiss calls only reach the
     * latest one.
     */
    CustomPopWindow mCustomPopWindow;

    /**
     * Toggles the tapped row's app in mSelectApps and mirrors the result on its checkbox. It
     * relies on getView having tagged the row with its AppInfo, and removing a component that is
     * not present does nothing.
     */
    public void ItemClick(View v) {
        AppInfo info = (AppInfo) v.getTag();
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.mark);
        String finalName = info.componentName.getPackageName();
        ComponentName name = info.componentName;
        if (mSelectApps != null && mSelectApps.contains(name)) {
            if (mSelectApps != null && mSelectApps.size() != 0) {
                mSelectApps.remove(info.componentName);
            }
            checkBox.setChecked(false);
        } else {
            if (mSelectApps != null) {
                mSelectApps.add(info.componentName);
            }
            checkBox.setChecked(true);
        }
    }

    /**
     * The button layout is visible only while no pattern is stored (see onResume), so back then
     * warns that the chosen apps are not yet protected instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (mButtonLayout.getVisibility() == View.VISIBLE) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.app_lock_privacy_at_risk);
            dialog.setMessage(R.string.app_lock_privacy_at_risk_message);
            dialog.setPositiveButton(R.string.app_lock_protect, getResources().getColor(R.color.app_lock_main_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pattern chooser with the same request code used by the Done button
                    // and the menu.
                    ChooseLockPattern.startChooseLockActivity(AppLockActivity.this, 1103);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.app_lock_privacy_at_risk_exit, Color.parseColor("#757575"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves without a pattern; onStop still saves the current selection.
                    finish();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the header back icon, the "more" menu and the Done button, all registered in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_lock_back: {
                onBackPressed();
                break;
            }
            case R.id.app_lock_more: {
                // Top-level menu with two rows: set a password, or choose when locked apps lock
                // again.
                View view = LayoutInflater.from(this).inflate(R.layout.app_lock_popu_memu, null);
                // 处理popWindow 显示内容
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the top-level menu before acting, so the time dialog below does
                        // not stack on top of it.
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        switch (v.getId()) {
                            case R.id.menu1: {
                                // 设置密码
                                ChooseLockPattern.startChooseLockActivity(AppLockActivity.this, 1103);
                                break;
                            }
                            case R.id.menu2: {
                                // 设置自动锁定时间
                                View contentView = LayoutInflater.from(AppLockActivity.this).inflate(R.layout.app_lock_popu_memu_center, null);
                                final ImageView ivMenu1 = (ImageView) contentView.findViewById(R.id.iv_memu1);
                                final ImageView ivMenu2 = (ImageView) contentView.findViewById(R.id.iv_menu2);
                                // Marks the stored auto-lock mode. If the stored value matches
                                // neither string, both icons keep their layout defaults.
                                String time = SettingData.getAppLockTime(AppLockActivity.this);
                                if (TextUtils.equals(time, "pref_app_lock_time_turns_off")) {
                                    ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                } else if (TextUtils.equals(time, "pref_app_lock_time_exit_app")) {
                                    ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                    ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                }
                                View.OnClickListener timeControl = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.menu1: {
                                                ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                // Stores the same value strings that are compared
                                                // above, so the dialog shows this choice the next
                                                // time it opens.
                                                LauncherPrefs.putString(AppLockActivity.this, "pref_app_lock_time", "pref_app_lock_time_turns_off");
                                                Toast.makeText(AppLockActivity.this, getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                // Sends an analytics event only for the screen-off
                                                // choice; the exit-app choice sends none.
                                                MobclickAgent.onEvent(AppLockActivity.this, "applock_lockscreentime_screenoff");
                                                break;
                                            }
                                            case R.id.menu2: {
                                                ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
                                                ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
                                                LauncherPrefs.putString(AppLockActivity.this, "pref_app_lock_time", "pref_app_lock_time_exit_app");
                                                Toast.makeText(AppLockActivity.this, getResources().getString(R.string.app_lock_save_successfully), Toast.LENGTH_SHORT).show();
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                            }
                                            case R.id.btn_cancel: {
                                                if (mCustomPopWindow != null) {
                                                    mCustomPopWindow.dissmiss();
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                };
                                contentView.findViewById(R.id.menu1).setOnClickListener(timeControl);
                                contentView.findViewById(R.id.menu2).setOnClickListener(timeControl);
                                contentView.findViewById(R.id.btn_cancel).setOnClickListener(timeControl);
                                // Dimmed, focusable popup that a touch outside does not close, so
                                // it closes only through one of its three buttons.
                                CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(AppLockActivity.this);
                                builder.setView(contentView)
                                        .enableBackgroundDark(true)
                                        .setBgDarkAlpha(0.3f)
                                        .setFocusable(true)
                                        .setOutsideTouchable(true)
                                        .enableOutsideTouchableDissmiss(false)
                                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                Log.e("TAG", "onDismiss");
                                            }
                                        });
                                CustomPopWindow popWindow = builder.create();
                                // Offsets the dialog from the header toward the screen centre:
                                // half the width minus 150dp and half the height minus 310dp. For
                                // example, a 1080x1920 px screen at density 3 gives x = 540 - 450
                                // = 90 px and y = 960 - 930 = 30 px.
                                popWindow.showAsDropDown(
                                        mHead,
                                        LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).widthPx / 2 -
                                                Utilities.pxFromDp(150, getResources().getDisplayMetrics()),
                                        LauncherAppState.getIDP(AppLockActivity.this).getDeviceProfile(AppLockActivity.this).heightPx / 2 -
                                                Utilities.pxFromDp(310, getResources().getDisplayMetrics())
                                );
                                // Stored so the time handlers above can dismiss this dialog.
                                mCustomPopWindow = popWindow;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };
                view.findViewById(R.id.menu1).setOnClickListener(listener);
                view.findViewById(R.id.menu2).setOnClickListener(listener);
                CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(this);
                builder.setView(view)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.3f);
                CustomPopWindow popWindow = builder.create();
                // Drops the menu 20 px below the "more" button, with no horizontal offset.
                popWindow.showAsDropDown(mMore, 0, 20);
                mCustomPopWindow = popWindow;
                break;
            }
            case R.id.app_lock_done: {
                // Builds analytics parameters keyed by the app's position in the selection:
                // "type0", "type1" and so on. A null entry or a package that is no longer
                // installed leaves a gap, so three apps with the middle one missing give "type0"
                // and "type2".
                Map<String, String> applockProtectMap = new HashMap<>();
                PackageManager mPm = getPackageManager();
                for (int i = 0; i < mSelectApps.size(); i++) {
                    try {
                        ComponentName cn = mSelectApps.get(i);
                        if (cn != null) {
                            ApplicationInfo ai = mPm.getApplicationInfo(cn.getPackageName(), 0);
                            String label = mPm.getApplicationLabel(ai).toString().trim();
                            applockProtectMap.put("type" + i, label + "");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MobclickAgent.onEvent(this, "applock_protect_clicked_para", applockProtectMap);
                // 设置密码
                ChooseLockPattern.startChooseLockActivity(this, 1103);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the saved selection, preselects likely-private apps on first use, sorts the list with
     * selected apps first and attaches the adapter. Saving happens in onStop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        MobclickAgent.onEvent(this, "applock_click");
        // The status bar colour can only be set from API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0755B4"));
        }
        LauncherAppState mApp = LauncherAppState.getInstance(this);
        mModel = mApp.getModel();
        mDefaultDrawable = mApp.getIconCache().getFullResDefaultActivityIcon();
        // The preference holds flattened ComponentNames joined by ";", as written in onStop.
        mOldPkgs = LauncherPrefs.getStringCustomDefault(LauncherApplication.getContext(), "pref_app_lock_selected_apps", "");
        mListView = (ListView) this.findViewById(R.id.appList);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mBack = (ImageView) findViewById(R.id.app_lock_back);
        mMore = (RelativeLayout) findViewById(R.id.app_lock_more);
        mDone = (Button) findViewById(R.id.app_lock_done);
        mHead = (RelativeLayout) findViewById(R.id.app_lock_head);
        mNum = (TextView) findViewById(R.id.app_lock_num);
        mWithNumLayout = (LinearLayout) findViewById(R.id.text_tip_with_num_layout);
        mWithoutNumLayout = (LinearLayout) findViewById(R.id.text_tip_without_num_layout);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mDone.setOnClickListener(this);
        // Clears both lists so the selection comes only from the preference and the first-use rule
        // below.
        mSelectPkgs.clear();
        mSelectApps.clear();

        if (mOldPkgs != null && mOldPkgs != "") {
            // String.split drops trailing empty strings, so "a/B;c/D;" gives two entries, not
            // three.
            String[] result = mOldPkgs.split(";");
            mSelectPkgs.addAll(Arrays.asList(result));
            // convert to ComponentName
            for (int i = 0; i < mSelectPkgs.size(); i++) {
                // unflattenFromString returns null for an entry without "/", and such entries are
                // skipped.
                ComponentName cn = ComponentName.unflattenFromString(mSelectPkgs.get(i));
                if (cn != null) {
                    mSelectApps.add(cn);
                }
            }
        }
        // Copies the model's list so sorting reorders only this screen's list.
        mApps = new ArrayList<AppInfo>(mModel.mBgAllAppsList.data);
        int count = 0;
        if (mApps.size() > 0) {
            for (int i = 0; i < mApps.size(); i++) {
                String pkgName = mApps.get(i).componentName.getPackageName();
                // Counts every app whose package name contains one of these fixed substrings. An
                // app with several activities in the list is counted once per activity. The count
                // is shown in mNum as the number of apps suggested for protection.
                if (pkgName.contains("sms")
                        || pkgName.contains("photo")
                        || pkgName.contains("camera")
                        || pkgName.contains("gallery")
                        || pkgName.contains("messages")
                        || pkgName.contains("email")
                        || pkgName.contains("com.facebook.katana")
                        || pkgName.contains("com.instagram.android")
                        || pkgName.contains("com.whatsapp")
                        || pkgName.contains("com.facebook.orca")
                        || pkgName.contains("com.snapchat.android")
                        || pkgName.contains("com.tencent.mm")
                        || pkgName.contains("com.tencent.mobileqq")
                        || pkgName.contains("com.sina.weibo")) {
                    count += 1;
                    // Preselects a matching app only while the first-use flag is still true and
                    // nothing was saved before. The contains check stops the same component from
                    // being added twice.
                    if (LauncherPrefs.getBooleanCustomDefault(this, "pref_first_use_app_lock", true)
                            && (TextUtils.isEmpty(mOldPkgs)
                            && !mSelectApps.contains(mApps.get(i).componentName))) {
                        mSelectApps.add(mApps.get(i).componentName);
                    }
                }
            }
            // Cleared only when the app list is non-empty, so an empty model leaves preselection
            // pending for the next visit.
            LauncherPrefs.putBoolean(this, "pref_first_use_app_lock", false);
        }
        mNum.setText(count + "");
        // sort the list of installed applications
        Collections.sort(mApps, new Comparator<AppInfo>() {
            public final int compare(AppInfo a, AppInfo b) {
                boolean aSelected = false, bSelected = false;
                if (a != null && b != null) {
                    Collator collator = Collator.getInstance();
                    String firstLetterA;
                    String firstLetterB;
                    if (mSelectApps != null && !mSelectApps.isEmpty()) {
                        // Selection state is worked out only when something is selected; otherwise
                        // ordering depends on labels alone.
                        aSelected = mSelectApps.indexOf(a.componentName) > -1;
                        bSelected = mSelectApps.indexOf(b.componentName) > -1;
                    }
                    // Selected apps come first. For example, a selected app against an unselected
                    // one returns -1 whatever their labels are.
                    if (aSelected && !bSelected) {
                        return -1;
                    } else if (bSelected && !aSelected) {
                        return 1;
                    } else {
                        String labela = (a.title != null) ? a.title.toString().trim() : "";
                        if (labela.length() == 0) {
                            firstLetterA = "";
                        } else if (!labela.substring(0, 1).matches("[a-zA-Z]+")) {
                            firstLetterA = WordLocaleUtils.getIntance().getFirstLetter(labela);
                        } else {
                            firstLetterA = labela;
                        }
                        String labelb = (b.title != null) ? b.title.toString().trim() : "";
                        if (labelb.length() == 0) {
                            firstLetterB = "";
                        } else if (!labelb.substring(0, 1).matches("[a-zA-Z]+")) {
                            firstLetterB = WordLocaleUtils.getIntance().getFirstLetter(labelb);
                        } else {
                            firstLetterB = labelb;
                        }
                        // Uses the default locale's Collator, which orders letters by that
                        // locale's rules rather than by raw char codes.
                        int isSameStarWith = collator.compare(firstLetterA, firstLetterB);
                        // When the label keys are equal, ComponentName order breaks the tie, so no
                        // two different apps compare as equal.
                        return isSameStarWith == 0 ? a.componentName.compareTo(b.componentName) : isSameStarWith;
                    }
                } else {
                    // Null entries compare as equal to anything.
                    return 0;
                }
            }
        });
        mListView.setAdapter(new SelectorAdapter());
    }

    /**
     * Releases the lists and drawable once the activity ends. onStop runs before this, so the
     * selection is already saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mSelectApps.clear();
        mSelectApps = null;
        mDefaultDrawable = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the pattern on every resume, so coming back from the pattern chooser updates the
     * layout at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPwd = SettingData.getAppLockUnlockPattern(this);
        if (TextUtils.isEmpty(mPwd)) {
            // No pattern yet: the "more" menu is hidden, and the protect button and the tip that
            // includes the app count are shown.
            mMore.setVisibility(View.INVISIBLE);
            if (mButtonLayout != null) {
                mButtonLayout.setVisibility(View.VISIBLE);
            }
            mWithNumLayout.setVisibility(View.VISIBLE);
            mWithoutNumLayout.setVisibility(View.INVISIBLE);
        } else {
            // A pattern exists: the protect button is hidden, so back presses leave normally, and
            // the menu is offered instead.
            mMore.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
            mWithNumLayout.setVisibility(View.INVISIBLE);
            mWithoutNumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the selection every time the screen is hidden, not only when it closes, so a kill
     * after this point keeps the choice.
     */
    @Override
    protected void onStop() {
        ArrayList<ComponentName> selectApps = mSelectApps;
        StringBuffer stringBuffer = new StringBuffer();
        if (selectApps != null) {
            for (ComponentName cn : selectApps) {
                if (cn != null) {
                    // Each non-null component is flattened and followed by ";". Two apps give
                    // "p1/C1;p2/C2;", and onCreate's split reads it back.
                    stringBuffer.append(cn.flattenToString());
                    stringBuffer.append(";");
                }
            }
        }
        String mSelectedApps = stringBuffer.toString();
        // An empty selection writes "". The next onCreate then treats it as nothing saved, but the
        // first-use flag is already false, so no apps are preselected again.
        LauncherPrefs.putString(LauncherApplication.getContext(), "pref_app_lock_selected_apps", mSelectedApps);
        super.onStop();
    }

    /**
     * Adapter over mApps that shows each app's icon, label and whether it is in mSelectApps.
     */
    class SelectorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero rows after onDestroy has set mApps to null.
            return mApps != null ? mApps.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (mApps != null) {
                return mApps.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, which holds because the list is not
            // reordered after the adapter is attached.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows. It inflates with no parent, so the item layout's root layout
            // parameters are not applied.
            if (convertView == null) convertView = getLayoutInflater().inflate(R.layout.app_lock_list_item, null, false);
            // Returns the row unfilled if the list has already been released.
            if (mApps == null) return convertView;
            AppInfo app = mApps.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.mark);
            TextView text = (TextView) convertView.findViewById(R.id.appName);
            text.setText(app.title);
            // A missing or recycled bitmap cannot be drawn, so the launcher's default activity
            // icon is shown instead.
            if (app.iconBitmap != null && !app.iconBitmap.isRecycled()) {
                icon.setImageBitmap(app.iconBitmap);
            } else {
                icon.setImageDrawable(mDefaultDrawable);
            }
            // Sets the checkbox from the shared selection on every bind, because a recycled row
            // may still show another app's state.
            checkBox.setChecked(mSelectApps != null ? mSelectApps.contains(app.componentName) : false);
            // The tag gives ItemClick the AppInfo for the tapped row.
            convertView.setTag(app);
            return convertView;
        }
    }
}
