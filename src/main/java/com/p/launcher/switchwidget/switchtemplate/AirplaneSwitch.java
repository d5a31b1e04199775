/*
 * Shows and toggles airplane mode through the global AIRPLANE_MODE_ON setting. getStat parses that
 * setting into 0 or 1, onCreate draws the matching icon and registers a receiver for the
 * airplane-mode broadcast, and onDestroy unregisters it. A tap writes the opposite value through
 * setStat. setStat also sends the broadcast itself, so listeners, this receiver included, see the
 * change.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//飞行模式开关
public class AirplaneSwitch extends SwitchTemplate{
	private int[] icons = {R.drawable.switch_air_off, R.drawable.switch_air_on};
	private ImageView img;
	
	//初始化
	public AirplaneSwitch(Activity activity) {
		super(activity);
		name = activity.getResources().getString(R.string.switch_airplaneswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		int status = 0;
		try{
			ContentResolver cr = this.getContext().getContentResolver();
			// A missing setting gives null, and Integer.parseInt(null) throws
			// NumberFormatException, so it reads as off. Other exceptions are not caught here.
			status = Integer.parseInt(Settings.Global.getString(cr, Settings.Global.AIRPLANE_MODE_ON));
		} catch (NumberFormatException e) {
			status = 0;
		}
		return status;
	}
	
	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取当前开关状态
		img.setImageResource(icons[status]);//根据状态更换图标
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		getContext().registerReceiver(airPlane, filter);
	}
	
	private BroadcastReceiver airPlane = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = getStat();//获取状态
			// Values other than 0 and 1 leave the icon untouched, since icons has only those two
			// slots.
			switch(status){
			case 0:
				onStatChange(1, status);
				break;
			case 1:
				onStatChange(0, status);
				break;
			}
		}
	};
	
	//销毁时调用
	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(airPlane);
	}
	
	//状态改变时调用
	public void onStatChange(int previous, int current) {
		img.setImageResource(icons[current]);
	}

	//单击时调用
	@Override
	public void onTap() {
		int status = getStat();//获取当前状态
		//循环切换状态
		switch(status){
		case 0:
			setStat(1);
			break;
		case 1:
			setStat(0);
			break;
		}
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}
	
	/**
	 * 设置飞行模式状态
	 * @param stat 状态的取值，0表示关闭，1表示打开
	 */
	@Override
	public void setStat(int stat){
		// The base state is stored before the system write, so it holds the requested value even
		// when the write fails and the settings screen opens.
		super.setStat(stat);
		ContentResolver cr = this.getContext().getContentResolver();
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", (stat==1));
		try{
			Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, stat);
			getContext().sendBroadcast(intent);
		} catch (Exception e) {
			// If writing the setting or sending the broadcast throws (both need system rights),
			// the wireless settings screen is opened in a new task instead.
			getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
