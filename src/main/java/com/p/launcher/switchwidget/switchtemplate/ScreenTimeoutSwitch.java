package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.p.launcher.setting.SettingsHelper;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//屏幕超时开关
public class ScreenTimeoutSwitch extends SwitchTemplate{
	/**
	 * The order is 10s, 30s, 1m, 5m, 10m, infinity; getStat returns 5 only for "never", a negative
	 * or an unreadable timeout.
	 */
	private int[] icons = {R.drawable.switch_screentimeout_10s, R.drawable.switch_screentimeout_30s,
			R.drawable.switch_screentimeout_1m, R.drawable.switch_screentimeout_5m,
			R.drawable.switch_screentimeout_10m, R.drawable.switch_screentimeout_infinity};
	private ImageView img;
	
	//初始化
	public ScreenTimeoutSwitch(Activity activity){
		super(activity);
		name = activity.getResources().getString(R.string.switch_screentimeoutswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		// Starting at -1 makes an unreadable setting map to 5.
		int screenOffTime = -1;
		try {
			screenOffTime = Settings.System.getInt(this.getContext().getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Milliseconds become whole seconds: for example, 15000 gives 15, which maps to 1 (30s).
		// Integer.MAX_VALUE is "never", as onTap writes it.
		if(screenOffTime == Integer.MAX_VALUE) return 5;
		screenOffTime = screenOffTime/1000;
		if(screenOffTime < 0) return 5;
		if(screenOffTime <= 10) return 0;//10s
		if(screenOffTime <= 30) return 1;//30s
		if(screenOffTime <= 60) return 2;//1min
		if(screenOffTime <= 300) return 3;//5min
		// Anything over 300 s, for example 600, gives 4.
		return 4;//10min
	}

	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取当前状态
		img.setImageResource(icons[status]);//根据状态更换图标
		try{
			getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), true, screenOffObserver);
		} catch (Exception e) {
			
		}
	}
	
	private ContentObserver screenOffObserver = new ContentObserver(new Handler()){
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int status = getStat();
			// This guards against a callback arriving before a view is attached.
			if (img != null) {
				img.setImageResource(icons[status]);
			}
		}
	};
	
	//销毁时调用
	@Override
	public void onDestroy() {
		if(screenOffObserver != null){
			try{
				getContext().getContentResolver().unregisterContentObserver(screenOffObserver);
				// Setting the field to null stops a second onDestroy from unregistering again.
				screenOffObserver = null;
			}catch (Exception e) {
				
			}
		}
	}

	//单击时调用
	@Override
	public void onTap() {
		int status = getStat();//获取当前状态
		// The index advances through 0..5 and wraps, for example 5 → 0.
		int index = (status+1)%icons.length;//循环切换状态
		
		if(SettingsHelper.checkWritePermission(getContext())){
			// Index 5 has no case, so setTime stays -1, meaning no timeout.
			int setTime = -1;
			switch(index){
			case 0:
				setTime = 10;
				break;
			case 1:
				setTime = 30;
				break;
			case 2:
				setTime = 60;
				break;
			case 3:
				setTime = 300;
				break;
			case 4:
				setTime = 600;
				break;
			}
			// On API 23 and above, "no timeout" is written as Integer.MAX_VALUE (0 would be the
			// shortest timeout); below that, -1 × 1000 = -1000 is written.
			if (setTime < 0 && Build.VERSION.SDK_INT >= 23) {
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
			} else {
				Settings.System.putInt(this.getContext().getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, setTime*1000);
			}
			if (index>=0 && index<icons.length){
				img.setImageResource(icons[index]);
			}
		}
		// The stored state advances even without write permission.
		super.setStat(index);
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}
}
