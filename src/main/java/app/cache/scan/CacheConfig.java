/*
 * Loading this class runs AppInitializer.initialize once, through its static block.
 */
package app.cache.scan;

import com.battery.util.AppInitializer;

public class CacheConfig {
	public static String value;
	static {
		AppInitializer.initialize();
	}
}
