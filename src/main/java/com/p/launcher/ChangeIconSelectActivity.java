/*
 * Shows the icons of the icon pack named by the package_name extra as a list of group headers and
 * rows of up to five icons, and hands the tapped icon back to the caller. onCreate loads the pack
 * through IconPackLoader and the pack's Resources, then takes the pack's category list, or failing
 * that the sorted component map keys, as the names to show. IconAdapter resolves those names to
 * drawable ids and groups them into rows. Each row view gets the shared click listener, which
 * returns the tapped bitmap as PNG bytes in the package_icon extra and closes the screen.
 */
package com.p.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.icon.IconPackLoader;

import com.welrovan.plauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class ChangeIconSelectActivity extends Activity {
    IconAdapter mIconAdapter;
    /**
     * Raw entries in display order: header names prefixed with <> and drawable resource names.
     */
    ArrayList<String> mIconName;
    ListView mListView;
    private View.OnClickListener mOnClickListener;
    private String mPackageName;
    /**
     * Resources of the icon pack package, used to turn drawable names into resource ids.
     */
    private Resources mResources;
    IconPackLoader mIconPackLoader;

    public class IconAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        /**
         * One entry per list row: either a single header string or one to five drawable ids
         * written as decimal strings.
         */
        private ArrayList<ArrayList<String>> mList;

        /**
         * Builds all rows once, up front. For names <>Apps, a, b, c, d, e, f, <>Tools, g, all
         * resolvable, the rows are [<>Apps], [a..e ids], [f id], [<>Tools], [g id]: a header first
         * flushes any partial row, then sits in a row of its own.
         */
        public IconAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String resourceName;
            if (this.mList == null) {
                this.mList = new ArrayList();
            } else {
                this.mList.clear();
            }
            // Entries starting with "<>" are group headers; icons are grouped five per row
            ArrayList<String> remainList = new ArrayList();
            boolean isGroupName = false;
            for (int i = 0; i < ChangeIconSelectActivity.this.mIconName.size(); i++) {
                int id = 0;
                resourceName = ChangeIconSelectActivity.this.mIconName.get(i);
                if (resourceName != null) {
                    isGroupName = resourceName.startsWith("<>");
                } else {
                    isGroupName = false;
                }
                if (isGroupName) {
                    if (remainList.size() > 0) {
                        this.mList.add(new ArrayList(remainList));
                        remainList.clear();
                    }
                    remainList.add(resourceName);
                    this.mList.add(new ArrayList(remainList));
                    remainList.clear();
                } else if (remainList.size() < 5) {
                    if (resourceName != null) {
                        // getIdentifier returns 0 when the pack has no drawable of that name, so
                        // unresolved names and null entries are dropped without taking a slot in
                        // the row.
                        id = ChangeIconSelectActivity.this.mResources.getIdentifier(resourceName, "drawable", ChangeIconSelectActivity.this.mPackageName);
                    }
                    if (id > 0) {
                        remainList.add("" + id);
                        if (remainList.size() == 5) {
                            this.mList.add(new ArrayList(remainList));
                            remainList.clear();
                        }
                    }
                }
            }
            // Flushes the last partial row so trailing icons after the final header are kept.
            if (remainList.size() > 0) {
                this.mList.add(new ArrayList(remainList));
                remainList.clear();
            }
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArrayList<String> array = this.mList.get(position);
            boolean isGroupName = false;
            // Only header rows hold a single string starting with <>. A one-icon row holds a
            // numeric id string, so it falls through to the icon layout.
            if (array.size() == 1) {
                String name = array.get(0);
                if (name != null) {
                    isGroupName = name.startsWith("<>");
                }
                if (isGroupName) {
                    // Header and icon rows use different layouts, so a recycled view is reused
                    // only when its type matches. The two-character <> prefix is stripped before
                    // display.
                    if (convertView == null || !(convertView instanceof TextView)) {
                        convertView = this.mInflater.inflate(R.layout.text_view_item, null);
                    }
                    ((TextView) convertView).setText(array.get(0).substring(2));
                    return convertView;
                }
            }
            // The icon row view receives the row index, the id strings, the pack package name and
            // the shared click listener.
            if (convertView == null || (convertView instanceof TextView)) {
                convertView = this.mInflater.inflate(R.layout.single_list_view_item, null);
            }
            ((IconSingleListItemView) convertView).bind(position, array, ChangeIconSelectActivity.this.mPackageName, ChangeIconSelectActivity.this.mOnClickListener);
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon_selected_activity);
        // The title and package name both come from the launching intent's extras.
        setTitle(getIntent().getStringExtra("app_name"));
        this.mPackageName = getIntent().getStringExtra("package_name");
        this.mIconPackLoader = new IconPackLoader(false);
        try {
            // The pack must be applied before its categories or component map are read. Any
            // exception here ends the activity at once.
            this.mIconPackLoader.applyTheme(this, this.mPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        } catch (IOException e) {
            finish();
            return;
        } catch (SAXException e) {
            finish();
            return;
        } catch (Exception e) {
            finish();
            return;
        }
        // If the pack's Resources cannot be loaded, mResources stays null.
        if (this.mResources == null) {
            PackageManager pm = getPackageManager();
            try {
                this.mResources = pm.getResourcesForApplication(this.mPackageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            // Categories arrive already in display order, with headers included. The component map
            // keys are used and sorted only when there are no categories.
            this.mIconName = this.mIconPackLoader.getCategories();
            if (this.mIconName == null || this.mIconName.size() == 0) {
                this.mIconName = new ArrayList(this.mIconPackLoader.getComponentMap().keySet());
                // Day-numbered icons of the same kind are ordered by their day suffix
                Collections.sort(this.mIconName, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        // Only names sharing a calendar_, sunrise_ or today_ prefix get day
                        // ordering. A day is found by testing the suffixes _1 through _31 in turn.
                        // For calendar_3 against calendar_12, the loops find 3 and 12 and return
                        // -9, so calendar_3 comes first, where plain string order would put
                        // calendar_12 first.
                        int thisDayEnd;
                        int nextDayEnd;
                        int i = 1;
                        boolean swap = false;
                        if (s1.startsWith("calendar_") && s2.startsWith("calendar_")) {
                            swap = true;
                        } else if (s1.startsWith("sunrise_") && s2.startsWith("sunrise_")) {
                            swap = true;
                        } else if (s1.startsWith("today_") && s2.startsWith("today_")) {
                            swap = true;
                        }
                        if (swap) {
                            for (thisDayEnd = 1; thisDayEnd <= 31; thisDayEnd++) {
                                if (s1.endsWith("_" + thisDayEnd)) {
                                    break;
                                }
                            }
                            // The loop leaves 32 when no suffix matched; 0 marks that case.
                            if (thisDayEnd > 31) {
                                thisDayEnd = 0;
                            }
                            nextDayEnd = 0;
                            while (i <= 31) {
                                if (s2.endsWith("_" + i)) {
                                    nextDayEnd = i;
                                    break;
                                }
                                i++;
                            }
                            // Both names must carry a day suffix; if either does not, plain string
                            // comparison decides.
                            if (!(thisDayEnd == 0 || nextDayEnd == 0)) {
                                return thisDayEnd - nextDayEnd;
                            }
                        }
                        return s1.compareTo(s2);
                    }
                });
            }
        } catch (Exception e) {
        }
        this.mListView = (ListView) findViewById(R.id.change_icon_listview);
        this.mIconAdapter = new IconAdapter(this);
        this.mListView.setAdapter(this.mIconAdapter);
        // The adapter reads this field each time it binds a row rather than at construction, so
        // assigning it after setAdapter still reaches rows bound afterwards.
        this.mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes every clicked view is an ImageView holding a BitmapDrawable; the bitmap
                // is returned as PNG bytes with RESULT_OK.
                Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
                ByteArrayOutputStream bos = null;
                try {
                    bos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] data = bos.toByteArray();
                    Intent intent = new Intent();
                    intent.putExtra("package_icon", data);
                    ChangeIconSelectActivity.this.setResult(RESULT_OK, intent);
                } catch (Exception e) {
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                        }
                    }
                    // finish runs in finally, so a tap always closes the screen; if encoding
                    // throws, no result was set.
                    ChangeIconSelectActivity.this.finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Ends the whole process hosting this activity before the superclass teardown runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause to MobclickAgent analytics, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
