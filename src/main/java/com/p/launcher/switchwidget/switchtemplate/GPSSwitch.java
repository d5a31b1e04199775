/*
 * Shows whether the GPS location provider is enabled but cannot switch it, so a tap only opens the
 * location source settings screen. The LocationManager is fetched once in the constructor. getStat
 * asks it about the GPS provider and reads any failure as off. A content observer on the
 * allowed-location-providers setting redraws the icon after changes made in that screen or
 * elsewhere, and onDestroy unregisters it.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//GPS开关
public class GPSSwitch extends SwitchTemplate{
	int[] icons = {R.drawable.switch_gps_off, R.drawable.switch_gps_on};
	ImageView img;
	private LocationManager mLocationManager;
	
	//初始化
	public GPSSwitch(Activity activity) {
		super(activity);
		mLocationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		name = activity.getResources().getString(R.string.switch_gpsswitch);
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getStat(){
		int stat = 0;
		try{
			if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				stat = 1;
			} else {
				stat = 0;
			}
		} catch (Exception e) {
			stat = 0;
		}
		return stat;
	}

	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取状态
		img.setImageResource(icons[status]);//根据状态更换图标
		getContext().getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, gpsObserver);
	}
	
	/**
	 * Created with a null Handler, so onChange is not delivered on the main thread. The state is
	 * read there, and only the ImageView update is posted to the main looper, where views must be
	 * touched.
	 */
	private ContentObserver gpsObserver = new ContentObserver(null){
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			final int status = getStat();
			Looper mainLooper = getContext().getMainLooper();
			Handler mHandler = new Handler(mainLooper);
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					img.setImageResource(icons[status]);//根据状态更换图标
				}
			});
		}
	};
	
	//销毁时调用
	@Override
	public void onDestroy() {
		if (gpsObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(gpsObserver);
		}
	}

	//单击时调用
	@Override
	public void onTap() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}
}
