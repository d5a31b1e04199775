/*
 * Builds a launcher search bar whose look comes from stored settings, and routes taps to search,
 * voice, the calendar or the app drawer. onFinishInflate swaps in the default QSB view, looks up
 * its children, makes this class their click and long-click handler, and applies the style through
 * setSearchStyle. The shape setting picks one of three containers: a plain bar (0 to 2), a date
 * bar (3 or 4) whose text updateTime fills, or a borderless bar (5). While attached, two receivers
 * re-apply the style on "search_style_action" and refresh the date on date, time or time zone
 * changes; the isRegister flags pair each register with its unregister.
 */
package com.p.launcher.widget.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import prefs.custom.store.SettingData;

import com.welrovan.plauncher.R;
import com.p.launcher.Launcher;
import com.p.launcher.Utilities;
import com.p.launcher.qsb.QsbWidgetHostView;
import com.p.launcher.setting.SearchDrawable;
import com.p.launcher.util.UIUtils;

import java.util.Calendar;

public class SearchWidgetView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private View mPixelBg;
    private View mPixelContent;
    private View mPixelDate;
    private View mSearchContent;
    private View mSearchLogo;
    private ImageView mSearchVoice;
    private View mSearchNoBgContent;
    private ImageView mSearchNoBgLogo;
    private ImageView mSearchNoBgVoice;
    private ImageView mSearchNoBgBox;
    private TextView mDay;
    private TextView mYear;

    private SearchDrawable mDrawable;
    private int mColor;
    /**
     * Shape, colour and logo are read from settings in setSearchStyle and shared with
     * resetDrawable, updateTime and the shape-specific branches.
     */
    private int mShape;
    private int mLogo;
    /**
     * Resource ids from the pref_search_logo and pref_mic_logo arrays, filled in onFinishInflate
     * and indexed by mLogo, so the plain and date branches assume the logo setting is a valid
     * index into both.
     */
    private int[] mLogoIds;
    private int[] mVoiceIds;

    public SearchWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Re-runs setSearchStyle with the receiving context, so a settings change takes effect without
     * re-inflating the view.
     */
    private BroadcastReceiver mSearchStyleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "search_style_action")) {
                setSearchStyle(context);
            }
        }
    };

    /**
     * Turns an array resource of references into plain ids; an entry that is not a resource
     * reference becomes 0. The TypedArray is recycled before returning, so only the copied ints
     * outlive the call.
     */
    private int[] getIds(int resId) {
        TypedArray typedArray = getResources().obtainTypedArray(resId);
        int len = typedArray.length();
        int[] ids = new int[len];
        for (int i = 0; i < len; i ++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    private void resetDrawable(Context context) {
        // Logos 0, 2 and 4 get no tint; for the others the logo and voice drawables are loaded and
        // given a light grey tint.
        if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
            return;
        }
        int logoId;
        // Example: logo 6 with shape 1 loads search_logo_small, while logo 6 with shape 3 loads
        // mLogoIds[6].
        if (mLogo == 6 && mShape != 3 && mShape != 4) {
            logoId = R.drawable.search_logo_small;
        } else {
            logoId = mLogoIds[mLogo];
        }

        Drawable logo   = ContextCompat.getDrawable(context, logoId);
        Drawable voice  = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
        tintDrawable(logo, 0xFFBDBDBD);
        tintDrawable(voice, 0xFFBDBDBD);
    }

    private void setSearchStyle(Context context) {
        // Returns while the child views are not yet looked up, so a style broadcast before
        // onFinishInflate has no effect.
        if (mSearchContent == null) {
            return;
        }
        mShape  = SettingData.getIntCustomDefault(context, "ui_desktop_search_bar_background", 1);
        mColor  = SettingData.getIntCustomDefault(context, "ui_desktop_search_bar_color",
                getResources().getColor(R.color.search_bar_default_color));
        mLogo   = SettingData.getIntCustomDefault(context, "ui_desktop_search_bar_logo", 0);
        mDrawable = new SearchDrawable(context, mShape, mColor, mLogo);
        // Hiding all three containers first leaves exactly one visible for shapes 0 to 5 and none
        // for any other stored value.
        mSearchContent.setVisibility(View.GONE);
        mPixelContent.setVisibility(View.GONE);
        mSearchNoBgContent.setVisibility(View.GONE);
        if (mShape == 0 || mShape == 1 || mShape == 2) {
            resetDrawable(context);
            mSearchContent.setVisibility(View.VISIBLE);
            mSearchContent.setBackground(mDrawable);
            // Logo 6 uses the small search logo on the plain bar instead of its entry in mLogoIds.
            if (mLogo == 6) {
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, R.drawable.search_logo_small));
            } else {
                mSearchLogo.setBackground(ContextCompat.getDrawable(context, mLogoIds[mLogo]));
            }
            mSearchVoice.setImageResource(mVoiceIds[mLogo]);
        } else if (mShape == 3 || mShape == 4) {
            if (mShape == 3) {
                ViewGroup.LayoutParams layoutParams = mPixelBg.getLayoutParams();
                // Example: logo 3 gives a 100 dp wide background and logo 1 or 6 gives 80 dp; the
                // height is 50 dp either way. Only shape 3 resizes, so shape 4 keeps whatever size
                // the layout params already hold.
                int left = mLogo >= 2 && mLogo <= 5 ? 100 : 80;
                layoutParams.width = Utilities.pxFromDp(left, getResources().getDisplayMetrics());
                layoutParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
                mPixelBg.setLayoutParams(layoutParams);
            }
            resetDrawable(context);
            mPixelContent.setVisibility(View.VISIBLE);
            mPixelBg.setBackground(mDrawable);
            // Fills the date text at once, so it shows without waiting for a time broadcast.
            updateTime();
        } else if (mShape == 5) {
            // A logo value beyond either array skips the image updates, leaving the previous
            // images, but the container is still shown.
            if (mLogo < mLogoIds.length && mLogo < mVoiceIds.length) {
                Drawable logo  = ContextCompat.getDrawable(context, mLogoIds[mLogo]);
                Drawable voice = ContextCompat.getDrawable(context, mVoiceIds[mLogo]);
                Drawable box;
                // Logos 0, 2 and 4 keep their own colours and use the coloured box; every other
                // logo, and its box, is tinted with the colour setting.
                if (mLogo == 0 || mLogo == 2 || mLogo == 4) {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_color_box);
                    mSearchNoBgLogo.setBackground(logo);
                    mSearchNoBgVoice.setBackground(voice);
                    mSearchNoBgBox.setBackground(box);
                } else {
                    box = ContextCompat.getDrawable(context, R.drawable.search_no_bg_box);
                    mSearchNoBgLogo.setBackground(tintDrawable(logo, mColor));
                    mSearchNoBgVoice.setBackground(tintDrawable(voice, mColor));
                    mSearchNoBgBox.setBackground(tintDrawable(box, mColor));
                }
            }
            mSearchNoBgContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps through DrawableCompat so the tint also applies on older platform versions; the
     * returned wrapper is what must be set on the view.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, color);
        return wrap;
    }

    private void updateTime() {
        if (mDay == null) {
            return;
        }
        String day = null;
        String year = null;
        // Calendar months are 0-based, hence the +1 here and the -1 when indexing; DAY_OF_WEEK
        // runs 1 (Sunday) to 7, so w-1 indexes a seven-entry array. Example: a Tuesday (w = 3) in
        // March (m = 3) picks weeks[2] and months[2].
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int w = c.get(Calendar.DAY_OF_WEEK);
        // Shape 3 writes month names and full weekdays, shape 4 short forms; for any other shape
        // day and year stay null and both views show empty text.
        if (mShape == 3) {
            String[] weeks  = getResources().getStringArray(R.array.weeks);
            String[] months = getResources().getStringArray(R.array.months);
            day = String.format(getResources().getString(R.string.month_and_day), months[m - 1], d);
            year = String.format(getResources().getString(R.string.week_and_year), weeks[w-1], y);
        } else if (mShape == 4) {
            String[] weeks  = getResources().getStringArray(R.array.first_weeks);
            String[] months = getResources().getStringArray(R.array.short_months);
            day = String.format(getResources().getString(R.string.week_and_day), weeks[w-1], d);
            year = String.format(getResources().getString(R.string.year_and_month), y, months[m-1]);
        }
        mDay.setText(day);
        mYear.setText(year);
    }

    @Override
    public void onClick(View v) {
        // Taps on the plain bar, the date bar's background or the borderless logo start a search
        // with an empty query.
        if (v.getId() == R.id.search_content || v.getId() == R.id.search_g || v.getId() == R.id.search_no_bg_logo) {
            Launcher launcher = Launcher.getLauncher(v.getContext());
            launcher.startSearch("", false, null, true);
        } else if (v.getId() == R.id.voice_button || v.getId() == R.id.search_no_bg_voice || v.getId() == R.id.search_no_bg_voice) {
            Launcher launcher = Launcher.getLauncher(v.getContext());
            launcher.startVoice();
        } else if (v.getId() == R.id.search_date) {
            // Opening the calendar is guarded so a device with no matching activity logs the
            // exception instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.search_no_bg_box) {
            Launcher launcher = Launcher.getLauncher(v.getContext());
            // The borderless bar's box opens the app drawer instead of a search.
            launcher.showAppsView(true ,true ,false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each receiver is unregistered only if its flag says it was registered, and the flag is
        // cleared only after success, so a failed unregister leaves it set.
        if (isRegisterSearchBR && mSearchStyleReceiver != null) {
            try {
                getContext().unregisterReceiver(mSearchStyleReceiver);
                isRegisterSearchBR = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isRegisterTimerBR && mTimeReceiver != null) {
            try {
                getContext().unregisterReceiver(mTimeReceiver);
                isRegisterTimerBR = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow, keeping each receiver
     * registered at most once.
     */
    private boolean isRegisterSearchBR;
    private boolean isRegisterTimerBR;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drops any children declared in XML; the default QSB view added at the end becomes the
        // only child.
        removeAllViews();
        View view = QsbWidgetHostView.getDefaultView(this);

        // The id arrays and view lookups must come before setSearchStyle, which indexes mLogoIds
        // and returns early while mSearchContent is null.
        mLogoIds = getIds(R.array.pref_search_logo);
        mVoiceIds = getIds(R.array.pref_mic_logo);
        mSearchContent = view.findViewById(R.id.search_content);
        mSearchLogo = view.findViewById(com.umeng.umcrash.R.id.search_button);
        mSearchVoice = view.findViewById(R.id.voice_button);
        mPixelContent = view.findViewById(R.id.search_g_content);
        mPixelBg = view.findViewById(R.id.search_g);
        mPixelDate = view.findViewById(R.id.search_date);
        mDay  = view.findViewById(R.id.month_day);
        mYear = view.findViewById(R.id.year_week);
        mSearchNoBgContent = view.findViewById(R.id.search_no_bg_content);
        mSearchNoBgLogo    = view.findViewById(R.id.search_no_bg_logo);
        mSearchNoBgVoice   = view.findViewById(R.id.search_no_bg_voice);
        mSearchNoBgBox     = view.findViewById(R.id.search_no_bg_box);
        mSearchContent.setOnClickListener(this);
        mSearchContent.setOnLongClickListener(this);
        mSearchVoice.setOnClickListener(this);
        mPixelContent.setOnLongClickListener(this);
        mPixelBg.setOnLongClickListener(this);
        mPixelBg.setOnClickListener(this);
        mPixelDate.setOnClickListener(this);
        mPixelDate.setOnLongClickListener(this);
        mSearchNoBgContent.setOnLongClickListener(this);
        mSearchNoBgLogo.setOnClickListener(this);
        mSearchNoBgVoice.setOnClickListener(this);
        mSearchNoBgBox.setOnClickListener(this);
        // The style is applied before the view is added, so it appears already styled.
        setSearchStyle(getContext());
        addView(view);
    }

    /**
     * The receivers are registered while the view is attached, so a view attached again after
     * onDetachedFromWindow hears the broadcasts again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register search style receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_style_action");
        try {
            // The flag prevents a second registration if the view is attached again before it
            // is detached.
            if (!isRegisterSearchBR) {
                getContext().registerReceiver(mSearchStyleReceiver, filter);
                isRegisterSearchBR = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pixel: registered whatever the shape, since the style broadcast may switch to a date
        // shape later
        IntentFilter timeIntent = new IntentFilter();
        timeIntent.addAction(Intent.ACTION_DATE_CHANGED);
        timeIntent.addAction(Intent.ACTION_TIME_CHANGED);
        timeIntent.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        try {
            // Unlike the style receiver, a failed registration here is ignored without logging.
            if (!isRegisterTimerBR) {
                getContext().registerReceiver(mTimeReceiver, timeIntent);
                isRegisterTimerBR = true;
            }
        } catch (Exception e) {}
    }

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for every shape, so the setting is read here: only shapes
            // 3 and 4 show the date.
            int shape = SettingData.getIntCustomDefault(getContext(), "ui_desktop_search_bar_background", 1);
            if (shape == 3 || shape == 4) {
                updateTime();
            }
        }
    };

    @Override
    public boolean onLongClick(View v) {
        Launcher launcher = Launcher.getLauncher(v.getContext());
        boolean desktopLocked = SettingData.getBooleanCustomDefault(launcher,
                "ui_desktop_lock_desktop", false);
        if (desktopLocked) {
            UIUtils.showDesktopLockDialog(launcher, launcher.isAlreadyOpenLockDialog);
            return false;
        }

        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return true;
    }
}
