/*
 * Cycles screen brightness through four states in order: low, middle, high and automatic. getStat
 * maps the brightness mode and level onto an index into icons, onTap picks the next index, and
 * setStat writes the matching system settings. One observer watches both the brightness level and
 * the mode. It keeps the icon in step with changes made here or anywhere else until onDestroy
 * unregisters it.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.p.launcher.setting.SettingsHelper;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//屏幕亮度开关
public class BrightnessSwitch extends SwitchTemplate{
	private int[] icons = {R.drawable.switch_brightness_low, R.drawable.switch_brightness_middle,
			R.drawable.switch_brightness_high, R.drawable.switch_brightness_auto};
	private ImageView img;

	//初始化
	public BrightnessSwitch(Activity activity){
		super(activity);
		name = activity.getResources().getString(R.string.switch_brightnessswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		try{
			// Automatic mode becomes -1, so it and a manual level of 0 both give 3. Other levels
			// are bucketed; for example, 100 is above 96 and within 160, giving 1.
			int brightness = Settings.System.getInt(this.getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
					? -1 : Settings.System.getInt(this.getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			if(brightness <= 0) {//自动
				return 3;
			}
			if(brightness <= 96) return 0;//小
			if(brightness <= 160) return 1;//中
			if(brightness > 160) return 2;//大
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when a setting is missing; the fallback state comes from the base class.
		return super.getStat();
	}

	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取状态
		img.setImageResource(icons[status]);//根据状态更换图标
		getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(
				Settings.System.SCREEN_BRIGHTNESS), true,  moonObserver);
		getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(
				Settings.System.SCREEN_BRIGHTNESS_MODE), true,  moonObserver);
	}

	private ContentObserver moonObserver = new ContentObserver(new Handler()){
		@Override
		public void onChange(boolean selfChange) {
			int pos = getStat();
			switch(pos){
			case 0://小
				onStatChange(3, 0);
				break;
			case 1://中
				onStatChange(0, 1);
				break;
			case 2://大
				onStatChange(1, 2);
				break;
			case 3://自动
				onStatChange(2, 3);
				break;
			default:
				break;
			}
		}
	};

	//销毁时调用
	@Override
	public void onDestroy() {
		getContext().getContentResolver().unregisterContentObserver(moonObserver);
	}

	//单击时调用
	@Override
	public void onTap() {
		int status = getStat();//获取状态
		int index = 0;//循环切换状态
		switch(status){
			case 0://小
				index = 1;
				break;
			case 1://中
				index = 2;
				break;
			case 2://大
				index = 3;
				break;
			case 3://自动
				index = 0;
				break;
			default:
				return;
		}
		setStat(index);//保存开关状态
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}

	public void onStatChange(int previous, int current) {
		img.setImageResource(icons[current]);//根据状态更换图标
	}

	@Override
	public void setStat(int stat) {
		int bright = 1;
		// Without write-settings permission nothing is written, and only the base state changes.
		if(SettingsHelper.checkWritePermission(getContext())){
			// Only the low step switches the mode to manual, and only the automatic step switches
			// it to automatic. The middle and high steps keep the current mode.
			switch (stat){
				case 0://小，切换为手动模式
					Settings.System.putInt(getContext().getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					bright = 64;
					break;
				case 1://中
					bright = 128;
					break;
				case 2://大
					bright = 192;
					break;
				case 3://自动
					Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					break;
				default:
					break;
			}
			// The level is written for every state, including automatic, where bright keeps its
			// starting value of 1. The explicit notifyChange then makes the observer redraw.
			Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, bright);
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		super.setStat(stat);
	}
}
