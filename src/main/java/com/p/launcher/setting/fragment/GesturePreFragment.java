/*
 * Runs the gesture settings screen, where each of nine gestures is mapped to an action, and keeps
 * each entry's summary text matched to the stored choice. onCreate loads the preference XML, finds
 * each gesture preference by key, and attaches a click listener that opens the app chooser for
 * that key. It then fills in the summaries, and onResume fills them again each time the screen
 * returns. setGestureSummary turns a stored action index into a label from a string array, with
 * special cases for index 7 and index 8. When the host activity reports isCharge false, seven of
 * the gestures also go through SettingsActivity.setupPrimePreferenceClick.
 */
package com.p.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.plauncher.R;
import com.p.launcher.gesture.AppChooserActivity;
import com.p.launcher.gesture.GestureActionUtil;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.setting.data.SettingData;

import java.net.URISyntaxException;

public class GesturePreFragment extends com.p.launcher.setting.fragment.SettingPreFragment {
    /**
     * Each field holds the preference found by key in onCreate, or null if the XML has no such
     * key; every later use checks for null first.
     */
    private Preference pref_gesture_swipe_down;
    private Preference pref_gesture_swipe_up;
    private Preference pref_gesture_pinch_in;
    private Preference pref_gesture_pinch_out;
    private Preference pref_gesture_desktop_double_tap;
    private Preference pref_gesture_two_fingers_up;
    private Preference pref_gesture_two_fingers_down;
    private Preference pref_gesture_two_fingers_rotate_ccw;
    private Preference pref_gesture_two_fingers_rotate_cw;


    /**
     * Puts a summary on gesturePref for the stored action index gestureKey. Index 7 uses
     * gestureApp[2] from the stored app data for the gesture name, unless gestureApp[0] is in the
     * hide list, in which case entry 0 is used. Index 8 uses the name extra of the stored shortcut
     * intent and falls back to entry 8. Any other index reads gestureActionEntries directly, so an
     * index past the array's end throws to the caller.
     */
    public static void setGestureSummary(Context context, int gestureKey, String gesture, Preference gesturePref, final String[] gestureActionEntries) {
        String summary = null;
        String hideAppsString = SettingData.getHideAppsPkg(context);
        // The hide list is semicolon-separated, so "a.b;c.d" gives two names, each compared
        // exactly against gestureApp[0] by TextUtils.equals.
        String[] hideApps = hideAppsString.split(";");

        // The app branch looks up stored data by the gesture string passed in, not by the
        // preference key, which the shortcut branch uses.
        if (gestureKey == 7) {
            String gesturePackage = SettingData.getGestureAppsPkg(context, gesture);
            String[] gestureApp = GestureActionUtil.initStringData(gesturePackage);
            // When initStringData returns null, nothing is set and the preference keeps its
            // current summary.
            if (gestureApp != null) {
                // Any exception here, such as gestureApp having fewer than three elements, is
                // caught and dropped. It never reaches the caller's fallback to entry 0, and the
                // summary stays unchanged.
                try {
                    boolean gestureIsHide = false;
                    for (int j = 0; j < hideApps.length; ++j) {
                        if (TextUtils.equals(hideApps[j], gestureApp[0])) {
                            gestureIsHide = true;
                            break;
                        }
                    }
                    // A hidden app is shown with the first action entry
                    if (gestureIsHide) {
                        summary = gestureActionEntries[0];
                    }else{
                        summary = gestureApp[2];
                    }
                    gesturePref.setSummary(summary);
                } catch (Exception ignored) {
                }
            }
            // Returning here skips the shared setSummary at the end, which would otherwise clear
            // the summary with null when no app data was found.
            return;
        }else if (gestureKey == 8){
            // The shortcut intent is stored under the preference key itself, for example
            // "pref_gesture_swipe_up".
            String intr = SettingData.getShortcutIntent(context, gesturePref.getKey());
            try {
                // The stored string is parsed back into an Intent with no flags; a malformed URI
                // falls through to the catch and shows entry 8.
                Intent in = Intent.parseUri(intr, 0);
                String name = in.getStringExtra("shortcut_extra_name");
                if (name != null) {
                    summary = name;
                }else{
                    summary = gestureActionEntries[gestureKey];
                }
            } catch (URISyntaxException e) {
                summary = gestureActionEntries[gestureKey];
            }
        }else{
            // For example, a stored index of 3 shows gestureActionEntries[3] unchanged.
            summary = gestureActionEntries[gestureKey];
        }
        gesturePref.setSummary(summary);
    }

    /**
     * Loads the label array once and, for each preference that was found, reads its stored index
     * from the matching SettingData getter. If setGestureSummary throws, for example because the
     * stored index is beyond the array, the summary is redone with index 0, so the first entry is
     * shown. The retry sits outside the try, so an exception there propagates.
     */
    private void setAllGestureSummary(){
        final String[] gestureActionEntries = getResources().getStringArray(R.array.pref_gesture_action_entries);

        if (pref_gesture_swipe_down != null) {
            int gestureKey = SettingData.getGestureSwipeDown(getActivity());
            try {
                // The gesture name is the preference key plus "_string"; the app branch of
                // setGestureSummary uses this name to read the stored app data.
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, gestureActionEntries);
            } catch (Exception e) {
                // Index 0 takes the plain branch of setGestureSummary and simply shows the first
                // action entry.
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, gestureActionEntries);
            }
        }

        if (pref_gesture_swipe_up != null) {
            int gestureKey = SettingData.getGestureSwipeUp(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, gestureActionEntries);
            }
        }

        if (pref_gesture_pinch_in != null) {
            int gestureKey = SettingData.getGesturePinchIn(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, gestureActionEntries);
            }
        }

        if (pref_gesture_pinch_out != null) {
            int gestureKey = SettingData.getGesturePinchOut(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, gestureActionEntries);
            }
        }

        if (pref_gesture_desktop_double_tap != null) {
            int gestureKey = SettingData.getGestureDesktopDoubleTap(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, gestureActionEntries);
            }
        }

        if (pref_gesture_two_fingers_up != null) {
            int gestureKey = SettingData.getGestureTwoFingersUp(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, gestureActionEntries);
            }
        }

        if (pref_gesture_two_fingers_down != null) {
            int gestureKey = SettingData.getGestureTwoFingersDown(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, gestureActionEntries);
            }
        }

        if (pref_gesture_two_fingers_rotate_ccw != null) {
            int gestureKey = SettingData.getGestureTwoFingersRotateCCW(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, gestureActionEntries);
            }
        }

        if (pref_gesture_two_fingers_rotate_cw != null) {
            int gestureKey = SettingData.getGestureTwoFingersRotateCW(getActivity());
            try {
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, gestureActionEntries);
            } catch (Exception e) {
                gestureKey = 0;
                setGestureSummary(getActivity(), gestureKey, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, gestureActionEntries);
            }
        }
    }

    /**
     * Lookups and listeners are set up first, then summaries, then the isCharge-dependent setup,
     * in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findPreference call; otherwise every lookup returns null, and
        // all listeners and summaries are skipped.
        addPreferencesFromResource(R.xml.preference_gesture);

        pref_gesture_swipe_down = findPreference("pref_gesture_swipe_down");
        if (pref_gesture_swipe_down != null) {
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The same static helper is used for all nine gestures; only the preference
                    // passed in differs.
                    showAppChooserAcivity(getActivity(), preference);
                    // Returning false leaves the click unhandled from the listener's side, so the
                    // Preference's default click handling still runs after the chooser is started.
                    return false;
                }
            });
        }

        pref_gesture_swipe_up = findPreference("pref_gesture_swipe_up");
        if (pref_gesture_swipe_up != null) {
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_in = findPreference("pref_gesture_pinch_in");
        if (pref_gesture_pinch_in != null) {
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_out = findPreference("pref_gesture_pinch_out");
        if (pref_gesture_pinch_out != null) {
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_desktop_double_tap = findPreference("pref_gesture_desktop_double_tap");
        if (pref_gesture_desktop_double_tap != null) {
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_up = findPreference("pref_gesture_two_fingers_up");
        if (pref_gesture_two_fingers_up != null) {
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_down = findPreference("pref_gesture_two_fingers_down");
        if (pref_gesture_two_fingers_down != null) {
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_ccw = findPreference("pref_gesture_two_fingers_rotate_ccw");
        if (pref_gesture_two_fingers_rotate_ccw != null) {
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_cw = findPreference("pref_gesture_two_fingers_rotate_cw");
        if (pref_gesture_two_fingers_rotate_cw != null) {
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        // Runs only after every field has been assigned, since setAllGestureSummary skips any
        // field that is still null.
        setAllGestureSummary();

        Activity activity = getActivity();
        // isCharge defaults to true, so when the host is not a SettingsActivity the extra setup
        // below is skipped.
        boolean isCharge = true;
        if (activity instanceof SettingsActivity)
            isCharge = ((SettingsActivity)activity).isCharge();
        if (!isCharge) {
            // Swipe down and swipe up are left out of this list and keep only their chooser
            // listener. These calls pass the fields even when they are null.
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_cw);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rereads every stored index, so summaries show any change made while another screen, such
        // as the chooser, was in front. On first display this runs right after the call in
        // onCreate, so summaries are computed twice.
        setAllGestureSummary();
    }


    /**
     * It is static so it can be called without a fragment instance. Only the preference key is
     * handed to AppChooserActivity; the Preference object and its summary are not.
     */
    public static void showAppChooserAcivity(Activity context, Preference preference) {
        AppChooserActivity.showAppChooserActivity(context, preference.getKey());
    }
}
