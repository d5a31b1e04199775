/*
 * Shows and toggles the account master auto-sync flag, with index 0 for off and 1 for on. Nothing
 * listens for outside changes, so the icon is redrawn only in onCreate and after each tap. A tap
 * writes the new value, draws it and passes it to the base state, in that order.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.app.Activity;
import android.content.ContentResolver;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.p.launcher.switchwidget.SwitchTemplate;

//同步开关
public class AutosyncSwitch extends SwitchTemplate{
	private int[] icons = {R.drawable.switch_sync_off, R.drawable.switch_sync_on};
	private ImageView img;
	
	//初始化
	public AutosyncSwitch(Activity activity) {
		super(activity);
		name = activity.getResources().getString(R.string.switch_autosyncswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStat() {
		boolean result = ContentResolver.getMasterSyncAutomatically();
		return result?1:0;
	}

	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = ContentResolver.getMasterSyncAutomatically()?1:0;//获取当前开关状态
		img.setImageResource(icons[status]);//根据状态更换图标
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onTap() {
		int status = ContentResolver.getMasterSyncAutomatically()?1:0;//获取状态
		int index = (status==1)?0:1;//循环切换状态
		ContentResolver.setMasterSyncAutomatically(index==1);//设置状态
		img.setImageResource(icons[index]);//根据状态更换图标
		super.setStat(index);
	}

	@Override
	public void onLongTap() {
	}
}
