/*
 * Turns the device torch on as soon as the screen opens and relies on the screen closing to turn
 * it off. On API 23 and later it uses CameraManager torch mode; before that it opens the legacy
 * Camera, sets FLASH_MODE_TORCH and starts the preview. The isOpen flag is flipped after every
 * open attempt, tap, back press and destroy, so after a successful start the next tap finishes the
 * activity. onDestroy then calls closeFlash to release the torch or camera. Page start and end are
 * reported to WKData in onResume and onPause.
 */
package com.galmebex.feast.launcher.ui;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galmebex.feast.launcher.R;
import com.wifi.data.open.WKData;

public class FlishLightActivity extends NoFontChangeActivity implements View.OnClickListener {

    /**
     * Starts true and is flipped once in onCreate after the first open, so a lit torch leaves it
     * false. False means the next tap finishes the screen; true means the next tap tries to light
     * the torch again.
     */
    private boolean isOpen = true;
    private ImageView mImageView;
    private Camera camera;
    private CameraManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back arrow shows the off image and finishes the screen; switching the torch off is
        // left to onDestroy.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView.setBackgroundResource(R.drawable.flashlight_off);
                isOpen = !isOpen;
                finish();
            }
        });
        mImageView = (ImageView) findViewById(R.id.flashlight_image_id);
        mImageView.setOnClickListener(this);
        mImageView.setBackgroundResource(R.drawable.flashlight_on);
        openFlash();
        isOpen = !isOpen;
    }

    private void openCloseLight() {
        if (isOpen) {
            mImageView.setBackgroundResource(R.drawable.flashlight_on);
            openFlash();

        } else {
            // finish only asks for the screen to close, so the image update below still runs; the
            // torch itself goes off in closeFlash, called from onDestroy.
            finish();
            mImageView.setBackgroundResource(R.drawable.flashlight_off);
        }
        isOpen = !isOpen;

    }

    /**
     * Failures are logged under the "MyLog" tag and the image is switched back to "off", so the
     * next tap tries again.
     */
    @SuppressLint("WrongConstant")
    private void openFlash() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager = (CameraManager) getSystemService(CAMERA_SERVICE);
                // The torch is addressed by camera id "0". closeFlash reuses this stored manager
                // and id, and both skip the call if the service lookup returned null.
                if (manager != null){
                    manager.setTorchMode("0", true);}
            } else {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.i("MyLog", e.toString());
            mImageView.setBackgroundResource(R.drawable.flashlight_off);
            // The caller flips isOpen after this returns; flipping here too keeps it true.
            isOpen = !isOpen;
        }
    }


    private void closeFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (manager != null){
                    manager.setTorchMode("0", false);}
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // camera stays null when the legacy path never ran or Camera.open threw, so in those
            // cases there is nothing to release.
            if (camera != null) {
                try {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    // Releasing frees the camera for other users; any error is dropped so that
                    // onDestroy still completes.
                    camera.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeFlash();
        mImageView.setBackgroundResource(R.drawable.flashlight_off);
        isOpen = !isOpen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flashlight_image_id:
                openCloseLight();
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        WKData.onPageStart("手电筒");
        super.onResume();
    }
    @Override
    protected void onPause() {
        WKData.onPageEnd("手电筒");
        super.onPause();
    }
}
