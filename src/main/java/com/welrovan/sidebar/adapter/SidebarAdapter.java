/*
 * Builds the sidebar's RecyclerView rows: five fixed tool rows (edit header, tool grid, memory
 * clean, battery, storage), then either a single config row or a news section made of a loading
 * head, one row per NewsItem, a Taboola row, a "more news" row and the config row. getItemCount
 * and getItemViewType map positions to view types 0–9. onCreateViewHolder inflates a holder per
 * type, and onBindViewHolder wires clicks and visibility. The visibility flags come from MMKV when
 * the adapter is built ("sidebar_pref", plus default-store keys for settings and more-news), and
 * the tool rows re-read their "show…" keys on every bind. The loading flag and news list are
 * pushed in by setters and take effect on the next bind.
 */
package com.welrovan.sidebar.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.app.base.utils.HourDiffUtils;

import com.battery.battery.BatteryActivity;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.BatteryHolder;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.ChooseAppsActivity;
import com.welrovan.sidebar.NewsItem;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.StorageHolder;
import com.welrovan.sidebar.StorageManageActivity;
import com.welrovan.sidebar.holder.BottomConfigHolder;
import com.welrovan.sidebar.holder.MemoryCleanHolder;
import com.welrovan.sidebar.holder.MoreViewHolder;
import com.welrovan.sidebar.holder.NewsItemHolder;
import com.welrovan.sidebar.holder.NewsLoadingHolder;
import com.welrovan.sidebar.holder.TaboolaHolder;
import com.welrovan.sidebar.holder.ToolHeadHolder;
import com.welrovan.sidebar.holder.ToolListHolder;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.theme.store.RippleView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * Holds one shared rotation animator for the news-head spinner and overwrites imageUrl on every
 * news bind, so one adapter instance drives one list.
 */
public class SidebarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so a small-screen result from any instance stays true for all later instances;
     * nothing here sets it back to false.
     */
    public static boolean smallScreen = false;
    /**
     * Read on bind by the news head (spinner versus title) and by the "more" row (hidden while
     * true).
     */
    boolean loading = false;
    /**
     * Decides between the 6-row layout and the full news layout, and gates creation of news
     * holders in onCreateViewHolder.
     */
    boolean showNews = true;
    boolean showSettings = true;
    boolean showMoreNews = true;
    Context context;
    LayoutInflater inflater;
    List<BubbleTextView> bubbleViews;
    ToolsAdapter toolAdapter;
    /**
     * Created lazily on the first bind of the news head and reused afterwards; see startRotation.
     */
    ObjectAnimator rotateAnimator;
    /**
     * Lowercase country code used only to pick the hour offset applied to news times; any code not
     * listed gets offset 0.
     */
    String country;
    String imageUrl;
    private ViewGroup parentView;
    private List<NewsItem> newsItems;
    private SharedPreferences prefs;


    public SidebarAdapter(Context context, ToolsAdapter toolsAdapter, AdapterCallback callback,
                          List<NewsItem> newsItems, List<BubbleTextView> bubbleViews, String country
            , boolean showNews) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.toolAdapter = toolsAdapter;
        this.bubbleViews = bubbleViews;
        this.newsItems = newsItems;
        this.country = country;
        this.showNews = showNews;
        // Both flags default to true when the key has never been written.
        MMKV mmkv = MMKV.defaultMMKV();
        showSettings = mmkv.getBoolean("sidebar_show_setting", true);
        showMoreNews = mmkv.getBoolean("sidebar_show_more_news", true);
        prefs = MMKV.mmkvWithID("sidebar_pref");
        // The stored "load_news" value replaces the showNews constructor argument, so the
        // preference written by SidebarToggleListener decides the initial layout.
        this.showNews = prefs.getBoolean("load_news", true);
        // Computes the physical diagonal in inches: pixel diagonal divided by densityDpi.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double widthSquared = Math.pow(display.getWidth(), 2);
        double heightSquared = Math.pow(display.getHeight(), 2);
        int densityDpi = dm.densityDpi;
        double diagonal = Math.sqrt(widthSquared + heightSquared);
        // Worked example: 480x800 at 240 dpi gives sqrt(230400+640000) ≈ 932.9 px, and 932.9/240 ≈
        // 3.89 in, which is below 4.1, so smallScreen is set. 720x1280 at 320 dpi gives ≈ 4.59 in
        // and leaves it unchanged.
        diagonal = (float) diagonal / densityDpi;
        if (diagonal < 4.1f) {
            smallScreen = true;
        }
    }

    /**
     * Only stores the flag; the caller must notify the adapter for the spinner and the "more" row
     * to update.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setParentView(View parent) {
        this.parentView = (ViewGroup) parent;
    }

    /**
     * Changing the list also changes getItemCount; nothing is notified here, so the caller must
     * refresh the adapter afterwards.
     */
    public void setNewsItems(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    public void setShowNews(boolean showNews) {
        this.showNews = showNews;
    }

    @Override
    public int getItemCount() {
        // With news, the count is the items plus nine: five tool rows, the news head, Taboola,
        // more and config. With 10 items that gives 19 rows, with news at 6–15, Taboola at 16,
        // more at 17 and config at 18. With an empty list it is 9. Without news it is 6: five tool
        // rows plus config at position 5.
        return showNews ? (newsItems.size() + 6 + 1 + 1 + 1) : 6;
    }

    /**
     * With news on: the news head at 5, the news rows from 6, the Taboola row at count-3, "more"
     * at count-2 and the config row last.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else if (position == 3) {
            return 3;
        } else if (position == 4) {
            return 4;
        }
        // With news off, position 5 is the only row left, so it becomes the config row.
        if (!showNews) {
            return 8;
        }
        if (position == 5) {
            return 5;
        } else if (position == getItemCount() - 1) {
            return 8;
        } else if (position == getItemCount() - 2) {
            return 7;
        } else if (position == getItemCount() - 3) {
            return 9;
        } else {
            return 6;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which getItemViewType assigned from the position.
        if (holder.getItemViewType() == 0) {
            ((ToolHeadHolder) holder).editView.setOnRippleCompleteListener(new RippleView.RippleListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent();
                    intent.setClass(context, ChooseAppsActivity.class);
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "sidebar_click_edit");
                }
            });
        } else if (holder.getItemViewType() == 1) {
            // A new 5-column GridLayoutManager is attached on every bind, and the shared
            // toolAdapter supplies the cells.
            ToolListHolder toolListHolder = (ToolListHolder) holder;
            toolListHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            toolListHolder.recyclerView.setAdapter(toolAdapter);
        } else if (holder.getItemViewType() == 2) {
            // Rows 2–4 are always present and only hidden through setItemVisible. Their "show…"
            // keys are flipped by SidebarToggleListener and read again each time the row binds.
            boolean showMemoryClean = prefs.getBoolean("showMemoryClean", true);
            MemoryCleanHolder cleanHolder = (MemoryCleanHolder) holder;
            if (showMemoryClean) {
                cleanHolder.setItemVisible(true);
                cleanHolder.getCleanToolView().refresh();
            } else {
                cleanHolder.setItemVisible(false);
            }
        } else if (holder.getItemViewType() == 3) {
            boolean showBatteryManage = prefs.getBoolean("showBatteryManage", true);
            BatteryHolder batteryHolder = (BatteryHolder) holder;
            if (showBatteryManage) {
                batteryHolder.setItemVisible(true);
                batteryHolder.getBatteryTool().refresh();
                batteryHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "sidebar_click_battery");
                        try {
                            // If BatteryActivity cannot start, the system battery usage screen
                            // opens instead; an exception from that fallback is not caught.
                            BatteryActivity.start(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                            context.startActivity(intent);
                            e.printStackTrace();
                        }

                        MobclickAgent.onEvent(context, "new_click_sidebar_battery");
                    }
                });
            } else {
                batteryHolder.setItemVisible(false);
            }
        } else if (holder.getItemViewType() == 4) {
            boolean showStorageManage = prefs.getBoolean("showStorageManage", true);
            StorageHolder storageHolder = (StorageHolder) holder;
            if (showStorageManage) {
                storageHolder.setItemVisible(true);
                storageHolder.getStorageTool().refresh();
                storageHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, StorageManageActivity.class);
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "sidebar_click_storage");
                        MobclickAgent.onEvent(context, "new_click_sidebar_storage");
                    }
                });
            } else {
                storageHolder.setItemVisible(false);
            }
        } else {
            // News off: only position 5 reaches this block, and it is always a BottomConfigHolder.
            if (!showNews) {
                if (holder instanceof BottomConfigHolder) {
                    if (showSettings) {
                        final BottomConfigHolder configHolder = ((BottomConfigHolder) holder);
                        configHolder.configLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, SiderBarConfigActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        // On screens that are not small, the top margin depends on the background
                        // style: style 1 gets the switcher_margin dimension plus 20 px, styles 3
                        // and 4 get a fixed 40 px, and any other style gets the dimension alone.
                        // On small screens the inflated margins are left untouched.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) configHolder.configLayout.getLayoutParams();
                        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
                        int margin = (int) context.getResources().getDimension(R.dimen.switcher_margin);
                        if (!smallScreen) {
                            if (backgroundStyle == 1) {
                                margin += 20;
                                layoutParams.setMargins(0, margin, 0, 0);
                            } else if (backgroundStyle == 3 || backgroundStyle == 4) {
                                layoutParams.setMargins(0, 40, 0, 0);
                            } else {
                                layoutParams.setMargins(0, margin, 0, 0);
                            }
                        }
                        // The divider is hidden in this layout but shown in the news layout at the
                        // bottom of this method.
                        configHolder.dividerView.setVisibility(View.GONE);
                    } else {
                        ((BottomConfigHolder) holder).configLayout.setVisibility(View.GONE);
                    }
                }
                // Returning here keeps the news-type branches below from running when news is off.
                return;
            }
            if (holder.getItemViewType() == 5) {
                // bind news head holder
                try {
                    // The animator is built for the first head holder bound and keeps targeting
                    // that holder's loadImage.
                    if (rotateAnimator == null) {
                        startRotation((NewsLoadingHolder) holder);
                    }
                    // Start is guarded so that rebinding while loading does not restart the
                    // rotation from 0°. When loading ends, the animator is cancelled, which hides
                    // the image through its listener, and the title is shown.
                    if (loading) {
                        if (!rotateAnimator.isStarted() && !rotateAnimator.isRunning()) {
                            rotateAnimator.start();
                        }
                    } else {
                        if (rotateAnimator.isStarted() || rotateAnimator.isRunning()) {
                            rotateAnimator.cancel();
                        }
                        ((NewsLoadingHolder) holder).loadImage.setVisibility(View.GONE);
                        ((NewsLoadingHolder) holder).title.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ((NewsLoadingHolder) holder).loadImage.setVisibility(View.GONE);
                    // Any failure, such as a holder of another class, falls back to hiding the
                    // spinner image.
                    e.printStackTrace();
                }
            } else if (holder.getItemViewType() == 6) {
                // bind news item holder
                if (newsItems.size() == 0)
                    return;
                // News rows begin at adapter position 6, so position 6 maps to item 0. Negative
                // values are clamped to 0, and an empty list leaves the holder unbound.
                int newsPos = position - 6;
                if (newsPos < 0)
                    newsPos = 0;
                final NewsItem item = newsItems.get(newsPos);
                NewsItemHolder itemHolder = ((NewsItemHolder) holder);
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = item.getUrl();
                        SidebarUtils.openUrl(context, url);
                        MobclickAgent.onEvent(context, "sidebar_click_news");
                    }
                });
                itemHolder.title.setText(item.getTitle());
                itemHolder.source.setText(item.getSource());

                Calendar now = Calendar.getInstance();
                String year = String.valueOf(now.get(Calendar.YEAR));
                String month = String.valueOf(now.get(Calendar.MONTH) + 1);
                String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
                String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
                String minute = String.valueOf(now.get(Calendar.MINUTE));
                // The time string is split on '-', ':' or whitespace, so a "year-month-day
                // hour:minute…" string puts the day in temp[2] and the hour in temp[3]. Fewer
                // fields, or non-numeric ones, make the indexing or parseInt below throw.
                String[] temp = item.getTime().split("-|:|\\s");
                // Hours subtracted from the device's current hour to compare with the item's hour.
                // The value depends on the country: gb and unlisted codes get 0, us gets -6, cn
                // gets 8, and so on.
                int diffHour = 0;
                if (TextUtils.equals(country, "us")) {
                    diffHour = -6;
                } else if (TextUtils.equals(country, "gb")) {
                } else if (TextUtils.equals(country, "it")) {
                    diffHour = 1;
                } else if (TextUtils.equals(country, "au")) {
                    diffHour = 10;
                } else if (TextUtils.equals(country, "de")) {
                    diffHour = 1;
                } else if (TextUtils.equals(country, "in")) {
                    diffHour = 5;
                } else if (TextUtils.equals(country, "cn")) {
                    diffHour = 8;
                }
                CharSequence countFormat = "";
                // The day-of-month is greater than the item's day: the item is treated as
                // yesterday, so 24 is added to bridge midnight. Example: hour 2, offset 0, item
                // hour 22 gives 2+24-22 = 4, which passes ">3" but not ">4", so the label is
                // "three hours ago".
                if (Integer.parseInt(day) > Integer.parseInt(temp[2])) {
                    // Gaps above 5 hours go straight to five_hours_ago. A gap of 1 or less falls
                    // through to one_day_ago.
                    if (((Integer.parseInt(hour) - diffHour + 24) - Integer.parseInt(temp[3])) <= 5) {
                        if (Integer.parseInt(hour) - Integer.parseInt(temp[3]) - diffHour + 24 > 4) {
                            countFormat = this.context.getResources().getText(R.string.four_hours_ago);
                        } else if (Integer.parseInt(hour) - Integer.parseInt(temp[3]) - diffHour + 24 > 3) {
                            countFormat = this.context.getResources().getText(R.string.three_hours_ago);
                        } else if (Integer.parseInt(hour) - Integer.parseInt(temp[3]) - diffHour + 24 > 2) {
                            countFormat = this.context.getResources().getText(R.string.two_hours_ago);
                        } else if (Integer.parseInt(hour) - Integer.parseInt(temp[3]) - diffHour + 24 > 1) {
                            countFormat = this.context.getResources().getText(R.string.one_hours_ago);
                        } else {
                            countFormat = this.context.getResources().getText(R.string.one_day_ago);
                        }
                    } else {
                        countFormat = this.context.getResources().getText(R.string.five_hours_ago);
                    }
                } else {
                    // Same-day (or later-day) item: the gap comes from HourDiffUtils.hoursBetween,
                    // and the first threshold it exceeds (10, 8, 5, 4, 3, 2, 1) picks the label;
                    // otherwise it shows "thirty minutes ago".
                    if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 10) {
                        countFormat = this.context.getResources().getText(R.string.ten_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 8) {
                        countFormat = this.context.getResources().getText(R.string.eight_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 5) {
                        countFormat = this.context.getResources().getText(R.string.five_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 4) {
                        countFormat = this.context.getResources().getText(R.string.four_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 3) {
                        countFormat = this.context.getResources().getText(R.string.three_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 2) {
                        countFormat = this.context.getResources().getText(R.string.two_hours_ago);
                    } else if (HourDiffUtils.hoursBetween(temp[3], Integer.parseInt(hour), diffHour) > 1) {
                        countFormat = this.context.getResources().getText(R.string.one_hours_ago);
                    } else {
                        countFormat = this.context.getResources().getText(R.string.thirty_minutes_ago);
                    }
                }
                itemHolder.time.setText(countFormat);
                // Items without an image URL hide the thumbnail. Items with one load through
                // Picasso, using the loading drawable both as placeholder and on error, scaled to
                // fit.
                imageUrl = item.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    RequestCreator request = Picasso.with(context).load(imageUrl);
                    request.placeholder(R.drawable.news_image_loading);
                    request.fit();
                    request.error(R.drawable.news_image_loading);
                    request.into(itemHolder.thumb, null);
                } else {
                    itemHolder.thumb.setVisibility(View.GONE);
                }
            } else if (holder.getItemViewType() == 7) {
                // With more-news disabled the row is hidden. If settings are also disabled, it
                // stays INVISIBLE at 10 dp with no vertical margins, so it still takes up a small
                // gap at the end of the list.
                if (!showMoreNews) {
                    ((MoreViewHolder) holder).moreView.setVisibility(View.GONE);
                    if (!showMoreNews && !showSettings) {
                        ((MoreViewHolder) holder).moreView.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((MoreViewHolder) holder).moreView.getLayoutParams();
                        layoutParams.height = SidebarUtils.dpToPx(10.0f, context.getResources().getDisplayMetrics());
                        layoutParams.bottomMargin = 0;
                        layoutParams.topMargin = 0;
                        ((MoreViewHolder) holder).moreView.setLayoutParams(layoutParams);
                    }
                    return;
                }
                // Hidden while news is loading and shown, with its click handler, otherwise.
                if (loading) {
                    ((MoreViewHolder) holder).moreView.setVisibility(View.GONE);
                } else {
                    ((MoreViewHolder) holder).moreView.setVisibility(View.VISIBLE);
                    ((MoreViewHolder) holder).moreView.setOnRippleCompleteListener(new RippleView.RippleListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // The country sent is taken from the current locale, not from the
                            // country field. The bundle and page number are stored under keys
                            // prefixed with this app's package name.
                            Intent intent = new Intent("com.lib.launcher.MORE_NEWS_ACTION");
                            Bundle bundle = new Bundle();
                            String country = context.getResources().getConfiguration().locale.getCountry();
                            bundle.putString("country", country.toLowerCase());
                            intent.putExtra(context.getPackageName() + ".country", bundle);
                            intent.putExtra(context.getPackageName() + ".page", 1);
                            // Any exception from startActivity, for example when no activity
                            // handles the action, is ignored, so the tap does nothing.
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } else {
                // In the news layout the config row has zero margins and a visible divider, which
                // is the reverse of the no-news branch above.
                if (holder instanceof BottomConfigHolder) {
                    if (showSettings) {
                        ((BottomConfigHolder) holder).configLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, SiderBarConfigActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BottomConfigHolder) holder).configLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        ((BottomConfigHolder) holder).dividerView.setVisibility(View.VISIBLE);
                    } else {
                        ((BottomConfigHolder) holder).configLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 5, 6, 7 and 9 need showNews. When it is false, holder stays null for them, which
        // getItemViewType avoids because it returns only 0–4 and 8 in that mode.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new ToolHeadHolder(context, inflater.inflate(R.layout.tool_head, parent, false));
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.tool_list, parent, false);
            bubbleViews.size();
            holder = new ToolListHolder(context, view);
        } else if (viewType == 2) {
            holder = new MemoryCleanHolder(context, inflater.
                    inflate(R.layout.memory_clean_viewholder, parent, false));
        } else if (viewType == 3) {
            holder = new BatteryHolder(context, inflater.
                    inflate(R.layout.battery_manage_view, parent, false));
        } else if (viewType == 4) {
            holder = new StorageHolder(context, inflater.
                    inflate(R.layout.storage_manage_view, parent, false));
        } else if (viewType == 5 && showNews) {
            // news head
            holder = new NewsLoadingHolder(context, inflater.
                    inflate(R.layout.news_head, parent, false));
        } else if (viewType == 6 && showNews) {
            // news items
            holder = new NewsItemHolder(context, inflater.
                    inflate(R.layout.sidebar_news_item, parent, false));
        } else if (viewType == 7 && showNews) {
            // news more
            holder = new MoreViewHolder(context, inflater.
                    inflate(R.layout.news_more, parent, false));
        } else if (viewType == 8) {
            //config
            holder = new BottomConfigHolder(context, inflater.
                    inflate(R.layout.siderbar_config_bottom_item, parent, false));
        } else if (viewType == 9 && showNews) {
            View view;
            // If inflating the Taboola layout throws, the fallback layout is inflated instead and
            // still wrapped in a TaboolaHolder.
            try {
                //Taboola
                view = inflater.
                        inflate(R.layout.sidebar_taboola_item, parent, false);
            } catch (Exception e) {
                view = inflater.
                        inflate(R.layout.sidebar_taboola_item_fail, parent, false);
            }
            holder = new TaboolaHolder(view);
        }
        return holder;
    }

    /**
     * Builds the animator once: 0°→360° in 500 ms, repeated indefinitely and linear, so the
     * spinner turns at a steady speed. The listener shows the image when the animation starts and
     * hides it on end or cancel, which is how onBindViewHolder's cancel hides the spinner.
     */
    private void startRotation(final NewsLoadingHolder holder) {

        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(holder.loadImage, "rotation", 0f, 360f);
            rotateAnimator.setDuration(500);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    holder.loadImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.loadImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    holder.loadImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

}
