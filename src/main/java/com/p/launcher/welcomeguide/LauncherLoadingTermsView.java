/*
 * Terms screen shown while the launcher loads. After inflation it looks up its child views,
 * shrinks the button and detail text slightly, and turns the accept text into two tappable,
 * underlined links that open HelpActivity. When the ripple on the go button completes, it starts
 * QuickSettingActivity for a result through the Activity given to setLauncher, then hides itself.
 * setLauncher therefore has to be called before the user can finish tapping the button.
 */
package com.p.launcher.welcomeguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.RippleView;
import com.p.launcher.setting.HelpActivity;
import com.p.launcher.slidingmenu.lib.SlidingMenu;

public class LauncherLoadingTermsView extends RelativeLayout {
    private View logo;
    private RippleView go;
    private TextView title, detail, summary;
    /**
     * Host activity used to start the wizard; it stays null until setLauncher runs, and the ripple
     * listener reads it only when a ripple completes.
     */
    Activity mLauncher;

    private SlidingMenu mSlidingMenu;
    private View brother;

    public LauncherLoadingTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        logo = findViewById(R.id.terms_logo);

        go = findViewById(R.id.terms_go);
        // A 0.9 scale on both axes draws the button at 90% size without changing its measured
        // layout bounds.
        go.setScaleX(0.9f);
        go.setScaleY(0.9f);

        title = (TextView) findViewById(R.id.terms_title);
        detail = (TextView) findViewById(R.id.terms_detail);
        detail.setScaleX(0.9f);
        summary = (TextView) findViewById(R.id.terms_summary);

        go.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onComplete(RippleView v) {
                // The wizard is started with request code 28, so its RESULT_OK reaches the host
                // activity's onActivityResult. This view hides itself at once instead of waiting
                // for that result.
                Intent intent = new Intent(mLauncher, QuickSettingActivity.class);
                mLauncher.startActivityForResult(intent, 28);
                setVisibility(View.GONE);
            }
        });

        String privacy = getResources().getString(R.string.terms);
        String policy = getResources().getString(R.string.privacy);
        String accept_term = getContext().getResources().getString(R.string.accept_term);
        SpannableStringBuilder builder = new SpannableStringBuilder(accept_term);

        // Each link span covers the first occurrence of its string inside accept_term, from
        // indexOf up to indexOf plus the length. accept_term is therefore expected to contain both
        // strings.
        int mTermStart = accept_term.indexOf(privacy);
        int mTermEnd = mTermStart + privacy.length();
        ClickableSpan mClickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                // Both links open HelpActivity with the same title extra and differ only in
                // switch_webview_select: 206 here and 205 for the second link.
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 206);
                getContext().startActivity(intent);
            }
        };
        builder.setSpan(mClickablePrivacy, mTermStart, mTermEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link range gets three spans: the click handler, white at alpha 0x80 (half
        // transparent) and an underline. All are exclusive, so they don't grow over text inserted
        // at their edges.
        builder.setSpan(new ForegroundColorSpan(0x80ffffff), mTermStart, mTermEnd, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), mTermStart, mTermEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int mPolicyStart = accept_term.indexOf(policy);
        int mPolicyEnd = mPolicyStart + policy.length();
        ClickableSpan mClickablePolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 205);
                getContext().startActivity(intent);
            }
        };
        builder.setSpan(mClickablePolicy, mPolicyStart, mPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x80ffffff), mPolicyStart, mPolicyEnd, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), mPolicyStart, mPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setText(builder);
    }

    public void setBrother(View view){
        // Hides the given view as soon as it is registered; nothing in this class shows it again.
        brother = view;
        brother.setVisibility(GONE);
    }

    public void setLauncher(Activity launcher){
        mLauncher = launcher;
    }

    public void setSlidingMenuView(SlidingMenu menu){
        mSlidingMenu = menu;
    }

}
