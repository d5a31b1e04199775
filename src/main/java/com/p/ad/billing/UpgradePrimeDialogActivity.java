/*
 * Deprecated upgrade prompt with an upgrade action, an underlined "later" action, a close view and
 * a "don't show again" checkbox. Either action stores the checkbox choice in preferences, reports
 * an analytics event with the chosen label, and then opens PrimeActivity or finishes the prompt.
 * Pause and resume are forwarded to the analytics agent.
 */
package com.p.ad.billing;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.common.prefs.PrefHelper;
import lib.common.util.CommonUtil;

import com.welrovan.plauncher.R;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class UpgradePrimeDialogActivity extends AppCompatActivity {
	/**
	 * Read by both click handlers but never written here.
	 */
	public static boolean dialogShown;
	private TextView laterView;
	private TextView upgradeView;
	private CheckBox noShowCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_prime_layout);
		noShowCheckBox = findViewById(R.id.no_show_popup_prime);
		upgradeView = findViewById(R.id.upgrade);
		laterView = findViewById(R.id.latter);

		// Adds underline to the paint's existing flags rather than replacing them.
		laterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | laterView.getPaintFlags());
		upgradeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The opt-out is written only when checked; an unchecked box leaves any earlier
				// opt-out in place.
				if (noShowCheckBox.isChecked()) {
					PrefHelper.getInstance(UpgradePrimeDialogActivity.this).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
				}
				// Opens the prime screen without finishing this prompt, so the prompt remains
				// below it.
				PrimeActivity.startActivity(UpgradePrimeDialogActivity.this);
				boolean shown = UpgradePrimeDialogActivity.dialogShown;
				CommonUtil.onEvent(UpgradePrimeDialogActivity.this.getApplicationContext(), "new_prime_after_ad_other_time_pop_click_p ", "upgrate");
			}
		});
		laterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noShowCheckBox.isChecked()) {
					PrefHelper.getInstance(UpgradePrimeDialogActivity.this).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
				}
				boolean shown = UpgradePrimeDialogActivity.dialogShown;
				CommonUtil.onEvent(UpgradePrimeDialogActivity.this.getApplicationContext(), "new_prime_after_ad_other_time_pop_click_p ", "later");
				finish();
			}
		});

		View close = findViewById(R.id.close);
		// The close view is optional and is bound only when the layout provides it.
		if(close != null) {
			close.setOnClickListener(view->finish());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
