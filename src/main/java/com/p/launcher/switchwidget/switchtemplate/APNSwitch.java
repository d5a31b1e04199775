/*
 * Shows and toggles mobile data as a two-state switch. getStat reads the global mobile_data
 * setting as 0 or 1, and that value picks the icon. onCreate draws the starting icon and registers
 * a connectivity receiver that redraws it on each network change. onDestroy unregisters that same
 * receiver, so the two calls come in pairs. A tap flips data through a hidden ConnectivityManager
 * method up to API 19; above that, it opens a system settings screen instead.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import java.lang.reflect.Method;

import com.welrovan.plauncher.R;
import com.p.launcher.LauncherApplication;
import com.p.launcher.switchwidget.SwitchTemplate;

//APN开关
public class APNSwitch extends SwitchTemplate{
	/**
	 * Index 0 is off and 1 is on, matching the values getStat returns.
	 */
	private int[] icons = {R.drawable.switch_network_off, R.drawable.switch_network_on};
	private ImageView img;
	
	//初始化
	public APNSwitch(Activity activity){
		super(activity);
		name = activity.getResources().getString(R.string.switch_apnswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		int stat = 0;
		try{
			// The mobile data setting ("mobile_data", 1 when on), which stays on while Wi-Fi
			// carries the traffic. Any failure here reads as off (0), including a device without
			// the setting.
			stat = Settings.Global.getInt(getContext().getContentResolver(), "mobile_data") == 1 ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stat;
	}
	
	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取状态
		img.setImageResource(icons[status]);//根据状态更换图片
		//整个手机网络设置的开关状态改变时，在这广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(mobileData, filter);
	}
	
	/**
	 * Connectivity broadcasts carry no mobile data value here, so the receiver rereads the
	 * setting. The previous value passed is not used by onStatChange.
	 */
	private BroadcastReceiver mobileData = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = getStat();//获取状态
			onStatChange(0, status);
		}
	};
	
	@Override
	public void onDestroy() {

		getContext().unregisterReceiver(mobileData);
	}
	
	//状态改变时调用
	public void onStatChange(int previous, int current) {
		img.setImageResource(icons[current]);//根据状态更换图标
	}

	@Override
	public void onTap() {
		int status = getStat();//获取状态
		// The target is the opposite of the current state: on (1) gives 0, anything else gives 1.
		final int index = (status==1)?0:1;//循环切换状态
		
		//适用于Android 4.4及以下版本
		if(Build.VERSION.SDK_INT <= 19){
			ConnectivityManager conn = (ConnectivityManager)this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(conn == null){
				return;
			}
			try {
				//通过反射调用隐藏的setMobileDataEnabled方法
				Method setMobileDataEnabledMethod = conn.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
				// The boolean is true when the target index is 1, so a switch that reads off asks
				// for data to be enabled.
				setMobileDataEnabledMethod.invoke(conn, index==1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		//适用于Android 5.0及以上版本
		} else {
			Intent in = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			try{
				// The application context is tried first. If starting from it throws, the retry
				// adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an
				// activity.
				LauncherApplication.getContext().startActivity(in);
			} catch (Exception e) {
				try{
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LauncherApplication.getContext().startActivity(in);
					e.printStackTrace();
				} catch (Exception im) {
					im.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLongTap() {
	}


}
