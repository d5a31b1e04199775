/*
 * Turns on the first camera flash found as soon as the screen opens and off when it is destroyed;
 * taps toggle it. Each change goes through setTorch, which stores the resulting state in the
 * sidebar prefs and the static torchOn flag, then broadcasts so the tool grid redraws. The static
 * running flag tells other code whether this screen is alive.
 */
package com.welrovan.sidebar.torch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.BubbleTextView;

/**
 * The sidebar's torch: the camera flash is on from the start and while this screen lives; a tap
 * toggles it, closing the screen turns it off. The state is kept in the sidebar prefs
 * ("light_on_off") and the tool grid is told to redraw its icon.
 */
public class TorchActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances: it turns false when any instance is destroyed.
     */
    private static boolean running;
    private CameraManager cameraManager;
    private String cameraId;
    private boolean on;
    private TextView toggle;

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        setContentView(R.layout.torch_activity);
        toggle = findViewById(R.id.torch_toggle);
        toggle.setOnClickListener(this);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Takes the first camera whose flash is reported available; if none is found
                // cameraId stays null.
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Called after the camera lookup, so a device with no flash is immediately recorded as
        // off.
        setTorch(true);
    }

    @Override
    public void onClick(View v) {
        // Toggles from the recorded state, which stays false after a failed switch, so the next
        // tap retries turning on.
        setTorch(!on);
    }

    @Override
    protected void onDestroy() {
        // The torch is turned off and the off state saved and broadcast before running is cleared.
        setTorch(false);
        running = false;
        super.onDestroy();
    }

    private void setTorch(boolean turnOn) {
        // Without a flash camera, or when setTorchMode fails, the state is forced to off so the
        // label, prefs and grid never show a torch that is not lit.
        if (cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, turnOn);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                turnOn = false;
            }
        } else {
            turnOn = false;
        }
        on = turnOn;
        toggle.setText(on ? R.string.torch_turn_off : R.string.torch_turn_on);
        BubbleTextView.torchOn = on;
        // Saving and broadcasting on each change keeps the grid's torch icon in step with the
        // flash, even after a failed switch.
        MMKV.mmkvWithID("sidebar_pref").putBoolean("light_on_off", on);
        sendBroadcast(new Intent("action_update_tools_view").setPackage(getPackageName()));
    }
}
