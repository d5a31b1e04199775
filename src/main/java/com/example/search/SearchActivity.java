/*
 * Runs a search screen that shows configurable cards (recent apps, hot words, top sites, news, a
 * daily sentence and card management) and, as the user types, ranks installed apps by how their
 * titles or pinyin match the query. onCreate wires every view and builds cardViews in a fixed
 * order; the positions in that list are the numbers stored in the card config strings. It then
 * either requests storage permission or starts loadData. Each loader first tries a cached text
 * file and falls back to an HTTP request whose callback fills the shared lists and adapters. The
 * state field is changed by clicks, typing and back presses, and updateState applies it to the
 * views.
 */
package com.example.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.adapter.HotWordAdapter;
import com.example.search.adapter.NewsAdapter;
import com.example.search.adapter.RecentAppsAdapter;
import com.example.search.adapter.SearchResultAdapter;
import com.example.search.adapter.TopSitesAdapter;
import com.example.search.model.HotWordInfo;
import com.example.search.model.NewsInfo;
import com.example.search.model.SentenceInfo;
import com.example.search.model.SiteInfo;
import com.example.search.utils.CubicBezierInterpolator;
import com.example.search.utils.SearchFileUtil;
import com.example.search.utils.FullyGridLayoutManager;
import lib.network.http.client.core.HttpManager;
import com.example.search.utils.ThreadUtil;
import com.example.search.view.ObservableNestedScrollView;
import com.example.search.view.OverScrollRecyclerView;
import com.welrovan.theme.store.RippleView;
import com.welrovan.plauncher.R;
import com.umeng.analytics.MobclickAgent;
import com.p.launcher.AppInfo;
import com.p.launcher.LauncherApplication;
import com.p.launcher.Utilities;

import core.launcher.PinyinConverter;
import core.system.permission.PermissionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is its own click, text-change, permission-result and ripple-click listener, so one
 * instance handles events from many views, told apart by view id.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ActivityCompat.OnRequestPermissionsResultCallback, RippleView.OnRippleClickListener {
    /**
     * Read from the "extra_with_news" intent extra. When it is false, the news card defaults to
     * hidden, but only while no config for that card has been saved.
     */
    private boolean withNews = true;
    private RadioGroup radioGroup;
    private View view;//弹出搜索引擎的view
    private RippleView rippleViewGroup;
    private CheckBox cb_open_notify;
    ImageView top_search_style;

    /**
     * This handle is reassigned. onCreate points it at "card", then selectEngine and performSearch
     * point it at "engine_style", so loadSentence reads "downTime" from whichever file was
     * assigned last.
     */
    SharedPreferences sharedPreferences;
    private RecyclerView rv_news;
    NewsAdapter newsAdapter;

    /**
     * Splits the lowercased query on runs of whitespace or Java space characters. The '|' inside
     * the brackets is a literal, so it also acts as a separator.
     */
    private static final Pattern SPACE_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");//进行字符串的搜索

    private static final String TAG = SearchActivity.class.getSimpleName();

    private boolean nightMode = false;//判断是否夜间模式
    LauncherApplication searchApplication;//定义SearchApplication对象
    public String currentTime;//当前时间
    private View viewhelper;//辅助view
    private boolean debug = false;
    TextView textView;
    private TextView tvCardManager;
    /**
     * Card config strings, one per card in cardViews order. "N" shows card N and "N|GONE" hides
     * it, and the order of the entries is the order in which cards are appended to ll_c.
     */
    private ArrayList<String> list = new ArrayList();
    Context context = this;
    /**
     * True only for two specific package names. In that case most cards default to hidden and the
     * window uses translucent system bars.
     */
    private boolean isOsLauncher = false;
    ImageView iv;
    private LinearLayout recents_layout; // 最近使用
    private RecyclerView rv_recents;
    private RecentAppsAdapter recentApps_adapter;
    private RecyclerView rv_recents2;
    private RecentAppsAdapter recentApps_adapter2;
    private View view_more;
    LinearLayout hotwordLayout; // 热词
    /**
     * Whether the overflow grid of recent apps (entries past the eighth) is shown. It is persisted
     * under "recent_app_expand_enable" and restored in onCreate.
     */
    private boolean recentExpanded;

    ImageButton hotwordRefresh;
    ImageView hotwordLoading;
    private OverScrollRecyclerView rv_s;
    private RecyclerView rv_hotword;
    private HotWordAdapter hotWordAdapter;//定义热词适配器
    LinearLayout ll_t; // 热门网站
    private RecyclerView rv_t;
    TopSitesAdapter topSitesAdapter;
    LinearLayout ll_news; // 新闻
    ImageView newsLoading;

    private LinearLayout ll_c;
    private LinearLayout ll_c1;
    private LinearLayout gridView;
    private ImageView imageView;
    EditText editText;
    private FrameLayout frameLayout;//夜间模式
    /**
     * Position in hotWords where the next batch of six shown words starts. It is loaded from
     * "count_hotwords" in onCreate and saved back in onStop, so the rotation continues across
     * launches.
     */
    private int index;//热词起始位置
    private ObjectAnimator hotwordRefreshAnimator;
    ObjectAnimator newsLoadingAnimator;
    ObjectAnimator hotwordLoadingAnimator;
    Bundle bundle;
    private ObservableNestedScrollView scrollView;

    /**
     * HotWordAdapter is built over this exact list, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<HotWordInfo> shownHotWords = new ArrayList<>();// 要显示的热词List
    /**
     * Replaced as a whole by loadHotWords when a cached file is used; refresh_count_hotwords
     * shuffles it in place.
     */
    List<HotWordInfo> hotWords = new ArrayList<>();//热词List
    List<SiteInfo> topSiteList = new ArrayList<>();
    List<NewsInfo> newsList = new ArrayList<>();
    private ConnectivityReceiver connectivityReceiver = null;//检测网络链接
    /**
     * Indexes 0 to 5 hold recents, hot words, top sites, news, the sentence card and card
     * management, in the order added in onCreate.
     */
    private ArrayList<View> cardViews = new ArrayList<>();
    /**
     * Set just before the receiver is registered, so the first connectivity broadcast received
     * does not start a second loadData.
     */
    private boolean firstConnectivityEvent = false;
    /**
     * After any change to this value, call updateState so the views follow it.
     */
    private int state = 1; // 1 主页，2 选择搜索引擎，3 搜索

    /**
     * Every app from LauncherApplication; afterTextChanged searches this list. It stays empty when
     * the application is of another type, so typing then finds nothing.
     */
    private ArrayList<AppInfo> list_apps = new ArrayList<>();

    /**
     * Created in onCreate on the main thread. Each message, whatever it contains, copies the
     * search task's time into the news adapter and redraws the list.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentTime = searchTask.getTime();
            newsAdapter.currentTime = currentTime;
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the hiding of the news spinner to the UI thread. It is static, so callers that hold
     * only the activity can use it.
     */
    static void runOnUi(SearchActivity search) {
        search.runOnUiThread(new HideNewsLoadingTask(search));
    }

    /**
     * Runs the four loaders after a 100 ms delay on this Handler's looper, which is the main
     * thread for the callers here: onCreate, the permission result and the connectivity receiver.
     * Each loader either shows cached data or starts its own request, so calling this again
     * re-checks every cache.
     */
    private void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSentence(SearchActivity.this);
                loadHotWords(SearchActivity.this);
                loadTopSites(SearchActivity.this);
                loadNews(SearchActivity.this);
            }
        }, 100);
    }

    /**
     * Reads the saved engine key (a missing key counts as the default) and checks the matching
     * radio button. An unrecognised key leaves the group's selection unchanged. It also leaves
     * sharedPreferences pointing at "engine_style".
     */
    private void selectEngine() {
        sharedPreferences = getSharedPreferences("engine_style", Context.MODE_PRIVATE);//获取本地保存的搜索引擎
        if (sharedPreferences.getString("engine_style", "google").equals("google")) {
            radioGroup.check(R.id.rb_1);
        } else if (sharedPreferences.getString("engine_style", "google").equals("bing")) {
            radioGroup.check(R.id.rb_2);
        } else if (sharedPreferences.getString("engine_style", "google").equals("yahoo")) {
            radioGroup.check(R.id.rb_3);
        } else if (sharedPreferences.getString("engine_style", "google").equals("yandex")) {
            radioGroup.check(R.id.rb_4);
        } else if (sharedPreferences.getString("engine_style", "google").equals("duckduckgo")) {
            radioGroup.check(R.id.rb_5);
        } else if(sharedPreferences.getString("engine_style", "google").equals("baidu")) {
            radioGroup.check(R.id.rb_6);
        }
    }

    /**
     * Fills shownHotWords with six words starting at index, wrapping past the end. Does nothing
     * while hotWords is empty. If the loading spinner is visible, the spinner is stopped and
     * swapped for the refresh button, and the words are appended without clearing. Otherwise the
     * refresh button spins once and the old batch is cleared.
     */
    final void refresh_count_hotwords() {
        if (hotWords.size() <= 0) {
            return;
        }
        boolean count = true;
        if (hotwordLoading.getVisibility() == View.VISIBLE) {
            hotwordLoadingAnimator.cancel();
            hotwordLoading.setVisibility(View.GONE);
            hotwordRefresh.setVisibility(View.VISIBLE);
        } else {
            hotwordRefreshAnimator.start();
            shownHotWords.clear();
        }
        // Holds the position of the last word added, so that index can move just past it.
        int allhotwords = 0;

        // Example with 10 words and index 7: the loop adds positions 7, 8 and 9, then 0, 1 and 2
        // by modulo, and index ends at 3. The shuffle runs right after the first wrapped word is
        // taken, so positions 1 and 2 come from the shuffled order. An index at or past the end
        // goes straight to the modulo branch, and with fewer than six words the same word can
        // appear twice.
        for (int s2 = 0; s2 < 6; ++s2) {
            if (this.index + s2 < hotWords.size()) {
                this.shownHotWords.add(this.hotWords.get(index + s2));
                allhotwords = this.index + s2;
            } else {
                shownHotWords.add(this.hotWords.get((index + s2) % this.hotWords.size()));
                allhotwords = (index + s2) % this.hotWords.size();
                if (count) {
                    Collections.shuffle(this.hotWords);
                    count=false;
                }
            }

        }
        // The next refresh starts one past the last word shown.
        this.index = allhotwords + 1;
        hotWordAdapter.notifyDataSetChanged();


    }

     /**
      * Uses the cached "OneWord.txt" only when "downTime" equals today's date in yyyy-MM-dd form
      * and the file is not empty. Otherwise it requests a new sentence and hands the cached text
      * to the callback. The default for a missing key never equals today, so a first run always
      * downloads.
      */
     static void loadSentence(SearchActivity searchActivity) {
        String lastDownSentenceDay = searchActivity.sharedPreferences.getString("downTime", "2017-01-01");
        String readSentence = SearchFileUtil.readFile(searchActivity, "OneWord.txt");
        Date date = new Date(System.currentTimeMillis());
        String currentDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
        if (currentDay.equals(lastDownSentenceDay) && !TextUtils.isEmpty(readSentence)) {
            SentenceInfo sentenceInfo = DataParser.parseSentence(readSentence);
            searchActivity.runOnUiThread(new ShowSentenceTask(searchActivity, sentenceInfo));
        } else {
            try {
                HttpManager.request(searchActivity, new SentenceCallback(searchActivity, searchActivity, readSentence), "http://203.0.113.10:8002/sentence/sentence.txt", new Bundle(), true, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

   /**
    * Skips everything when bundle holds an empty country. A non-empty "HotWord.txt" is reused when
    * "hotwords_time" falls on today's date and is 0 to 120 minutes old. Otherwise it shows the
    * spinner and requests words for the country in bundle.
    */
   static void loadHotWords(SearchActivity searchActivity) {
        if (searchActivity.bundle != null) {
            if (TextUtils.isEmpty(searchActivity.bundle.getString("country"))) {
                return;
            }
        }
        String readHotWords = SearchFileUtil.readFile(searchActivity, "HotWord.txt");
        if (!TextUtils.isEmpty(readHotWords)) {
            // Uses the same format that saveTimestamp writes, which the split on " ", "-" and ":"
            // below depends on.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String lastTime = PreferenceManager.getDefaultSharedPreferences(searchActivity).getString("hotwords_time", "2017-01-01 00:00:00");
            boolean needUpdate = true;
            try {
                String[] currentSplit = currentTime.split(" ");
                String[] lastSplit = lastTime.split(" ");
                String[] currentDate = currentSplit[0].split("-");
                String[] lastDate = lastSplit[0].split("-");
                boolean sameDate = true;
                // Compares year, month and day numerically, one part at a time.
                for (int i = 0; i < currentDate.length; i++) {
                    if (Integer.parseInt(currentDate[i]) != Integer.parseInt(lastDate[i])) {
                        sameDate = false;
                        break;
                    }
                }
                if (sameDate) {
                    String[] currentTimeSplit = currentSplit[1].split(":");
                    String[] lastTimeSplit = lastSplit[1].split(":");
                    // Example: saved 10:30 and now 12:15 give (12-10)*60 + 15 - 30 = 105 minutes,
                    // so the cache is used. Seconds are ignored, and a saved time later than now
                    // gives a negative value and forces a download.
                    int minutes = (Integer.parseInt(currentTimeSplit[0]) - Integer.parseInt(lastTimeSplit[0])) * 60 + Integer.parseInt(currentTimeSplit[1]) - Integer.parseInt(lastTimeSplit[1]);
                    if (minutes >= 0 && minutes <= 120) {
                        needUpdate = false;
                    }
                }
            } catch (Exception e) {
                // A malformed stored timestamp counts as fresh, so the cached file is shown
                // instead of downloading.
                needUpdate = false;
            }
            if (!needUpdate) {
                searchActivity.hotWords = DataParser.parseHotWords(readHotWords);
                searchActivity.runOnUiThread(new ShowHotWordsTask(searchActivity));
                return;
            }
        }
        // Reached when there is no cached file or it is stale; the spinner is posted before the
        // request goes out.
        try {
            searchActivity.runOnUiThread(new ShowHotWordsLoadingTask(searchActivity));
            HttpManager.request(searchActivity, new HotWordsCallback(searchActivity, searchActivity), "http://203.0.113.10:8002/hotword/hotword.php", searchActivity.bundle, true, false);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

     /**
      * Any non-empty "TopSites.txt" is used as it is, with no age check. The request is made only
      * when the file is missing or empty.
      */
     static void loadTopSites(SearchActivity activity) {
        try {
            String loadTopSite = SearchFileUtil.readFile(activity, "TopSites.txt");
            if (!TextUtils.isEmpty(loadTopSite)) {

                activity.topSiteList = DataParser.parseTopSites(loadTopSite);
                activity.runOnUiThread(new ShowTopSitesTask(activity));
            } else {
                HttpManager.request(activity, new TopSitesCallback(activity), "http://203.0.113.10:8002/hotsites/get_hotsites.php", new Bundle(), true, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

     /**
      * Uses the same country guard as loadHotWords. The cached "News.txt" is used unless it is
      * empty or SearchFileUtil.needsRefresh reports it stale. The parsed list is set on the
      * adapter directly, without posting to the UI thread, which works because loadData calls this
      * on the main thread.
      */
     static void loadNews(SearchActivity searchActivity) {
        if (searchActivity.bundle != null) {
            if (TextUtils.isEmpty(searchActivity.bundle.getString("country"))) {
                return;
            }
        }
        try {
            String readNews = SearchFileUtil.readFile(searchActivity, "News.txt");
            if (!TextUtils.isEmpty(readNews) && !SearchFileUtil.needsRefresh(searchActivity)) {
                searchActivity.newsList.clear();
                List news = DataParser.parseNews(readNews, searchActivity.bundle.getString("country"));
                searchActivity.newsList = news;
                searchActivity.newsAdapter.setData(news);
                searchActivity.newsAdapter.notifyDataSetChanged();
            } else {
                try {
                    searchActivity.runOnUiThread(new ShowNewsLoadingTask(searchActivity));
                    HttpManager.request(searchActivity, new NewsCallback(searchActivity), "http://203.0.113.10:8002/news/news.php", searchActivity.bundle, true, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception from reading or parsing hides the news spinner, so it is not left
            // running.
            searchActivity.runOnUiThread(new HideNewsLoadingTask(searchActivity));
            e.printStackTrace();
        }
    }

   /**
    * Focuses the search box first so the forced soft keyboard attaches to it.
    */
   static void showKeyboard(SearchActivity search) {
        search.editText.requestFocus();
        ((InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(search.editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * view.
     */
    static void hideKeyboard(SearchActivity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Animates the view's height between 0 and its measured height, with alpha following the
     * height fraction, and sets it to GONE once a collapse ends. The duration is 2.6 ms per dp of
     * height; for example 300 px at density 3.0 is 100 dp, giving 260 ms.
     */
    public final void toggleView(View view, final boolean expanding) {
        view.measure(-1, -2);
        int measuredHeight = view.getMeasuredHeight();
        if (expanding) {
            // The view must be VISIBLE before expanding so the growing height is drawn.
            view.setVisibility(View.VISIBLE);
        }
        int startHeight = expanding ? 0 : measuredHeight;//判断开始高度
        int endHeight = expanding ? measuredHeight : 0;//判断结束高度
        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);//进行属性动画
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int ani = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ani;
                // Alpha is the current height divided by the full height, going from 0 to 1 while
                // expanding.
                view.setAlpha((float) ani / (float) measuredHeight);
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Fixes the final visibility and alpha, since the last animated frame may not land
                // exactly on 0 or the full height.
                if (!expanding) {
                    view.setVisibility(View.GONE);//设置不可见
                    view.setAlpha(0.0f);
                } else {
                    view.setAlpha(1.0f);//透明度
                }
            }
        });

        animator.setDuration((int) (2.6f * measuredHeight / getResources().getDisplayMetrics().density));//过渡时间
        // Both branches use the same easing curve; PathInterpolator is only available from
        // Lollipop on.
        animator.setInterpolator(Utilities.ATLEAST_LOLLIPOP ? new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f) : new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.start();
    }




    public void onRippleClick(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_viewgroup) {
            Intent card_manager = new Intent(this, CardManager.class);
            // Passes the current config list; the edited list returns in onActivityResult under
            // request code 1.
            card_manager.putStringArrayListExtra("list", this.list);
            startActivityForResult(card_manager, 1);
            MobclickAgent.onEvent(this.context, "search_homepage_cardmanage");
        }
        if (rippleView.getId() == R.id.ripple_view_more) {
            Intent more_news = new Intent(getApplicationContext(), MoreNewsActivity.class);
            // The country bundle travels under a package-prefixed key. onActivityResult here does
            // not act on request code 11.
            more_news.putExtra(this.getPackageName() + ".country", this.bundle);
            more_news.putExtra("current_time", this.currentTime);
            this.startActivityForResult(more_news, 11);
            MobclickAgent.onEvent(this.context, "search_homepage_more_news");
        }
    }

    /**
     * Rebuilds ll_c from the config strings. The first loop removes the child at the loop index on
     * each pass, starting at 1, so child 0 is never removed by it. Each entry is then applied in
     * order, and card management is appended last.
     */
    public void updateCards(ArrayList<String> arrayList) {
        if (this.debug) {
            for (int i = 0; i < arrayList.size(); ++i) {
                Log.e(TAG, new StringBuilder("_____________").append(arrayList.get(i)).append("\n").toString());
            }
        }
        for (int cards = 1; cards < ll_c.getChildCount(); ++cards) {
            String string = (String) ll_c.getChildAt(cards).getTag();
            Log.e(TAG, "" + ll_c.getChildAt(cards).getTag());
            ll_c.removeViewAt(cards);
        }
        for (int card = 0; card < arrayList.size(); ++card) {
            // Example: "3" detaches cardViews[3] (news) from wherever it is and appends it.
            // "1|GONE" removes every ll_c child whose tag equals the tag of cardViews[1]. A single
            // entry that does not parse as a number is skipped.
            String[] arr = arrayList.get(card).split("\\|");
            if (arr.length >= 2) {
                // Hiding relies on the card having a tag, since that tag is compared with each
                // child's tag.
                View hiddenCard = this.cardViews.get(Integer.parseInt(arr[0]));
                for (int i = 0; i < this.ll_c.getChildCount(); ++i) {
                    if (this.ll_c.getChildAt(i).getTag() != null && hiddenCard.getTag().equals(this.ll_c.getChildAt(i).getTag())) {
                        this.ll_c.removeViewAt(i);
                    }
                }
            } else {
                View shownCard = null;
                if (arr.length == 1) {
                    try {
                        shownCard = this.cardViews.get(Integer.parseInt(arr[0]));
                    } catch (Exception e) {
                        ;
                    }
                }
                if (shownCard != null) {
                    // A view can have only one parent, so it is detached before addView.
                    if (shownCard.getParent() != null) {
                        ((ViewGroup) shownCard.getParent()).removeView(shownCard);
                    }
                    this.ll_c.addView(shownCard);
                }
            }
        }
        // The card management view, last in cardViews, is always moved to the very end, whatever
        // the config says.
        if (this.cardViews.get(this.cardViews.size() - 1).getParent() != null) {
            ((ViewGroup) this.cardViews.get(this.cardViews.size() - 1).getParent()).removeView(this.cardViews.get(this.cardViews.size() - 1));
        }
        this.ll_c.addView(this.cardViews.get(this.cardViews.size() - 1));
    }

    /**
     * With an empty box it only sends the analytics events. Otherwise it opens the results URL for
     * the saved engine key with the query URL-encoded, then posts the raw query, an empty "gaid"
     * and the current time in milliseconds. An unknown key opens nothing but still posts the
     * query.
     */
    public void performSearch() {
        String string;
        sharedPreferences = this.getSharedPreferences("engine_style", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(this.editText.getText())) {
            string = this.editText.getText().toString();
            String engine = this.sharedPreferences.getString("engine_style", "google");
            if (engine != null && engine.equals("google")) {
                SearchFileUtil.openUrl(this, "http://www.google.com/search?q=" + Uri.encode(string));
            } else if (engine != null && engine.equals("bing")) {
                SearchFileUtil.openUrl(this, "http://bing.com/search?q=" + Uri.encode(string));
            } else if (engine != null && engine.equals("yahoo")) {
                SearchFileUtil.openUrl(this, "https://search.yahoo.com/search?p=" + Uri.encode(string));
            } else if (engine != null && engine.equals("yandex")) {
                SearchFileUtil.openUrl(this, "https://yandex.com/search/?text=" + Uri.encode(string));
            } else if (engine != null && engine.equals("duckduckgo")) {
                SearchFileUtil.openUrl(this, "https://i.duckduckgo.com/?q=" + Uri.encode(string));
            } else if (engine != null && engine.equals("baidu")) {
                SearchFileUtil.openUrl(this, "https://www.baidu.com/s?wd=" + Uri.encode(string));
            }
            Bundle params = new Bundle();
            params.putString("search_key", string);
            params.putString("gaid", "");
            params.putString("time", "" + System.currentTimeMillis());
            HttpManager.post("http://203.0.113.20:8002/search/str.php", params, null);
        }
        MobclickAgent.onEvent(this.context, "new_click_search_go_search");
        MobclickAgent.onEvent(this.context, "search_click_searchpic");
    }

    /**
     * Only delegates to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores the current time as "yyyy-MM-dd HH:mm:ss", the format loadHotWords parses for
     * "hotwords_time". commit writes synchronously on the calling thread.
     */
    public void saveTimestamp(String key) {
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, currentTime).commit();
    }

    /**
     * Replaces the default exit animation; overridePendingTransition has to come right after
     * finish to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.anim_empty, R.anim.search_top_close);
    }

    /**
     * Only the card manager result (request 1 with RESULT_OK) is handled. The returned list
     * replaces the config and the cards are rebuilt from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.list = data.getStringArrayListExtra("list");
            this.updateCards(this.list);
        }
    }

    /**
     * On the home page, or in state 3 with no visible results, back closes the activity, clearing
     * the search text first in state 3. With the engine picker or results open, back instead posts
     * any typed query the same way performSearch does, clears the box and returns to state 1.
     */
    @Override
    public void onBackPressed() {
        if (this.state != 2 && this.gridView.getVisibility() != View.VISIBLE) {
            if (this.state == 3 && this.editText != null) {
                this.editText.setText("");
            }
            super.onBackPressed();
        } else {
            if (this.editText != null && !TextUtils.isEmpty(this.editText.getText())) {
                String string = this.editText.getText().toString();
                Bundle bundle1 = new Bundle();
                bundle1.putString("search_key", string);
                bundle1.putString("gaid", "");
                bundle1.putString("time", "" + System.currentTimeMillis());
                HttpManager.post("http://203.0.113.20:8002/search/str.php", bundle1, null);
                this.editText.setText("");
            }
            state = 1;
            updateState();
        }
    }

    /**
     * Dispatches by view id. A click on tv_card_manager matches no branch and does nothing here;
     * the card manager opens through onRippleClick instead.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hotword_refresh_content) {
            MobclickAgent.onEvent(this.context, "search_homepage_hwrefresh");
            this.refresh_count_hotwords();
        } else if (id != R.id.tv_card_manager) {
            if (id == R.id.top_search_style) {
                // Shows the picker first, then selectEngine checks the radio button for the saved
                // key.
                this.state = 2;
                this.updateState();
                this.selectEngine();
                MobclickAgent.onEvent(this.context, "search_homepage_SE");
            } else {
                if (id == R.id.top_search) {
                    this.performSearch();
                    return;
                }
                // Clicks on the text box itself are swallowed, so tapping it does not change
                // state.
                if (id == R.id.top_content) {
                    return;
                }
                // Focuses the box, toggles the soft keyboard and enters search state 3.
                if (id == R.id.helper_view) {
                    this.editText.requestFocus();//获取焦点
                    ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出软键盘
                    this.state = 3;
                    this.updateState();
                    MobclickAgent.onEvent(this.context, "search_homepage_search");
                } else if (id == R.id.iv_picture) {
                    MobclickAgent.onEvent(this.context, "search_click_picture");
                } else if (id == R.id.more_icon) {
                    // Flips and saves the expanded flag. The arrow turns to 90 degrees when
                    // expanded, or back to 0, over 268 ms while the second grid animates open or
                    // shut.
                    this.recentExpanded = (!this.recentExpanded);//展开更多
                    SearchFileUtil.getPrefs(this).edit().putBoolean("recent_app_expand_enable", this.recentExpanded).apply();
                    if (this.recentExpanded) {
                        this.view_more.animate().rotation(90.0f).setDuration(268L).start();
                        this.toggleView(this.rv_recents2, true);
                    } else {
                        this.view_more.animate().rotation(0.0f).setDuration(268L).start();
                        this.toggleView(this.rv_recents2, false);
                    }
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search);//界面
        Intent intent = this.getIntent();
        if (intent != null) {
            // Stays true when the extra is absent.
            this.withNews = intent.getBooleanExtra("extra_with_news", true);
        }
        this.nightMode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("pref_night_mode_enable", false);//判断是否是夜间模式
        this.isOsLauncher = (("com.welrovan.os.launcher".equals(this.getPackageName())) || ("com.welrovan.os14.launcher".equals(this.getPackageName())));
        View recommendedStatementContent = this.findViewById(R.id.recommended_statement);
        View hotWord = this.findViewById(R.id.hotword_layout);
        View topSites = this.findViewById(R.id.top_sites);
        View news = this.findViewById(R.id.news);
        View cardManagement = this.findViewById(R.id.card_management);
        View recentApps = this.findViewById(R.id.recent_apps);
        this.frameLayout = (FrameLayout) this.findViewById(R.id.search_dark);
        // The order of these adds fixes card numbers 0 to 5 as used in the config strings.
        this.cardViews.add(recentApps);
        this.cardViews.add(hotWord);
        this.cardViews.add(topSites);
        this.cardViews.add(news);
        this.cardViews.add(recommendedStatementContent);
        this.cardViews.add(cardManagement);


        // Loads the saved config for cards v1 to v5. With nothing saved, recents always shows, the
        // other cards are hidden for the two launcher packages, and news is also hidden when
        // withNews is false. Card management has no entry because updateCards always appends it.
        sharedPreferences = getSharedPreferences("card", Context.MODE_PRIVATE);//获取Card卡片信息与布局
        String string = sharedPreferences.getString("v1", "0");//最近使用
        String string1 = sharedPreferences.getString("v2", isOsLauncher ? "1|GONE" : "1");//热词
        String string2 = sharedPreferences.getString("v3", isOsLauncher ? "2|GONE" : "2");//热门网站
        String string3 = sharedPreferences.getString("v4", (isOsLauncher || !withNews) ? "3|GONE" : "3");//新闻
        String string4 = sharedPreferences.getString("v5", isOsLauncher ? "4|GONE" : "4");//声明
        list.add(string);
        list.add(string1);
        list.add(string2);
        list.add(string3);
        list.add(string4);
        // The launcher packages get translucent status and navigation bars on Lollipop and later.
        // Otherwise night mode gives a black status bar and shows the dark overlay frame, and
        // normal mode uses the theme colour and hides the overlay.
        if (isOsLauncher) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setStatusBarColor(0);
                window.setNavigationBarColor(16777216);
            }
        } else if (nightMode) {
            SearchFileUtil.setStatusBarColor(this, Color.parseColor("#000000"));
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            SearchFileUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.search_status_color));
            frameLayout.setVisibility(View.GONE);//不显示
        }
        this.rippleViewGroup = (RippleView) this.findViewById(R.id.ripple_viewgroup);
        this.rippleViewGroup.setOnRippleClickListener(this);
        this.viewhelper = this.findViewById(R.id.helper_view);
        this.viewhelper.setOnClickListener(this);//监听输入框事件
        // Holds the lowercased locale country. It is sent with the hot word and news requests, and
        // both loaders skip their work when it is empty.
        this.bundle = new Bundle();//初始化国家信息
        String country = this.getResources().getConfiguration().locale.getCountry();
        this.bundle.putString("country", country.toLowerCase());
        float topOffset;
        // The same top offset is handed to the page's scroll-state listener and to the results
        // overscroll listener.
        this.scrollView = (ObservableNestedScrollView) this.findViewById(com.umeng.umcrash.R.id.home);
        topOffset = this.scrollView.getTopOffset();
        this.scrollView.setScrollListener(new HomeScrollListener(this));
        this.scrollView.setScrollStateListener(new HomeScrollStateListener(this, topOffset));
        this.gridView = (LinearLayout) this.findViewById(R.id.search_result);
        this.rv_s = (OverScrollRecyclerView) this.findViewById(R.id.search_result_list);
        this.rv_s.addOnScrollListener(new ResultScrollListener(this));
        this.rv_s.setOverScrollListener(new ResultOverScrollListener(this, topOffset));//RecyclerView滚动
        this.ll_c1 = (LinearLayout) this.findViewById(R.id.search_layout);
        this.iv = (ImageView) this.findViewById(R.id.iv_picture);//设置图片属性
        this.iv.setOnClickListener(this);
        WindowManager mwindowmanager = this.getWindowManager();
        Display mdisplay = mwindowmanager.getDefaultDisplay();
        int width = mdisplay.getWidth();
        // The picture spans the screen width less 20 dp, with height at a 3.43:1 ratio. Example:
        // 1080 px at density 3 gives 1080 - 60 = 1020 px wide and 1020 / 3.43 ≈ 297 px tall.
        LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams) this.iv.getLayoutParams();
        pictureParams.width = width - Utilities.pxFromDp(20.0f, this.getResources().getDisplayMetrics());
        pictureParams.height = (int) (pictureParams.width / 3.43f);
        this.textView = (TextView) this.findViewById(R.id.tv_sentense);
        this.tvCardManager = (TextView) this.findViewById(R.id.tv_card_manager);
        this.tvCardManager.setOnClickListener(this);//设置卡片管理点击事件
        this.ll_c = (LinearLayout) this.findViewById(R.id.ll_content);
        // The notification row is hidden here in every case.
        RelativeLayout notifyContent = (RelativeLayout) this.findViewById(R.id.notify_content);
        notifyContent.setVisibility(View.GONE);//设置布局不可见，隐藏
        this.top_search_style = (ImageView) this.findViewById(R.id.top_search_style);
        this.top_search_style.setOnClickListener(this);//设置搜索引擎按钮点击事件
        this.editText = (EditText) this.findViewById(R.id.top_content);
        this.editText.addTextChangedListener(this);//监听输入框变化
        this.editText.setOnClickListener(this);//设置输入框点击事件
        this.editText.setOnKeyListener(new SearchKeyListener(this));//监听键盘值的返回
        this.imageView = (ImageView) this.findViewById(R.id.top_search);
        this.imageView.setOnClickListener(this);//设置搜索点击事件
        this.view = this.findViewById(R.id.search_engine);
        this.radioGroup = (RadioGroup) this.view.findViewById(R.id.radiogroup);
        this.cb_open_notify = (CheckBox) this.findViewById(R.id.cb_open_notify);
        // The checkbox is set twice, so the second preference, "pref_enable_notification_toolbar",
        // decides its final state.
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("pref_set_notification", false)) {
            this.cb_open_notify.setChecked(true);
        } else {
            this.cb_open_notify.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("pref_enable_notification_toolbar", false)) {
            this.cb_open_notify.setChecked(true);
        } else {
            this.cb_open_notify.setChecked(false);
        }
        this.cb_open_notify.setOnClickListener(new NotifyCheckListener(this));
        // The listener is attached before selectEngine, so the restored check can also reach
        // EngineCheckedListener.
        this.radioGroup.setOnCheckedChangeListener(new EngineCheckedListener(this));//设置搜索引擎相关点击事件
        this.selectEngine();//获取本地搜索引擎
        this.ll_t = (LinearLayout) this.findViewById(R.id.top_sites);
        this.rv_t = (RecyclerView) this.findViewById(R.id.top_sites_content);
        this.rv_t.setLayoutManager(new FullyGridLayoutManager(this, 5));
        this.rv_t.setNestedScrollingEnabled(false);
        this.topSitesAdapter = new TopSitesAdapter(this, this.topSiteList);
        this.rv_t.setAdapter(this.topSitesAdapter);
        this.topSitesAdapter.setOnItemClickListener(new TopSiteClickListener(this));
        this.ll_news = (LinearLayout) this.findViewById(R.id.news);
        this.newsLoading = (ImageView) this.findViewById(R.id.news_loading);
        this.rv_news = (RecyclerView) this.findViewById(R.id.news_content);
        this.rv_news.setNestedScrollingEnabled(false);
        this.newsAdapter = new NewsAdapter(this, newsList, this.bundle.getString("country"), this.currentTime);
        this.rv_news.setAdapter(this.newsAdapter);
        this.rv_news.setLayoutManager(new FullyGridLayoutManager(this, 1));
        this.hotwordLayout = (LinearLayout) this.findViewById(R.id.hotword_layout);
        FrameLayout refreshContent = (FrameLayout) this.findViewById(R.id.hotword_refresh_content);
        refreshContent.setOnClickListener(this);
        this.hotwordRefresh = (ImageButton) this.findViewById(R.id.hotword_refresh);
        this.hotwordLoading = (ImageView) this.findViewById(R.id.hotword_loading);
        this.rv_hotword = (RecyclerView) this.findViewById(R.id.hotword);
        this.rv_hotword.setNestedScrollingEnabled(false);
        this.rv_hotword.setLayoutManager(new FullyGridLayoutManager(this, 2));
        this.hotWordAdapter = new HotWordAdapter(this, this.shownHotWords);
        this.rv_hotword.setAdapter(this.hotWordAdapter);
        this.hotWordAdapter.setOnItemClickListener(new HotWordClickListener(this));
        // Set before registering so the first broadcast after registration is skipped by
        // ConnectivityReceiver.
        this.firstConnectivityEvent = true;
        this.connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, intentFilter);
        int hotwordCount = this.getResources().getInteger(R.integer.hotword_count);
        // Starts at the saved index, or at the resource default when none has been saved.
        this.index = PreferenceManager.getDefaultSharedPreferences(this).getInt("count_hotwords", hotwordCount);
        // The refresh animator turns the button once in 400 ms. The two loading animators repeat
        // linearly forever at 500 ms per turn until cancelled.
        this.hotwordRefreshAnimator = ObjectAnimator.ofFloat(this.hotwordRefresh, "rotation", new float[]{0.0f, 360.0f});
        this.hotwordRefreshAnimator.setDuration(400L);//属性动画矩阵旋转，显示刷新效果
        this.newsLoadingAnimator = ObjectAnimator.ofFloat(this.newsLoading, "rotation", new float[]{0.0f, 360.0f});
        this.newsLoadingAnimator.setDuration(500L);
        this.newsLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.newsLoadingAnimator.setInterpolator(new LinearInterpolator());
        this.hotwordLoadingAnimator = ObjectAnimator.ofFloat(this.hotwordLoading, "rotation", new float[]{0.0f, 360.0f});
        this.hotwordLoadingAnimator.setDuration(500L);
        this.hotwordLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.hotwordLoadingAnimator.setInterpolator(new LinearInterpolator());
        // On Android M and later without storage permission, loading waits for
        // onRequestPermissionsResult with code 1; otherwise it starts now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.hasStoragePermission(this)){
           PermissionHelper.requestStoragePermission(this, 1);
        } else {
            this.loadData();
        }
        // Stays null when the application is not a LauncherApplication.
        ArrayList recents = null;
        if (this.getApplication() instanceof LauncherApplication) {
            if (! this.list_apps.isEmpty()) {
                this.list_apps.clear();
            }
            this.searchApplication = (LauncherApplication) (this.getApplication());
            this.list_apps = this.searchApplication.getAllApps();
            recents = this.searchApplication.getRecentApps();
        }
        this.recents_layout = (LinearLayout) this.findViewById(R.id.recent_apps);
        this.rv_recents = (RecyclerView) this.findViewById(R.id.recent_apps_content);
        this.rv_recents.setLayoutManager(new FullyGridLayoutManager(this.context, 4));
        this.rv_recents2 = (RecyclerView) this.findViewById(R.id.recent_apps_content2);
        this.rv_recents2.setLayoutManager(new FullyGridLayoutManager(this.context, 4));
        this.view_more = this.findViewById(R.id.more_icon);
        this.view_more.setOnClickListener(this);
        this.recentExpanded = SearchFileUtil.getPrefs(this).getBoolean("recent_app_expand_enable", false);//最近使用是否展开
        // A missing or empty recents list gets one blank AppInfo, so the grid still has an item.
        if (recents == null || recents.size() == 0) {
            recents = recents == null ? new ArrayList<>(1) : recents;
            recents.add(new AppInfo());
        }
        ArrayList moreRecents = new ArrayList();
        // The first eight recents stay in the main grid and the rest move to the second grid; for
        // example, 11 recents split into 8 and 3.
        if (recents.size() > 8) {
            for (int i = 8; i < recents.size(); ++i) {
                moreRecents.add(recents.get(i));
            }
            recents.removeAll(moreRecents);
        }
        this.recentApps_adapter = new RecentAppsAdapter(this, recents, this.isOsLauncher);
        this.rv_recents.setAdapter(this.recentApps_adapter);
        // With no overflow, the second grid and its arrow are hidden. Otherwise the saved
        // expansion is restored directly, without animation.
        if (moreRecents.size() <= 0) {
            this.rv_recents2.setVisibility(View.GONE);
            this.view_more.setVisibility(View.GONE);
        } else {
            this.recentApps_adapter2 = new RecentAppsAdapter(this, moreRecents, this.isOsLauncher);
            this.rv_recents2.setAdapter(this.recentApps_adapter2);
            if (this.recentExpanded) {
                this.rv_recents2.setVisibility(View.VISIBLE);
                this.view_more.setRotation(90.0f);
            } else {
                this.rv_recents2.setVisibility(View.GONE);
                this.view_more.setRotation(0.0f);
            }
        }
        RippleView moreNewsRipple = (RippleView) this.findViewById(R.id.ripple_view_more);
        moreNewsRipple.setOnRippleClickListener(this);
        this.editText.requestFocus();
        this.updateCards(this.list);
        // With the guide extra set, the screen shows for 1.5 s and then closes itself.
        if (getIntent() != null && getIntent().getBooleanExtra("GUIDE_TO_SHOW_SEARCH", false)) { // 显示引导1.5s，并且退出
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchActivity.this.finish();
                }
            }, 1500);
        }
       // The handler is built on the main thread, and searchTask is assigned before execute so
       // that handleMessage can read it.
       UiHandler uiHandler = new UiHandler();
        searchTask = new SearchTask(uiHandler);
        searchTask.execute();
    }
    private SearchTask searchTask;

    /**
     * Unregisters the receiver registered in onCreate; the null check covers the case where it was
     * never created.
     */
    protected void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Code 1 matches the request made in onCreate. A denied or empty result shows a toast and
     * loads nothing. Data loads only when the grant is confirmed and read access is also granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please allow permission for search!", Toast.LENGTH_LONG).show();
                } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    loadData();
                }
                break;
        }
    }

    /**
     * Saves index on a background thread so the next launch continues with the batch after the
     * last one shown; commit blocks only that thread.
     */
    protected void onStop() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                int countHotWords = SearchActivity.this.index;
                PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit().putInt("count_hotwords", countHotWords).commit();
            }
        });
        super.onStop();
    }

    /**
     * Empty text shows the cards and hides the results. Non-empty text hides the cards and leaves
     * result visibility to afterTextChanged.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        LinearLayout linearLayout1;
        if(TextUtils.isEmpty(charSequence)) {
            ll_c.setVisibility(View.VISIBLE);
            linearLayout1 = gridView;
        } else{
            linearLayout1 = ll_c;

        }
        linearLayout1.setVisibility(View.GONE);//进行不可见设置
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Gives each app a match level from 1 (best) to 11 and drops level 0. The level buckets are
     * joined in order, so within a level the order of list_apps is kept. Empty text does nothing,
     * and the state stays as it was.
     */
    public void afterTextChanged(Editable editable) {
        String string = editable.toString();
        if (!TextUtils.isEmpty(string)) {
            String lowerText = string.toLowerCase();
            String[] split = SPACE_PATTERN.split(lowerText);
            ArrayList list = new ArrayList();
            ArrayList list2 = new ArrayList();
            ArrayList list3 = new ArrayList();
            ArrayList list4 = new ArrayList();
            ArrayList list5 = new ArrayList();
            ArrayList list6 = new ArrayList();
            ArrayList list7 = new ArrayList();
            ArrayList list8 = new ArrayList();
            ArrayList list9 = new ArrayList();
            ArrayList list10 = new ArrayList();
            ArrayList list11 = new ArrayList();
            ArrayList list12 = new ArrayList();

            for (AppInfo app : this.list_apps) {
                int level = 0; // 匹配等级，0 为不匹配，越小越靠前
                if (!TextUtils.isEmpty(app.title)) {
                    try {
                        String title = app.title.toString().toLowerCase();//进行文本转换为小写
                        String strpinyin = PinyinConverter.getInstance().convert(title).toLowerCase();//转为拼音小写
                        title.trim().replaceAll(" ", "");
                        String pinyin_nospace = strpinyin.trim().replaceAll(" ", "");// 去掉空格的全拼音
                        // Query words are tried in order, and the first one that gives a non-zero
                        // level decides. Later words matter only when the earlier ones matched
                        // nothing.
                        for (int i = 0; i < split.length; i++) {
                            String word = split[i];
                            // Level 1 means the whole title, the spaced pinyin or the unspaced
                            // pinyin starts with the word.
                            if (title.startsWith(word) || strpinyin.startsWith(word) || pinyin_nospace.startsWith(word)) {
                                level = 1;
                            } else {
                                String[] inputpy = title.split(" ");//进行英文空格按文本进行分割
                                String[] splitamespy = strpinyin.split(" ");//进行拼音空格分割
                                // Title words are checked before pinyin syllables. A title word at
                                // position j below 4 gives j+1 (levels 1 to 4). A later title word
                                // gives 5 but leaves found false, so the initials and suffix
                                // checks below can still replace it. A syllable at position pos
                                // below 4 gives pos+5 (levels 5 to 8), and a later one gives 9.
                                int wordCount = inputpy.length + splitamespy.length;
                                boolean found = false;
                                level = 0;
                                // 按单词或单字拼音打头查找，位置越靠前等级越高
                                for (int j = 0; j < wordCount; j++) {
                                    if (j < inputpy.length) {
                                        if (inputpy[j].startsWith(word)) {
                                            if (j < 4) {
                                                level = j + 1;
                                                found = true;
                                            } else {
                                                level = 5;
                                            }
                                            break;
                                        }
                                    } else {
                                        int pos = j - inputpy.length;
                                        if (splitamespy[pos].startsWith(word)) {
                                            level = pos < 4 ? pos + 5 : 9;
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                // Concatenates the first letter of each syllable and looks for the
                                // word anywhere in it; for syllables "zhi fu bao", "fb" is found
                                // in "zfb" and gets 10. An empty syllable, for example from
                                // doubled spaces, makes substring throw, and the catch leaves the
                                // app unmatched.
                                if (!found) {
                                    // 拼音首字母
                                    String initials = "";
                                    for (int k = 0; k < splitamespy.length; k++) {
                                        initials = initials + splitamespy[k].substring(0, 1);//截取首字母
                                    }
                                    if (initials.contains(word)) {
                                        level = 10;
                                        found = true;
                                    }
                                }
                                // Drops leading syllables one at a time from the unspaced pinyin
                                // and tests the remainder as a prefix. For "zhi fu bao" and the
                                // word "fubao", no syllable starts with it and "zfb" lacks it, but
                                // after dropping "zhi" the rest "fubao" matches, giving 11.
                                if (!found) {
                                    // 从后面某个字开始的拼音
                                    String rest = pinyin_nospace;
                                    for (int j = 0; j < splitamespy.length - 1; j++) {
                                        int length5 = splitamespy[j].length();
                                        if (length5 > 0) {
                                            rest = rest.substring(length5, rest.length());
                                            if (rest.startsWith(word)) {
                                                level = 11;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (level != 0) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in conversion or matching leaves this app unmatched instead
                        // of stopping the search.
                        level = 0;
                    }
                }

                // Level 0 has no case, so unmatched apps go into no bucket.
                switch (level) {
                    case 1:
                        list2.add(app);
                        break;
                    case 2:
                        list3.add(app);
                        break;
                    case 3:
                        list4.add(app);
                        break;
                    case 4:
                        list5.add(app);
                        break;
                    case 5:
                        list6.add(app);
                        break;
                    case 6:
                        list7.add(app);
                        break;
                    case 7:
                        list8.add(app);
                        break;
                    case 8:
                        list9.add(app);
                        break;
                    case 9:
                        list10.add(app);
                        break;
                    case 10:
                        list11.add(app);
                        break;
                    case 11:
                        list12.add(app);
                        break;
                }
            }
            list.addAll(list2);
            list.addAll(list3);
            list.addAll(list4);
            list.addAll(list5);
            list.addAll(list6);
            list.addAll(list7);
            list.addAll(list8);
            list.addAll(list9);
            list.addAll(list10);
            list.addAll(list11);
            list.addAll(list12);
            // The results grid shows only when something matched, and a new layout manager and
            // adapter are installed on each text change.
            boolean hasResults = !list.isEmpty();
            this.gridView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
            if (hasResults) {
                this.rv_s.setLayoutManager(new FullyGridLayoutManager(this.context, 4));
                this.rv_s.setAdapter(new SearchResultAdapter(list, this.context, this.isOsLauncher));
            }

            // Any non-empty text moves to state 3, even when there are no results.
            this.state = 3;
            this.updateState();
        }
    }

    /**
     * Ignores broadcasts while neither mobile nor Wi-Fi is connected, and reloads all data on a
     * connected broadcast other than the first. The flag is cleared after any broadcast, connected
     * or not, and exceptions are only logged.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mMobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo mWifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (connManager.getActiveNetworkInfo() == null || ((mMobileNetworkInfo == null || !mMobileNetworkInfo.isConnected()) && (mWifiNetworkInfo == null || !mWifiNetworkInfo.isConnected()))) {
                    } else if (!SearchActivity.this.firstConnectivityEvent) {
                        SearchActivity.this.loadData();
                    }
                    SearchActivity.this.firstConnectivityEvent = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * State 1 shows the home cards, hides the picker and results, and fades the page in over 300
     * ms. State 2 hides the cards and results and shows the picker. State 3 only hides the picker;
     * the cards and results keep whatever the text watcher set. Any other value changes nothing.
     */
    public void updateState() {
        switch (this.state) {
            case 1:
                this.ll_c1.setVisibility(View.VISIBLE);
                // Alpha is reset to 0 first because the animator starts from the current alpha, so
                // the fade always runs from 0 to 1.
                this.scrollView.setAlpha(0);
                this.view.setVisibility(View.GONE);
                this.gridView.setVisibility(View.GONE);
                ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(this.scrollView, View.ALPHA, new float[]{this.scrollView.getAlpha(), 1.0f});
                mObjectAnimator.setDuration(300L);
                mObjectAnimator.start();
                this.ll_c.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.ll_c.setVisibility(View.GONE);
                this.ll_c1.setVisibility(View.VISIBLE);

                this.view.setVisibility(View.VISIBLE);

                this.gridView.setVisibility(View.GONE);
                break;
            case 3:
                this.ll_c1.setVisibility(View.VISIBLE);
                this.view.setVisibility(View.GONE);
                break;
        }
    }
}
