/*
 * Checks that the flashlight screen turns the torch of a seeded flash-equipped camera on as soon
 * as it opens, and that the torch is off again once the screen is destroyed.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.galmebex.feast.launcher.ui.FlishLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlishLightTest {

    @Test
    public void theTorchIsOnWhileTheScreenIsOpenAndOffOnceItCloses() {
        // Camera "0" is registered with FLASH_INFO_AVAILABLE set to true, so the screen has one
        // camera with a torch to switch; the torch-mode checks below read that same id.
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);

        // The screen is opened from the home tile labelled 手电筒, and the torch must already be on
        // right after setup, before any click.
        ActivityController<FlishLightActivity> screen = ControlCenterTest.fromHome("手电筒", FlishLightActivity.class);
        FlishLightActivity torch = screen.get();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The click only finishes the screen. The torch is checked after destroy, so switching it
        // off belongs to the screen's teardown and not to the click.
        torch.findViewById(R.id.flashlight_image_id).performClick();
        assertTrue(torch.isFinishing());
        screen.destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
