/*
 * Shows the news list in two steps: onCreate fills the adapter from the cached News.txt, then
 * requests the chosen page from the news server with the country parameters. onSuccess parses the
 * answer and swaps it into the adapter. If the request fails, the cached list stays.
 */
package com.example.search;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.adapter.NewsAdapter;
import com.example.search.model.NewsInfo;
import com.example.search.utils.SearchFileUtil;
import com.welrovan.plauncher.R;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import java.io.IOException;
import java.util.List;

/**
 * The full news page, opened from the search page's news card and from the sidebar (action
 * com.lib.launcher.MORE_NEWS_ACTION). Extras: "<package>.country" (Bundle with "country"),
 * optionally "<package>.page" and "current_time". Shows the cached news at once, then the page
 * fetched from the news server.
 */
public class MoreNewsActivity extends Activity implements HttpManager.ResponseCallback {
    private NewsAdapter adapter;
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_more_news);
        Bundle params = getIntent().getBundleExtra(getPackageName() + ".country");
        // Copies the extra so that adding page leaves the intent's Bundle untouched; without the
        // extra, an empty Bundle is sent with only the page.
        params = params == null ? new Bundle() : new Bundle(params);
        // Page defaults to 1 when the intent carries none.
        params.putInt("page", getIntent().getIntExtra(getPackageName() + ".page", 1));
        country = params.getString("country");
        RecyclerView list = findViewById(R.id.more_news_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, DataParser.parseNews(SearchFileUtil.readFile(this, "News.txt"), country),
                country, getIntent().getStringExtra("current_time"));
        list.setAdapter(adapter);
        try {
            HttpManager.request(this, this, "http://203.0.113.10:8002/news/news.php", params, true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Parsed before posting, so the UI thread only swaps the data in.
        final List<NewsInfo> news = DataParser.parseNews(response.body, country);
        // Adapter changes must happen on the main thread, which runOnUiThread guarantees whatever
        // thread delivered the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(news);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFailure(HttpError error) {
    }
}
