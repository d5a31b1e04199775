/*
 * Overlay that plays a timed gesture guide on top of the launcher and tears itself down when
 * finished or cancelled. init resolves the child views and window manager, initOnClickListener
 * wires the replay and exit buttons, and playTeaching posts mPlayRunnable, which starts a
 * long-press animation. When that animation ends, a chain of delayed posts on this view opens and
 * closes the options popup or overview, animates a swipe-up arrow, triggers the discovery bounce
 * and finally removes the overlay from the launcher. Each stage checks the shared static
 * Launcher.isShowTeachingView, so clearing it, as cancelTeaching does, stops the chain at its next
 * check.
 */
package com.p.launcher.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.AbstractFloatingView;
import com.p.launcher.Launcher;
import com.p.launcher.Utilities;
import com.p.launcher.slidingmenu.BaseActivity;

public class TeachingView extends FrameLayout {
    public View teaching_setting_view;

    private WindowManager mWindowManager;

    private TextView teaching_title;
    private TextView teaching_text_playing;
    private TextView teaching_title_user_guide;

    private View teaching_button;
    private ImageView teaching_exit;
    private ImageView teaching_replay;

    ImageView teaching_hand, teaching_longclick, teaching_longclick_bg;
    ImageView teaching_gesture_slide_way_top;
    private ImageView teaching_gesture_slide_way_right;

    TextView teaching_tip, user_guide;

    private ObjectAnimator topDrift;

    private Animation animaTeachingScaleLongclick;

    Launcher mLauncher;

    public TeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be the Launcher itself; any other context fails this cast.
        mLauncher = (Launcher) context;
    }

    public void playTeaching() {
        // Posting with no delay runs the guide on a later message-queue pass rather than inside
        // the caller.
        postDelayed(mPlayRunnable, 0);
    }

    /**
     * When true, mPlayRunnable returns at once; cancelTeaching resets it to false.
     */
    private boolean isPlaying = false;

    Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                return;
            }

            try {
                // Nothing is shown unless the launcher has flagged the guide as active.
                if (Launcher.isShowTeachingView) {
                    // Color 0 is fully transparent, so the launcher stays visible behind the
                    // guide.
                    setBackgroundColor(0);

                    if (teaching_setting_view != null) {
                        teaching_setting_view.setVisibility(View.GONE);
                    }

                    if (teaching_button != null) {
                        teaching_button.setVisibility(View.GONE);
                    }


                    if (teaching_hand != null) {
                        teaching_hand.setVisibility(View.VISIBLE);

                    }

                    if (teaching_hand != null) {
                        teaching_gesture_slide_way_right.setVisibility(View.GONE);
                    }

                    if (teaching_longclick != null) {
                        teaching_longclick.setVisibility(View.VISIBLE);

                    }

                    if (teaching_longclick != null) {
                        teaching_longclick_bg.setVisibility(View.VISIBLE);

                    }

                    if (teaching_tip != null) {
                        enlargeTheFirst(teaching_tip, getResources().getString(R.string.cing_hold_background_explain));
                    }

                    if (teaching_hand != null) {
                        // Shifts the hand 28 dp right of its layout position and clears any
                        // vertical offset left from a previous run.
                        teaching_hand.setTranslationX(Utilities.pxFromDp(28,
                                getResources().getDisplayMetrics()));
                        teaching_hand.setTranslationY(0);
                    }

                    // The scale animation is loaded once and reused; on replay it is cancelled so
                    // startAnimation below runs it from the beginning.
                    if (animaTeachingScaleLongclick == null) {
                        animaTeachingScaleLongclick = AnimationUtils.loadAnimation(mLauncher,
                                R.anim.teaching_scale_longclick);
                    } else {
                        animaTeachingScaleLongclick.cancel();
                    }

                    if (animaTeachingScaleLongclick != null) {
                        // setAnimationListener replaces the previous listener, so replays don't
                        // stack callbacks.
                        animaTeachingScaleLongclick.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Stage two, once the long-press animation ends: hide the
                                // long-press images and show the options popup at the drag layer's
                                // center, or overview mode otherwise.
                                if (Launcher.isShowTeachingView) {
                                    if (teaching_hand != null) {
                                        teaching_hand.setVisibility(View.GONE);
                                    }

                                    if (teaching_longclick != null) {
                                        teaching_longclick.setVisibility(View.GONE);
                                    }

                                    if (teaching_longclick_bg != null) {
                                        teaching_longclick_bg.setVisibility(View.GONE);
                                    }

                                    if (mLauncher.mWorkspace != null) {
                                        if (Utilities.IS_P_LAUNCHER) {
                                            FrameLayout contentView = mLauncher.getDragLayer();
                                            if (contentView != null) {
                                                OptionsPopupView.showDefaultOptions(mLauncher, contentView.getWidth() / 2.0f, contentView.getHeight() / 2.0f);
                                            }
                                        } else {
                                            mLauncher.showOverviewMode(true);
                                        }

                                        // Two seconds later the popup or overview is dismissed and
                                        // the drawer hint begins. This lambda has no stored
                                        // reference, so cancelTeaching cannot remove it; the
                                        // dismiss runs regardless, and only the steps after it
                                        // check whether the guide is still active.
                                        postDelayed(() -> {
                                            if (Utilities.IS_P_LAUNCHER) {
                                                AbstractFloatingView view = AbstractFloatingView.getTopOpenView(mLauncher);
                                                if (view != null) {
                                                    view.close(true);
                                                }
                                            } else {
                                                mLauncher.showWorkspace(true);
                                            }

                                            if (Launcher.isShowTeachingView) {
                                                setBackgroundColor(0);
                                                teaching_setting_view.setVisibility(View.GONE);
                                                teaching_gesture_slide_way_top.setVisibility(View.VISIBLE);
                                                teaching_hand.setVisibility(View.GONE);
                                                if (teaching_tip != null) {
                                                    enlargeTheFirst(teaching_tip, getResources().getString(R.string.user_guide_drawer));
                                                }
                                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                                mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                int height = displayMetrics.heightPixels;
                                                // The arrow drifts up by a quarter of the screen
                                                // height over 2 s at constant speed; on a
                                                // 2400-pixel-tall display it ends 600 pixels above
                                                // its start.
                                                topDrift = ObjectAnimator.ofFloat(teaching_gesture_slide_way_top, "translationY", 0, -(height / 4));
                                                topDrift.setDuration(2000);
                                                topDrift.setInterpolator(new LinearInterpolator());
                                                topDrift.start();
                                                // Kept in a field so cancelTeaching can remove it;
                                                // it runs 2 s after the drift starts, clears the
                                                // hint, triggers the discovery bounce and schedules
                                                // the final step 1 s later.
                                                mOpenSearchPageBounceRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (Launcher.isShowTeachingView) {
                                                            teaching_gesture_slide_way_top.setVisibility(View.GONE);
                                                            teaching_hand.setVisibility(View.GONE);
                                                            if (teaching_tip != null) {
                                                                teaching_tip.setText("");
                                                            }
                                                            if (user_guide != null) {
                                                                user_guide.setVisibility(View.GONE);
                                                            }
                                                            mLauncher.showDiscoveryBounce();
                                                            postDelayed(mOpenSearchPageEndRunnable, 1000);
                                                        }
                                                    }
                                                };
                                                postDelayed(mOpenSearchPageBounceRunnable, 2000);
                                            }
                                        }, 2000);
                                    }

                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }


                    // Starting the animation on the background image drives the whole sequence,
                    // since the next stage waits on its end callback.
                    if (teaching_longclick_bg != null) {
                        teaching_longclick_bg.startAnimation(animaTeachingScaleLongclick);
                    }
                }
            } catch (Exception e) {
                cancelTeaching();
            }
        }
    };

    Runnable mOpenSearchPageBounceRunnable;
    /**
     * Final stage: waits 400 ms more, asks for the blur-wallpaper permission, detaches mTeachView
     * from the launcher's root view and clears the flag. From the long-press animation's end the
     * chain takes about 2000 + 2000 + 1000 + 400 = 5400 ms.
     */
    Runnable mOpenSearchPageEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (Launcher.isShowTeachingView) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Launcher.isShowTeachingView) {
                            mLauncher.requestPermissionForBlurWallpaper();
                            if (mLauncher.mTeachView != null) {
                                try {
                                    ((ViewGroup) mLauncher.mLauncherView).removeView(mLauncher.mTeachView);
                                } catch (Exception e) {

                                }
                                // The reference is cleared even if removal threw.
                                mLauncher.mTeachView = null;
                            }

                            Launcher.isShowTeachingView = false;
                        }
                    }
                }, 400);
            }
        }
    };

    /**
     * Can run at any stage and more than once. The sliding menu is re-enabled whenever the sidebar
     * is in use, even if the guide is not active; the rest of the reset runs only while the flag
     * is set.
     */
    public void cancelTeaching() {

        if (BaseActivity.isSideBar) {
            mLauncher.getSlidingMenu().setSlidingEnabled(true);
        }
        if (Launcher.isShowTeachingView) {
            removeCallbacks(mPlayRunnable);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            // Only callbacks held in fields can be removed here; the lambda and inner runnable
            // posted by the chain rely on the flag cleared below.
            removeCallbacks(mOpenSearchPageBounceRunnable);
            removeCallbacks(mOpenSearchPageEndRunnable);
            if (animaTeachingScaleLongclick != null) {
                animaTeachingScaleLongclick.cancel();
            }

            if (topDrift != null) {
                topDrift.cancel();
            }

            // init resolves the views before they are hidden, in case cancel comes before setup.
            init();
            if (teaching_button != null) {
                teaching_button.setVisibility(View.INVISIBLE);
            }
            if (teaching_hand != null) {
                teaching_hand.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_right != null) {
                teaching_gesture_slide_way_right.setVisibility(View.GONE);
            }
            if (teaching_gesture_slide_way_top != null) {
                teaching_gesture_slide_way_top.setVisibility(View.GONE);
            }
            if (teaching_longclick != null) {
                teaching_longclick.setVisibility(View.GONE);
            }
            if (teaching_longclick_bg != null) {
                teaching_longclick_bg.setVisibility(View.GONE);
            }
            if (teaching_title != null) {
                teaching_title.setVisibility(View.GONE);
            }
            if (teaching_title_user_guide != null) {
                teaching_title_user_guide.setVisibility(View.GONE);
            }
            // The settings view is the only part made visible again.
            if (teaching_setting_view != null) {
                teaching_setting_view.setVisibility(View.VISIBLE);
            }

            if (mLauncher.mTeachView != null) {
                mLauncher.mTeachView.setVisibility(View.GONE);
            }

            isPlaying = false;
            // Clearing the shared flag stops any stage still queued and returns onTouchEvent to
            // default handling.
            Launcher.isShowTeachingView = false;
        }

        // Runs whether or not playback was active, so the overlay is detached from the launcher's
        // root view and the reference dropped in both cases.
        if (mLauncher != null) {
            if (mLauncher.mTeachView != null) {
                try {
                    ((ViewGroup) mLauncher.mLauncherView).removeView(mLauncher.mTeachView);
                } catch (Exception e) {

                }
                mLauncher.mTeachView = null;
            }
        }

    }

    /**
     * Each lookup runs only while its field is still null, so repeated calls keep existing
     * references. Call it after inflation and before playback: mWindowManager, which the drawer
     * stage reads, is assigned only here.
     */
    public void init() {
        if (null == teaching_setting_view) {
            teaching_setting_view = findViewById(R.id.teaching_setting_view);
        }

        if (null == teaching_title) {
            teaching_title = (TextView) findViewById(R.id.teaching_title);
        }

        if (null == teaching_title_user_guide) {
            teaching_title_user_guide = (TextView) findViewById(R.id.teaching_title_user_guide);
        }

        if (null == teaching_button) {
            teaching_button = findViewById(R.id.teaching_button);
        }

        if (null == teaching_hand) {
            teaching_hand = (ImageView) findViewById(R.id.teaching_hand);
        }

        if (null == teaching_gesture_slide_way_right) {
            teaching_gesture_slide_way_right = (ImageView) findViewById(R.id.teaching_gesture_slide_way_right);
        }

        if (null == teaching_gesture_slide_way_top) {
            teaching_gesture_slide_way_top = (ImageView) findViewById(R.id.teaching_gesture_slide_way_top);
        }

        if (null == teaching_longclick) {
            teaching_longclick = (ImageView) findViewById(R.id.teaching_longclick);
        }

        if (null == teaching_longclick_bg) {
            teaching_longclick_bg = (ImageView) findViewById(R.id.teaching_longclick_bg);
        }

        if (null == teaching_text_playing) {
            teaching_text_playing = (TextView) findViewById(R.id.teaching_text_playing);
        }

        if (null == mWindowManager) {
            mWindowManager = (WindowManager) mLauncher.getSystemService(Context.WINDOW_SERVICE);
        }

        if (null == teaching_tip) {
            teaching_tip = (TextView) findViewById(R.id.teaching_tip);
        }

        if (null == user_guide) {
            user_guide = (TextView) findViewById(R.id.user_guide);
        }

    }

    /**
     * Wires each button once, guarded by its field being null; both ids must exist in the inflated
     * layout, as the lookup result is used without a check.
     */
    public void initOnClickListener() {
        if (teaching_replay == null) {
            teaching_replay = (ImageView) findViewById(R.id.teaching_replay);
            teaching_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replay is ignored once the guide has ended or been cancelled.
                    if (Launcher.isShowTeachingView) {
                        postDelayed(mPlayRunnable, 0);
                    }

                }
            });
        }

        if (teaching_exit == null) {
            teaching_exit = (ImageView) findViewById(R.id.teaching_exit);
            teaching_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTeaching();

                }
            });
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Launcher.isShowTeachingView) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    /**
     * Shows value with its first character at 120% size, e.g. "Hold" draws "H" larger. value must
     * be non-empty: a span over 0..1 on an empty string throws IndexOutOfBoundsException.
     */
    public void enlargeTheFirst(TextView textView, CharSequence value) {
        SpannableString spannableString = new SpannableString(value);

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }
}
