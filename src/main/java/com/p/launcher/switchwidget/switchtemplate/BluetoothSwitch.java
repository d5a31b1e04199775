/*
 * Shows and toggles the default Bluetooth adapter as a two-state switch. A device without an
 * adapter reads as off and ignores taps. onCreate draws the current icon and registers for adapter
 * state broadcasts, which onDestroy unregisters. A tap only asks the adapter to enable or disable,
 * and the icon follows when the resulting broadcast arrives.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//蓝牙开关
public class BluetoothSwitch extends SwitchTemplate{
	private int[] icons = {R.drawable.switch_bluetooth_off, R.drawable.switch_bluetooth_on};
	private ImageView img;

	//初始化
	public BluetoothSwitch(Activity activity) {
		super(activity);
		name = activity.getResources().getString(R.string.switch_bluetoothswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
		if(blueAdapter == null){
			return 0;
		} else {
			return blueAdapter.isEnabled()?1:0;
		}
	}

	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		int status = getStat();//获取状态
		img = iv;
		img.setImageResource(icons[status]);//根据状态更换图标
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		getContext().registerReceiver(blueTooth, filter);
	}
	
	//销毁时调用
	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(blueTooth);
	}

	private BroadcastReceiver blueTooth = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = getStat();//获取蓝牙状态
			// State broadcasts also arrive for the turning-on and turning-off steps, and isEnabled
			// is reread each time. The previous value is just the opposite of the current one.
			onStatChange(status==1?0:1, status);
		}
	};

	public void onStatChange(int previous, int current) {
		img.setImageResource(icons[current]);
	}

	//单击时调用
	@Override
	public void onTap() {
		int status = getStat();//获取状态
		final int index = (status==1)?0:1;//循环切换状态
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
	        if(index == 1) {//需要开启
	        	mBluetoothAdapter.enable();
	        } else {
	        	mBluetoothAdapter.disable();
	        }
	        // The requested state is stored at once, before the adapter finishes the change.
	        super.setStat(index);
		}
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}
}
