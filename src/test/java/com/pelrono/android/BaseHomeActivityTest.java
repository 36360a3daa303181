package com.pelrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.SchedulingReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Taking a photo from a screen (as the "me" tab and the task editor do): the camera permission is
 * asked first; refused, nothing opens; once granted, the camera gets a file of the app to write to.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHomeActivityTest {

    private TestBackend mBackend;

    @Before
    public void setUp() {
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void cameraPermissionRefusedOpensNothing() {
        SchedulingReportActivity activity = Robolectric.buildActivity(SchedulingReportActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.onOpenCamera();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the system's permission dialog
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        assertEquals("未获得相机权限，无法拍摄", ShadowToast.getTextOfLatestToast());

        // granted (in the settings), the camera opens at once
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onOpenCamera();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.solriria.driver.fileprovider", output.getAuthority());
    }
}
