/*
 * Screen offering the prime upgrade as a one-time in-app purchase or a yearly subscription.
 * onCreate builds the views, shows any cached yearly price and creates a BillingManager. Once
 * billing is set up, the screen requests the yearly subscription's details to refresh and cache
 * its price. Clicks start purchases through the manager unless the user is already prime. Verified
 * purchases reported back set the subscriber flag and the news preference. Two receivers finish
 * the screen on a broadcast and show a dialog when a purchase attempt fails.
 */
package com.p.ad.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.p.launcher.dialog.MaterialDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.p.launcher.util.AppUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements BillingManager.BillingListener, View.OnClickListener, SkuDetailsResponseListener {

	private BillingManager billingManager;
	private BroadcastReceiver purchaseFailReceiver;
	private View oneTimeBuyContainer;
	private View yearSubContainer;
	private TextView yearSubTextView;

	/**
	 * Finishes the screen with the exit animation when a "receiver_finish" broadcast arrives;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "receiver_finish".equals(intent.getAction())) {
				finish();
				overridePendingTransition(0, R.anim.activity_out);
			}
		}
	};

	/**
	 * Tries a plain start first and retries with FLAG_ACTIVITY_NEW_TASK, which a non-activity
	 * context requires; a failure of the retry is swallowed, so the caller never sees an
	 * exception.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PrimeActivity.class);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Left empty, so the back key does nothing and the screen closes only through its close or
	 * back views or a finish broadcast.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Called by BillingManager after a successful setup, before its purchase query; it requests
	 * only the yearly subscription's details, and the answer comes to onSkuDetailsResponse.
	 */
	@Override
	public void onBillingClientSetupFinished() {

		List<String> skuSubsList = new ArrayList<>();
		skuSubsList.add("p_launcher_subs_per_year");

		billingManager.querySkuDetails(
				"subs", skuSubsList, this
		);
	}

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		// Only an OK, non-empty response is read. A yearly entry with a non-empty price updates
		// the label and caches the price under "pref_year_sub_price", which onCreate shows on the
		// next visit before billing answers.
		if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0){
			SkuDetails skuDetails;
			for (int i = 0; i < skuDetailsList.size(); i++) {
				skuDetails = skuDetailsList.get(i);
				if (skuDetails != null) {
					if (TextUtils.equals("p_launcher_subs_per_year", skuDetails.getSku())
							&& yearSubTextView != null && !TextUtils.isEmpty(skuDetails.getPrice())) {
						String price = skuDetails.getPrice();
						MMKV.defaultMMKV().putString("pref_year_sub_price", price);
						yearSubTextView.setText("Yearly plan: " + skuDetails.getPrice() + "/year");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is reported to BillingChecker first, whichever view it came from.
		BillingChecker.onPrimeClick(this);
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.one_time_buy_container) {
			// Users already prime get a toast instead of a second purchase flow; the same check
			// guards the subscription.
			if (AppUtil.isPrimeUser(this)) {
				Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
			} else {
				billingManager.launchPurchase("oreo_p_prime_key", BillingClient.SkuType.INAPP);
			}
		} else if (id == R.id.year_sub_container) {
			if (AppUtil.isPrimeUser(this)) {
				Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
			} else {
				billingManager.launchPurchase("p_launcher_subs_per_year", BillingClient.SkuType.SUBS);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Screens 768 pixels wide or narrower use the small layout; both layouts must provide the
		// views looked up below, since yearSubTextView is used without a null check.
		setContentView(width <= 768 ? R.layout.activity_prime_small : R.layout.activity_prime);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("receiver_finish");
		registerReceiver(finishReceiver, intentFilter);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setBackgroundDrawable(null);

		oneTimeBuyContainer = findViewById(R.id.one_time_buy_container);
		yearSubContainer = findViewById(R.id.year_sub_container);
		yearSubTextView = findViewById(R.id.year_sub_textview);
		yearSubTextView.setSelected(true);

		// The empty default means no price has been cached yet, and the label keeps its layout
		// text.
		String yearPrice = MMKV.defaultMMKV().getString("pref_year_sub_price", "");
		if(!TextUtils.isEmpty(yearPrice)) {
			yearSubTextView.setText("Yearly plan: " + yearPrice + "/year");
		}

		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
		oneTimeBuyContainer.setOnClickListener(this);
		yearSubContainer.setOnClickListener(this);
		// Created after the views and listeners, because its connection starts at once and its
		// callbacks update those views.
		billingManager = new BillingManager(this, this);

		// Shows a failure dialog for each failure broadcast while a BillingManager exists.
		purchaseFailReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != billingManager) {
					MaterialDialog dialog = new MaterialDialog(PrimeActivity.this);
					dialog.setTitle(R.string.prime_fail);
					dialog.setMessage(R.string.prime_fail_msg);
					dialog.setNegativeButton(R.string.cancel, null);
					dialog.show();
				}
			}
		};
		// Matches the action BillingManager builds from its activity's class name, since that
		// activity is this class.
		IntentFilter filter = new IntentFilter(PrimeActivity.class.getName() + "com.welrovan.plauncher.SEND_PURCHASE_FAIL_INTENT");
		registerReceiver(purchaseFailReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The finish receiver is always registered in onCreate, so it is unregistered without a
		// guard, unlike the failure receiver whose unregister errors are ignored.
		if(finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
		if (null != billingManager) {
			// Closes the billing connection when it is ready, before the failure receiver is
			// removed.
			billingManager.disconnect();
		}
		if (null != purchaseFailReceiver) {
			try {
				unregisterReceiver(purchaseFailReceiver);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPurchasesUpdated(List<Purchase> purchases) {
		boolean isSubUser = false;
		if(purchases != null) {
			for (int i = 0; i < purchases.size(); i++) {
				final Purchase purchase = purchases.get(i);
				if (purchase == null || purchase.getPurchaseState() != 1) {
					continue;
				}
				if(TextUtils.equals(purchase.getSku(), "p_launcher_subs_per_month")
						|| TextUtils.equals(purchase.getSku(), "p_launcher_subs_per_half_year")
						|| TextUtils.equals(purchase.getSku(), "p_launcher_subs_per_year")) {
					isSubUser = true;
					break;
				}
				if(TextUtils.equals(purchase.getSku(), "oreo_p_prime_key")) {
					BillingChecker.setPrime(true);
					isSubUser = true;
				}
			}
		}
		// For a subscriber or prime user, the sidebar's "load_news" preference is switched off and
		// committed if still on, a prime_user toast is shown and "is_sub_user" is stored as true.
		if(isSubUser) {
			MMKV mmkv = MMKV.mmkvWithID("sidebar_pref");
			boolean loadNews = SidebarContainerView.loadNewsEnabled;
			if (mmkv.getBoolean("load_news", true)) {
				mmkv.putBoolean("load_news", false);
				mmkv.commit();
			}
			Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
			MMKV.defaultMMKV().putBoolean("is_sub_user", true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
