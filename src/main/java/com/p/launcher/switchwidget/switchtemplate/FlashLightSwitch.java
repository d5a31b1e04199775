/*
 * Turns the camera flash into a torch, held on by this object's Camera instance. The current state
 * comes from the inherited getStat. A tap either releases the camera or opens it in torch mode
 * with a preview running, then redraws the icon and passes the new state to super.setStat.
 * onDestroy releases any camera still held, so the torch goes off with the widget. When opening
 * fails and camera permission is missing on API 23 or later, a dialog offers to request it.
 */
package com.p.launcher.switchwidget.switchtemplate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrovan.plauncher.R;
import com.p.launcher.dialog.MaterialDialog;
import com.p.launcher.switchwidget.SwitchTemplate;

//手电筒开关
public class FlashLightSwitch extends SwitchTemplate {
	private int[] icons = {R.drawable.switch_flash_light_state_off, R.drawable.switch_flash_light_state_on};
	private Camera camera;
	private ImageView img;
	private Activity mActivity;
	static final String[] PERMISSION_SHOWCAMERA = new String[] {
			Manifest.permission.CAMERA
	};
	
	//初始化
	public FlashLightSwitch(Activity activity) {
		super(activity);
		mActivity = activity;
		name = activity.getResources().getString(R.string.switch_flashlightswitch);
	}

	@Override
	public String getName() {
		return name;
	}

	//初始化时调用
	@Override
	public void onCreate(ImageView iv) {
		img = iv;
		int status = getStat();//获取当前状态
		img.setImageResource(icons[status]);//根据状态更换图标
	}
	
	//销毁时调用
	@Override
	public void onDestroy() {
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	//单击时调用
	@Override
	public void onTap() {
		// Any stored state other than 1 counts as off.
		int status = (getStat() == 1) ? 1 : 0;//获取当前状态
		boolean isOn = (status == 1);
		
		// Without a flash, the state stays as it was and only the icon is redrawn.
		if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			try{
				if (isOn) {
					camera.stopPreview();
					camera.release();
					camera = null;
					status = 0;
				} else {
					if (camera == null) {
						camera = Camera.open();
					}
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					
					// The torch is lit by the running preview. The throwaway texture gives the
					// preview a target without any view on screen.
					camera.setPreviewTexture(new SurfaceTexture(0));
					camera.startPreview();
					
					status = 1;
				}
			} catch (Exception e) {
				// A partly opened camera is released and the state forced to off, so the next tap
				// tries to open it again.
				if (camera != null){
					camera.stopPreview();
					camera.release();
					camera = null;
					status = 0;
				}
				if(mActivity instanceof Activity){
					if (Build.VERSION.SDK_INT >= 23) {
						if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
							//缺少相机权限时提示用户授权
							final MaterialDialog dialog = new MaterialDialog(mActivity);
							dialog.setMessage(R.string.camera_permission_request);
							dialog.setPositiveButton(R.string.allow, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Exactly API 23 asks through the runtime permission dialog.
									// Later versions open this app's details page in Settings, in
									// a new task kept out of recents.
									if (Build.VERSION.SDK_INT == 23) {
										ActivityCompat.requestPermissions(mActivity, PERMISSION_SHOWCAMERA, 101);
									} else {
										final String packageName =mActivity.getPackageName();
										final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.fromParts("package", packageName, null));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
												Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										mActivity.startActivity(intent);
									}
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton(R.string.deny, null);
							dialog.show();
						}
					}
				} else {
					Toast.makeText(mActivity, R.string.unsupport, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		img.setImageResource(icons[status]);
		super.setStat(status);
	}

	//长按时调用
	@Override
	public void onLongTap() {
	}
}
