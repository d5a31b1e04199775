/*
 * Loads an icon pack's appfilter data and decorations, composes themed icon bitmaps, and offers
 * static helpers that read and write launcher settings in MMKV and post theme votes over HTTP.
 * applyTheme must run before the instance methods, because it sets themePackage, appFilterName and
 * themeContext and resets the per-theme state. It then loads either the drawable categories or the
 * appfilter and, for custom themes, icon_pack_cfg.xml. Appfilter parsing fills iconMap,
 * calendarPrefixes, the back and upon drawable lists, the mask and the scale, which the getters,
 * randomIconBack/randomIconUpon and getCalendarIcon read afterwards. composeIcon and maskBitmap
 * are static, work on bitmaps the caller supplies, and may recycle the app icon they are given.
 */
package app.icon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import lib.network.http.client.core.HttpManager;
import com.da.config.util.AdConfigUtils;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.ThemeUtils;
import com.tencent.mmkv.MMKV;
import com.p.launcher.LauncherAppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconPackLoader {
    
    /**
     * Preference key names for chosen default components; they are plain strings that
     * saveComponent and getStoredValue can take as keys, and they are public and not final.
     */
    public static String defaultSmsKey   = "default_sms_cn";
    public static String defaultBrowserKey   = "default_browser_cn";
    public static String defaultCameraKey   = "default_camera_cn";
    public static String defaultDialerKey   = "default_dialer_cn";
    public static String defaultContactsKey = "default_contacts_cn";

    /**
     * Mask drawable from the pack's iconmask tag; it is only loaded while null, so applyTheme
     * clears it before each new theme.
     */
    private Drawable iconMask;
    /**
     * Background drawables from the iconback tag's attributes, in attribute order; it stays null
     * when the pack has no iconback tag.
     */
    private ArrayList<Drawable> iconBackList;
    private ArrayList<Drawable> iconUponList;
    /**
     * Scale from the pack's scale tag; applyTheme resets it to 1.0, and an unparsable value leaves
     * the previous one.
     */
    private float iconScale = 1.0f;
    /**
     * Used only by the DOM fallback in loadAppFilter; it stays null if the parser factory cannot
     * be configured.
     */
    private DocumentBuilder documentBuilder;
    protected ArrayList<String> categories;
    /**
     * Direction depends on keyedByComponent: component to drawable name when true, drawable name
     * to component when false; a repeated key keeps the last value parsed.
     */
    private HashMap<String, String>iconMap;
    /**
     * Component to calendar drawable prefix, read by getCalendarIcon to build the day-of-month
     * name.
     */
    private HashMap<String, String>calendarPrefixes;
    
    protected String themePackage;
    /**
     * True when applyTheme found neither an installed package nor a built-in theme id; drawables
     * missing from resources are then read from the theme file.
     */
    protected boolean customTheme;
    protected boolean keyedByComponent;
    protected String currentTheme;
    protected String appFilterName;
    protected Context themeContext;
    protected Context launcherContext;
    
    /// cached
    private HashMap<String, Drawable> iconBackCache;
    /**
     * Per-first-letter choices for randomIconBack/randomIconUpon, so the same letter keeps the
     * same drawable until applyTheme clears the caches.
     */
    private HashMap<String, Drawable> iconUponCache;
    private java.util.Random random;

    static {
        // Constructs one Canvas when the class is loaded and discards it.
        new Canvas();
    }
    
    /**
     * keyedByComponent is fixed for the loader's lifetime and decides which way every appfilter
     * entry is stored in iconMap.
     */
    public IconPackLoader(boolean keyedbyComponent) {
        try {
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException pce) {}
        keyedByComponent = keyedbyComponent;
    }

    public Drawable getIconMask() {
		return iconMask;
    }
    
    public float getIconScale() {
    	return iconScale;
    }
    
    public HashMap<String, String> getComponentMap() {
    	return iconMap;
    }
    
    public ArrayList<String> getCategories() {
    	return categories;
    }

    public Context getThemeContext() {
        return themeContext;
    }

    public String getThemePackage() {
        return themePackage;
    }

    /**
     * Returns null both when no appfilter has been loaded and when the key is absent.
     */
    public String getDrawableName(String key) {
        if (iconMap == null) {
            return null;
        }

        if (iconMap.containsKey(key)) {
            return iconMap.get(key);
        }

        return null;
    }

    /**
     * A failed getIdentifier lookup yields id 0, which makes getDrawable throw NotFoundException;
     * returning null lets callers skip missing names.
     */
    public Drawable loadDrawable(Resources res, int id) {
        try {
            return res.getDrawable(id);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }

    public HashMap<String, String> getIconMap() {
        return iconMap;
    }

    /**
     * Clears both maps first, so entries from the previous theme never mix with the new ones, then
     * parses the named xml resource of themePackage. Failures that escape loadAppFilterResource,
     * such as a name that resolves to no resource, lead to the DOM path below.
     */
    public void loadAppFilter(String filter) throws PackageManager.NameNotFoundException, IOException, SAXException {
        if (iconMap == null) {
        	iconMap = new HashMap<String, String>(20);
        } else {
            iconMap.clear();
        }

        if (calendarPrefixes == null) {
        	calendarPrefixes = new HashMap<String, String>(20);
        } else {
            calendarPrefixes.clear();
        }

        try {
            loadAppFilterResource(filter);
        } catch (Exception ex) {
            // Fall back to appfilter.xml from the theme's assets or raw resources
            InputStream appfilterAssetIS = null;
            Exception e = null;

            try {
                // The assets copy is tried first; the raw resource is only consulted when opening
                // the asset throws.
                appfilterAssetIS = themeContext.getAssets().open("appfilter.xml");
            } catch (Exception ex1) {
                try {
                    int identifier = themeContext.getResources().getIdentifier("appfilter", "raw", themePackage);
                    appfilterAssetIS = themeContext.getResources().openRawResource(identifier);
                } catch (Exception ex2) {
                    e = ex2;
                }
            }

            Document doc = documentBuilder.parse(appfilterAssetIS);
            Element ele = doc.getDocumentElement();
            NodeList list = ele.getElementsByTagName("item");
            // Each item maps component and drawable the same way the pull parser does, and a later
            // duplicate replaces an earlier one.
            for (int i = 0; i < list.getLength(); i++) {
                Element child = (Element) list.item(i);
                String key = child.getAttribute("component");
                String value = child.getAttribute("drawable");

                if (keyedByComponent) {
                    iconMap.put(key, value);
                } else {
                    iconMap.put(value, key);
                }
            }

            NodeList calendarItemList = ele.getElementsByTagName("calendar");
            int length = calendarItemList.getLength();
            // Only the first calendar element is read; its prefix is stored and day names prefix1
            // through prefix31 are added to iconMap, e.g. prefix "cal_" adds cal_1 to cal_31.
            if (length > 0) {
                Element child = (Element) calendarItemList.item(0);
                String key = child.getAttribute("component");
                String prefix = child.getAttribute("prefix");
                calendarPrefixes.put(key, prefix);
                for (int j = 1; j <= 31; j++) {
                    if (keyedByComponent) {
                        iconMap.put(key, prefix + j);
                    } else {
                        iconMap.put(prefix + j, key);
                    }
                }
            }

            NodeList iconBackItems = ele.getElementsByTagName("iconback");
            // Skipped when a list already exists from an earlier load in this theme; each
            // attribute value is a drawable name in the pack, and names that do not resolve are
            // left out.
            if (iconBackItems.getLength() > 0 && iconBackList == null) {
                iconBackList = new ArrayList<Drawable>(4);
                PackageManager pm = themeContext.getPackageManager();
                Resources res = null;
                try {
                    res = pm.getResourcesForApplication(themePackage);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    res = null;
                }
                Element iconBack = (Element) iconBackItems.item(0);
                NamedNodeMap attrs = iconBack.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    int identifier = res.getIdentifier(iconBack.getAttribute(attrs.item(i).getNodeName()), "drawable", themePackage);
                    Drawable d = loadDrawable(res, identifier);
                    if (d != null) {
                        iconBackList.add(d);
                    }
                }
            }

            NodeList iconUponItems = ele.getElementsByTagName("iconupon");
            if (iconUponItems.getLength() > 0 && iconUponList == null) {
                iconUponList = new ArrayList<Drawable>(4);
                PackageManager pm = themeContext.getPackageManager();
                Resources res = null;
                try {
                    res = pm.getResourcesForApplication(themePackage);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    res = null;
                }
                Element iconUpon = (Element) iconUponItems.item(0);
                NamedNodeMap attrs = iconUpon.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    int identifier = res.getIdentifier(iconUpon.getAttribute(attrs.item(i).getNodeName()), "drawable", themePackage);
                    Drawable d = loadDrawable(res, identifier);
                    if (d != null) {
                        iconUponList.add(d);
                    }
                }
            }

            NodeList iconMaskItems = ele.getElementsByTagName("iconmask");
            // Only the first attribute of the first iconmask element names the mask drawable.
            if (iconMaskItems.getLength() > 0 && iconMask == null) {
                PackageManager pm = themeContext.getPackageManager();
                Resources res = null;
                try {
                    res = pm.getResourcesForApplication(themePackage);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    res = null;
                }
                Element iconMask = (Element) iconMaskItems.item(0);
                NamedNodeMap attrs = iconMask.getAttributes();
                int identifier = res.getIdentifier(iconMask.getAttribute(attrs.item(0).getNodeName()), "drawable", themePackage);
                this.iconMask = loadDrawable(res, identifier);
            }

            // Parse errors, including a missing scale element, are swallowed and leave iconScale
            // unchanged.
            NodeList scaleItems = ele.getElementsByTagName("scale");
            if (scaleItems != null) {
                try {
                    Element scale = (Element) scaleItems.item(0);
                    NamedNodeMap attrs = scale.getAttributes();
                    iconScale = Float.parseFloat(scale.getAttribute(attrs.item(0).getNodeName()));
                } catch (Exception ex1) {
                }
            }
        }
    }

    /**
     * Picks one upon drawable per first letter of pkgName and caches it, with 'a' for a null or
     * empty name; e.g. "com.x" and "com.y" both use key 'c' and get the same drawable. A
     * one-element list is returned directly without caching, and an absent or empty list gives
     * null.
     */
    public Drawable randomIconUpon(String pkgName) {
		char mark = 'a';
		if (!TextUtils.isEmpty(pkgName)) {
			mark = pkgName.charAt(0);
		}
		if (iconUponCache == null) {
			iconUponCache = new HashMap<String, Drawable>();
		}
		Drawable d = iconUponCache.get(String.valueOf(mark));
		if (d != null) {
			return d;
		}
		if (iconUponList == null) {
			return null;
		}
		int max = iconUponList.size();
		if (max == 0) {
			return null;
		} else if (max == 1) {
			return iconUponList.get(0);
		}
		if (random == null) {
			random = new Random();
		}
		// nextInt(max) gives an index from 0 to max-1, so any list entry can be chosen.
		int id = random.nextInt(max);
		d = iconUponList.get(id);
		iconUponCache.put(String.valueOf(mark), d);
		return d;
	}

	/**
	 * Same per-letter random choice as randomIconUpon, applied to the iconback drawables and their
	 * own cache.
	 */
	public Drawable randomIconBack(String pkgName) {
		char mark = 'a';
		if (!TextUtils.isEmpty(pkgName)) {
			mark = pkgName.charAt(0);
		}
		if (iconBackCache == null) {
			iconBackCache = new HashMap<String, Drawable>();
		}
		Drawable d = iconBackCache.get(String.valueOf(mark));
		if (d != null) {
			return d;
		}
		if (iconBackList == null) {
			return null;
		}
		int max = iconBackList.size();
		if (max == 0) {
			return null;
		} else if (max == 1) {
			return iconBackList.get(0);
		}
		if (random == null) {
			random = new Random();
		}
		int id = random.nextInt(max);
		d = iconBackList.get(id);
		iconBackCache.put(String.valueOf(mark), d);
		return d;
	}

    public boolean hasIconMask() {
    	return iconMask != null;
    }

    /**
     * Builds prefix plus day of month, e.g. prefix "cal_" on the 7th gives "cal_7", and returns it
     * only if that drawable exists in themePackage; otherwise, or for an unknown package, the
     * result is null.
     */
    public String getCalendarIcon(String pkg) {
        if (calendarPrefixes != null) {
            String prefix = calendarPrefixes.get(pkg);
            if (prefix != null) {
                java.lang.StringBuilder sb = new StringBuilder(prefix);
                // Day 31 is used when Calendar cannot be read.
                int date = 31;
                try {
                    Calendar cal = Calendar.getInstance();
                    date = cal.get(Calendar.DATE);
                } catch (Exception ex) {
                }
                sb.append(date);
                prefix = sb.toString();
                if (themeContext.getResources().getIdentifier(prefix, "drawable", themePackage) > 0) {
                    return prefix;
                }
            }
        }
        return null;
    }

    public String getAppFilterName() {
        return appFilterName;
    }

    /**
     * Returns true at the first network reported as CONNECTED and false when the service is
     * unavailable or none is connected; each network's state and type name are printed to standard
     * output while scanning.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] nis = cm.getAllNetworkInfo();
        if (nis != null && nis.length > 0) {
            for (int i = 0; i < nis.length; i++) {
                System.out.println(i + "===状态===" + nis[i].getState());
                System.out.println(i + "===类型===" + nis[i].getTypeName());
                if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts the mask out of the whole icon at its own size; when the mask is present the input icon
     * is recycled and a new bitmap is returned.
     */
    public static Bitmap maskBitmap(Bitmap factoryIcon, Bitmap maskBitmap) {
    	int width = factoryIcon.getWidth();
		int height = factoryIcon.getHeight();
		Rect source = new Rect(0, 0, width,height);
		return cutOutBitmap(factoryIcon, maskBitmap, source);
	}

	/**
	 * Layers, in order: factoryIcon stretched over the whole result as a background, then the
	 * masked icon scaled by iconScale and centred, then baseIconBack stretched over everything. A
	 * null or recycled factoryIcon returns baseIconBack unchanged. A recycled icon or recycled
	 * baseIconBack gives null. Otherwise icon is recycled before returning, so the caller must not
	 * use it afterwards.
	 */
	public static Bitmap composeIcon(Bitmap factoryIcon, Bitmap icon,
			Bitmap baseIconBack, Bitmap maskBitmap, float iconScale) {
		if(factoryIcon == null || factoryIcon.isRecycled()){
			return baseIconBack;
		}
		if(icon == null || icon.isRecycled()){
			return null;
		}
		if(baseIconBack != null && baseIconBack.isRecycled()){
			return null;
		}
		
		int width = icon.getWidth();
		int height = icon.getHeight();
		// The result takes the app icon's size, and both the background and the overlay are
		// stretched to it.
		Bitmap composedIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(composedIcon);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		
		int _width = factoryIcon.getWidth();
		int _height = factoryIcon.getHeight();
		int scaledWidth = (int) (icon.getWidth() * iconScale);
		int scaledHeight = (int) (icon.getHeight() * iconScale);
		Rect source_f = new Rect(0, 0, _width, _height);
		Rect source = new Rect(0, 0, width, height);
		Rect dest = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// scaled app icon area centered on the composed icon
        Rect drawRect = new Rect((width - scaledWidth) / 2, (height - scaledHeight) / 2,
                (width + scaledWidth) / 2, (height + scaledHeight) / 2);

		c.drawBitmap(factoryIcon, source_f, source, paint);
		// cutOutBitmap may already recycle icon, which is why the recycle below checks isRecycled
		// first.
		Bitmap maskedIcon = cutOutBitmap(icon, maskBitmap, source);
		c.drawBitmap(maskedIcon, dest, drawRect, paint);
		if (baseIconBack != null) {
			_width = baseIconBack.getWidth();
			_height = baseIconBack.getHeight();
			Rect source_b = new Rect(0, 0, _width, _height);
			c.drawBitmap(baseIconBack, source_b, source, paint);
		}
        if (!icon.isRecycled()) {
            icon.recycle();
		}
		return composedIcon;
	}

    /**
     * Draws app_icon into drawRect on a new bitmap of app_icon's size, then uses DST_OUT with the
     * mask stretched over the whole bitmap. Where the mask is opaque the icon becomes transparent,
     * and where it is clear the icon stays. With no usable mask the original bitmap is returned
     * unrecycled; otherwise it is recycled.
     */
    private static Bitmap cutOutBitmap(Bitmap app_icon, Bitmap itemIcon,
			Rect drawRect) {
		if(itemIcon == null || itemIcon.isRecycled()){
			return app_icon;
		}
		int width = app_icon.getWidth();
		int height = app_icon.getHeight();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bm);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
		int width_m = itemIcon.getWidth();
		int height_m = itemIcon.getHeight();
		Rect source_m = new Rect(0, 0, width, height);
		Rect maskRect = new Rect(0, 0, width_m, height_m);
		
        c.drawBitmap(app_icon, source_m, drawRect, paint);
		// The copy needs an alpha channel, or the pixels cleared by DST_OUT would not show as
		// transparent.
		bm.setHasAlpha(true);
		// punch out the mask shape from the drawn icon
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		c.drawBitmap(itemIcon, maskRect, source_m, paint);
        if (!app_icon.isRecycled()) {
        	app_icon.recycle();
		}
		return bm;
	}

    /**
     * Pull-parses the named xml resource of themePackage, handling item, iconback, iconupon,
     * iconmask, scale and calendar tags. getIdentifier and getXml run before any try here, so a
     * missing resource makes this method throw, which lets loadAppFilter fall back to
     * appfilter.xml.
     */
    private void loadAppFilterResource(String filter) {
        Resources res = themeContext.getResources();
        int identifier = res.getIdentifier(filter, "xml", themePackage);
        XmlResourceParser parser = themeContext.getResources().getXml(identifier);
        int eventType = 0;
        try {
            parser.next();
            eventType = parser.getEventType();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName != null) {
                        if (tagName.equals("item")) {
                            String component = parser.getAttributeValue(null, "component");
                            String drawable = parser.getAttributeValue(null, "drawable");
                            if (keyedByComponent) {
                                iconMap.put(component, drawable);
                            } else {
                                iconMap.put(drawable, component);
                            }
                        } else if (tagName.equals("iconback")) {
                            if (iconBackList == null) {
                                int size = parser.getAttributeCount();
                                iconBackList = new ArrayList<Drawable>(size);
                                for (int i = 0; i < size;  i++) {
                                    String name = parser.getAttributeValue(i);
                                    int id = res.getIdentifier(name, "drawable", themePackage);
									Drawable d = null;
									// In a custom theme the launcher's resources may lack the
									// named drawable, so id 0 means reading it from the current
									// theme file instead.
									if (id == 0 && customTheme) {
										d = ThemeUtils.getThemeDrawable(name,
												getThemeFileName(launcherContext));
									} else {
										d = loadDrawable(res, id); 
									}
                                    if (d != null) {
                                        iconBackList.add(d);
                                    }
                                }
                            }
                        } else if (tagName.equals("iconupon")) {
                            if (iconUponList == null) {
                                int size = parser.getAttributeCount();
                                iconUponList = new ArrayList<Drawable>(size);
                                for (int i = 0; i < size;  i++) {
                                    String name = parser.getAttributeValue(i);
                                    int id = res.getIdentifier(name, "drawable", themePackage);
									Drawable d = null;
									if (id == 0 && customTheme) {
										d = ThemeUtils.getThemeDrawable(name,
												getThemeFileName(launcherContext));
									} else {
										d = loadDrawable(res, id); 
									}
                                    if (d != null) {
                                        iconUponList.add(d);
                                    }
                                }
                            }
                        } else if (tagName.equals("iconmask")) {
                            if (iconMask == null) {
                                // The mask name is taken from the first attribute by position,
                                // whatever that attribute is called.
                                String name = parser.getAttributeValue(0);
                                int id = res.getIdentifier(name, "drawable", themePackage);
								if (id == 0 && customTheme) {
									iconMask = ThemeUtils.getThemeDrawable(name,
											getThemeFileName(launcherContext));
								} else {
									iconMask = loadDrawable(res, id);
								}
                            }
                        } else if (tagName.equals("scale")) {
                            String scale = parser.getAttributeValue(0);
                            try {
                                iconScale = Float.parseFloat(scale);
                            } catch (Exception e) {
                            }
                        } else if (tagName.equals("calendar")) {
                            String component = parser.getAttributeValue(null, "component");
                            String prefix = parser.getAttributeValue(null, "prefix");
                            calendarPrefixes.put(component, prefix);
                            // Same day-name expansion as the DOM fallback, so getCalendarIcon's
                            // day name resolves whichever parser ran.
                            for (int i = 1; i <= 31; i++) {
                                if (keyedByComponent) {
                                    iconMap.put(component, prefix + i);
                                } else {
                                    iconMap.put(prefix + i, component);
                                }
                            }
                        }
                    }
                }
                eventType = parser.next();
            } catch (Exception e) {
                // a tag that cannot be read (e.g. one without attributes) is skipped
                try {
                    // Advancing past the failing event keeps the loop moving; if even that fails
                    // the parse stops and whatever was read so far is kept.
                    eventType = parser.next();
                } catch (Exception ex) {
                    return;
                }
            }
        }
    }

    /**
     * Reads the pack's xml/drawable resource into categories. Items add their drawable name, and
     * category tags add their title prefixed with "<>", e.g. title "Tools" becomes "<>Tools", so
     * callers can tell headers from drawable names.
     */
    private void loadDrawableCategories() {
        Resources res = themeContext.getResources();
        int identifier = res.getIdentifier("drawable", "xml", themePackage);
        XmlResourceParser parser = themeContext.getResources().getXml(identifier);
        int eventType = 0;
        try {
            parser.next();
            eventType = parser.getEventType();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName != null) {
                        if (tagName.equals("item")) {
                            String category = parser.getAttributeValue(null, "drawable");
                            categories.add(category);
                        } else if (tagName.equals("category")) {
                            String category = "<>" + parser.getAttributeValue(null, "title");
                            categories.add(category);
                        }
                    }
                }
                eventType = parser.next();
            } catch (Exception e) {
            }
        }
    }

    public static String getThemeAppName(Context ctx) {
        MMKV prefs = MMKV.defaultMMKV();
        return prefs.getString("pref_theme_app_name", "com.oro.launcher.o");
    }

    /**
     * A stored pref_theme_package_name always wins; the default depends on
     * ThemeUtils.useS8ThemeByDefault and then on the launcher's own package name.
     */
    public static String getThemePackageName(Context ctx) {
    	MMKV prefs = MMKV.defaultMMKV();
        String themed = "com.oro.launcher.o";
        if (ThemeUtils.useS8ThemeByDefault(ctx)) {
            themed = "com.oro.launcher.o.s8";
        }
        else if (TextUtils.equals("launcher.launcher.note", ctx.getPackageName())) {
            themed = "com.oro.launcher.o.s8";
        }
        else if (TextUtils.equals("com.welrovan.plauncher", ctx.getPackageName())) {
            themed = "com.oro.launcher.o";
        }
        return prefs.getString("pref_theme_package_name", themed);
    }

    public static String getThemeFileName(Context ctx) {
    	MMKV prefs = MMKV.defaultMMKV();
        // An empty result means no theme file name has been stored.
        return prefs.getString("theme_file_name", "");
    }

    public static void saveThemePackage(Context ctx, String packageName) {
    	SharedPreferences.Editor prefs = MMKV.defaultMMKV();
        prefs.putString("pref_theme_package_name", packageName);
        prefs.commit();
    }

    /** Makes the icon theme {@code packageName} the current one and has the launcher redraw its icons with it. */
    public static void applyThemePackage(Context ctx, String packageName) {
        saveThemePackage(ctx, packageName);
        // The Theme page names it: an installed pack by its label, the launcher's own themes by its.
        PackageManager pm = ctx.getPackageManager();
        CharSequence name;
        try {
            name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Built-in and custom theme ids are not installed packages, so they fall back to the
            // launcher's own label.
            name = ctx.getApplicationInfo().loadLabel(pm);
        }
        MMKV.defaultMMKV().putString("pref_theme_app_name", name.toString());
        LauncherAppState app = LauncherAppState.getInstance(ctx);
        // The icon cache is flushed before the reload, so the model redraws icons with the new
        // pack instead of cached ones.
        app.getIconCache().flush();
        app.getModel().forceReload();
    }

    public static void saveComponent(Context ctx, String key, ComponentName componentName) {
    	SharedPreferences.Editor editor = MMKV.defaultMMKV();
        // Stores ComponentName.toString(), so readers get that text back from getStoredValue
        // rather than a ComponentName.
        editor.putString(key, componentName.toString());
        editor.commit();
    }

    public static void saveCustomDock(Context ctx, String key, String componentName) {
    	SharedPreferences.Editor editor = MMKV.defaultMMKV();
        // Keys are namespaced with custom_dock_cn_key_, e.g. key "1" is stored as
        // custom_dock_cn_key_1; getCustomDock reads the same form and returns "" when unset.
        editor.putString("custom_dock_cn_key_" + key, componentName);
        editor.commit();
    }

    public static String getCustomDock(Context ctx, String key) {
    	MMKV prefs = MMKV.defaultMMKV();
        return prefs.getString("custom_dock_cn_key_" + key, "");
    }

    public static String getStoredValue(Context ctx, String key) {
    	MMKV prefs = MMKV.defaultMMKV();
        return prefs.getString(key, "");
    }

    /**
     * Posts an up-vote form. Themes with a dirPath are sent as class "theme" with their name, and
     * others as "third_party_themes" with their package name; gaid is sent empty.
     */
    public static void voteUpTheme(Context ctx, ThemeInfo info) {
        Bundle params = new Bundle();
        String themeClass = "";
        String themeName = "";
        if (info.dirPath != null) {
            themeClass = "theme";
            themeName = info.name;
        } else {
            themeClass = "third_party_themes";
            themeName = info.packageName;
        }
        params.putString("gaid", "");
        params.putString("class", themeClass);
        params.putString("name", themeName);
        params.putString("vote", "1");
        HttpManager.post("http://203.0.113.10:8010/upvote/get_upvote.php", params, null);
    }

    public static void voteDownTheme(Context ctx, ThemeInfo info) {
        Bundle params = new Bundle();
        String themeClass = "";
        String themeName = "";
        // Only themes with a dirPath send a gaid value from AdConfigUtils; third-party themes send
        // none.
        if (info.dirPath != null) {
            themeClass = "theme";
            themeName = info.name;
            params.putString("gaid", AdConfigUtils.getGaid(ctx));
        } else {
            themeClass = "third_party_themes";
            themeName = info.packageName;
        }
        params.putString("class", themeClass);
        params.putString("name", themeName);
        params.putString("vote", "-1");
        HttpManager.post("http://203.0.113.10:8010/upvote/get_upvote.php", params, null);
    }

    public static boolean isLiked(Context ctx, String themeInTabName) {
    	MMKV prefs = MMKV.defaultMMKV();
        // Like state and like count live under the keys themeInTabName plus "_is_like" and
        // "_like_num".
        return prefs.getBoolean(themeInTabName + "_is_like", false);
    }

    public static void saveLikeState(Context ctx, String themeInTabName, boolean isLike) {
    	SharedPreferences.Editor editor = MMKV.defaultMMKV();
        editor.putBoolean(themeInTabName + "_is_like", isLike);
        editor.commit();
    }

    public static int getLikeNum(Context ctx, String themeInTabName, int defaultNum) {
        MMKV prefs = MMKV.defaultMMKV();
        return prefs.getInt(themeInTabName + "_like_num", defaultNum);
    }

    public static void saveLikeNum(Context ctx, String themeInTabName, int num) {
    	SharedPreferences.Editor editor = MMKV.defaultMMKV();
        editor.putInt(themeInTabName + "_like_num", num);
        editor.commit();
    }

    /**
     * Alias of getLikeNum; setLikeCount below is likewise an alias of saveLikeNum.
     */
    public static int getLikeCount(Context ctx, String themeInTabName, int defaultNum) {
        return getLikeNum(ctx, themeInTabName, defaultNum);
    }

    public static void setLikeCount(Context ctx, String themeInTabName, int num) {
        saveLikeNum(ctx, themeInTabName, num);
    }

    public static String encodeUrl(String url) {
        // Characters in the allowed set stay as they are, so existing % escapes and URL
        // punctuation such as : / ? & = survive; e.g. "a b/c?x=1" becomes "a%20b/c?x=1".
        return Uri.encode(url, "-![.:/,%?&=]");
    }

    public static String resolveUrl(String url) {
        return encodeUrl(url);
    }
    
    /**
     * Only custom themes are read, from icon_pack_cfg.xml inside the theme file's directory under
     * FileUtils.themeDirName; a missing file returns quietly, and parse errors propagate to
     * applyTheme, which prints them.
     */
    public void loadIconPackConfig() throws Exception{
		if(!customTheme){
			return;
		}
		String themeFilePath = FileUtils.themeDirName + getThemeFileName(launcherContext);
		String iconPackCFPath = themeFilePath + File.separator + "icon_pack_cfg.xml";
		if(!FileUtils.fileExists(iconPackCFPath)){
			return;
		}
		File file = new File(iconPackCFPath);
		FileInputStream inputStream = new FileInputStream(file);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		saxParser = factory.newSAXParser();
		saxParser.parse(inputStream, new DefaultHandler() {

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
			}

			@Override
			public void endDocument() throws SAXException {
				super.endDocument();
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
			}

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Each element's first attribute holds its value; elements with no attributes give
				// null here and are skipped.
				String value = attributes.getValue(0);
				if(TextUtils.isEmpty(value)){
					return;
				}
				if("cut_as_base_icon_f".equals(qName)){
					// Any value above 0 turns cutAsBaseIcon on, e.g. "1" sets it and "0" clears
					// it.
					int way = Integer.parseInt(value);
					cutAsBaseIcon = way > 0;
				}else{
					// percentage value, last character dropped
					int data = Integer.parseInt(value.substring(0, value.length() - 1));
					if("add_base_icon_and_app_icon_zoom_down".equals(qName)){
						baseZoomDown = (float) (data * 0.01);
					}else if("add_mask_icon_and_special_app_icon_zoom".equals(qName)){
						specialAppZoom = (float) (data * 0.01);
					}else if("add_mask_icon_and_square_app_icon_zoom".equals(qName)){
						squareAppZoom = (float) (data * 0.01);
					}else if("add_mask_icon_and_circle_app_icon_zoom".equals(qName)){
						circleAppZoom = (float) (data * 0.01);
					}else if("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(qName)){
						circleZoomUp = (float) ((data - 100) * 0.01);
					}
				}
			}
		});
	}
    
    /**
     * Zoom fractions and the cut flag read from icon_pack_cfg.xml by loadIconPackConfig; they keep
     * their earlier values when the file or an element is absent.
     */
    private float specialAppZoom;
    private float circleAppZoom;
    private float squareAppZoom;
    private float baseZoomDown;
    private float circleZoomUp;
    private boolean cutAsBaseIcon;

    /**
     * launcherContext is updated even when the theme is unchanged, and reapplying the same theme
     * returns early without reloading anything.
     */
    public void applyTheme(Context context, String newTheme) throws PackageManager.NameNotFoundException, IOException, SAXException {
        launcherContext = context;

        if (TextUtils.equals(currentTheme, newTheme)) {
            return;
        }

        currentTheme = newTheme;
        appFilterName = "appfilter";
        // the previous theme's backs, uppers, mask and scale go with it
        customTheme = false;
        iconBackList = iconUponList = null;
        iconBackCache = iconUponCache = null;
        iconMask = null;
        iconScale = 1.0f;
        // Installed packages and the listed built-in ids are treated as packs; built-in ids use
        // the launcher's own package with a matching appfilter resource, other installed packages
        // use their own package and "appfilter".
        if (ThemeUtils.isAppInstalled(context, currentTheme)
                || TextUtils.equals(currentTheme, "com.oro.launcher.Native")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.round")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.teardrop")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.square")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.s8")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.s8_no_unity")
                || TextUtils.equals(currentTheme, "com.oro.launcher.o.ios")) {
            if (TextUtils.equals(currentTheme, "com.oro.launcher.Native")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_l";
            } else if (TextUtils.equals(currentTheme, "com.oro.launcher.o")
                    || TextUtils.equals(currentTheme, "com.oro.launcher.o.round")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_o_round";
            } else if (TextUtils.equals(currentTheme, "com.oro.launcher.o.teardrop")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_teardrop";
            } else if (TextUtils.equals(currentTheme, "com.oro.launcher.o.square")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_square";
            } else if (TextUtils.equals(currentTheme, "com.oro.launcher.o.s8")
                    || TextUtils.equals(currentTheme, "com.oro.launcher.o.s8_no_unity")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_s8";
            } else if (TextUtils.equals(currentTheme, "com.oro.launcher.o.ios")) {
                themePackage = context.getPackageName();
                appFilterName = "appfilter_android_ios";
            } else {
                themePackage = currentTheme;
            }
        } else {
            // Any other id is a custom theme file, using the launcher's own resources and
            // appfilter_android_l, with drawables missing from them read from the file.
            themePackage = context.getPackageName();
            appFilterName = "appfilter_android_l";
            customTheme = true;
        }

        // Throws NameNotFoundException when themePackage is not installed.
        themeContext = context.createPackageContext(themePackage, Context.CONTEXT_IGNORE_SECURITY);
        if (themeContext == null) {
            themeContext = context;
        }

        // A loader keyed by drawable name first tries the category list and reads the appfilter
        // only when no categories were found; a component-keyed loader always reads the appfilter.
        if (!keyedByComponent) {
            if (categories == null) {
                categories = new ArrayList<String>();
            } else {
                categories.clear();
            }

            try {
                loadDrawableCategories();
            } catch (Exception e) { }

            if (categories == null || categories.size() == 0) {
                loadAppFilter(appFilterName);
            }
        } else {
            loadAppFilter(appFilterName);
            context.getPackageName();
        }
        try{
        	loadIconPackConfig();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Looks up the special key ":LAUNCHER_ACTION_APP_DRAWER" in iconMap and loads that drawable
     * from themePackage, returning null when the key or the resource is absent.
     */
    public Drawable getAppDrawerIcon() {
        Drawable icon = null;
        if (iconMap != null) {
            if (iconMap.get(":LAUNCHER_ACTION_APP_DRAWER") != null) {
                Resources res = themeContext.getResources();
                int identifier = res.getIdentifier(iconMap.get(":LAUNCHER_ACTION_APP_DRAWER"), "drawable", themePackage);
                if (identifier > 0) {
                    icon = loadDrawable(res, identifier);
                }
            }
        }
        return icon;
    }
}
