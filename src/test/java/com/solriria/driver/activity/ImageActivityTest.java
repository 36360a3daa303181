/*
 * Opens ImageActivity through its static launchers as a calling screen would, then checks what
 * reaches MediaStore, the toasts, the result handed back and the files left behind. open starts a
 * plain caller and captures the intent the launcher started for a result. It builds the viewer
 * from that intent, so the extras are the launcher's own. Saves of local photos, server images and
 * videos are checked against the gallery through the content resolver, and the gallery helper
 * reads a saved image's bytes back. A last check covers the photo picker's ImageViewModel refusing
 * to share a local path.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.media3.ui.PlayerView;


import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.factory.GalleryImageFactoryTest;
import com.solriria.photopicker.viewmodel.ImageViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image viewer as its callers open it: a local photo or an image of the server saved to the
 * gallery, the watermarked photo dropped when the driver leaves without saving, a video played;
 * the photo picker's model asked to share a local path.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private Application mApp;
    private TestBackend mBackend;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Each test gets a fresh backend, and tearDown stops it so the next test starts from a new
        // one.
        mBackend = new TestBackend();
        // Granting image read access lets the viewer and the gallery queries reach MediaStore.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    private ActivityController<ImageActivity> open(String path, boolean isDel) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // isDel marks the photo as one the viewer deletes if it is left without saving; the last
        // flag is passed as false here.
        ImageActivity.launcherImageActivity(caller, path, isDel, false);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageActivity.class, intent).setup();
    }

    @Test
    public void savesTheWatermarkedPhotoAndHandsItBack() throws Exception {
        File photo = GalleryImageFactoryTest.photo("photo_watermarked.jpg");

        // The photo is opened with isDel set to true, as for a watermarked capture.
        ImageActivity activity = open(photo.getAbsolutePath(), true).get();
        activity.findViewById(R.id.down_img).performClick();

        // The gallery row found by display name must hold the file's exact bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), gallery(MediaStore.MediaColumns.DISPLAY_NAME, "photo_watermarked.jpg"));
        assertEquals(mApp.getString(R.string.toast_save_image_success, photo.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // The viewer hands the saved path back under ImageActivity.TAG with SAVE_IMAGE_CODE and
        // finishes.
        assertEquals(ImageActivity.SAVE_IMAGE_CODE, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringArrayListExtra(ImageActivity.TAG).get(0));
        assertTrue(activity.isFinishing());
        // Saving keeps the file; only an unsaved photo is dropped.
        assertTrue(photo.exists());
    }

    @Test
    public void dropsTheWatermarkedPhotoLeftUnsaved() throws Exception {
        File photo = new File(mApp.getCacheDir(), "photo_watermarked.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));

        // Leaving through pause, stop and destroy without a save deletes the file.
        open(photo.getAbsolutePath(), true).pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void savesAnImageOfTheServerThroughDownFile() throws Exception {
        // The image URL is built from the backend's API URL by swapping its interface segment for
        // the image path.
        ImageActivity activity = open(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), false).get();
        activity.findViewById(R.id.down_img).performClick();
        // The save happens after the download answers, so the toast is the signal to go on.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // the image as it was decoded, under the name of the URL, saved once
        assertTrue(gallery(MediaStore.MediaColumns.TITLE, "photo1.png").length > 0);
        try (Cursor all = mApp.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            // Exactly one image row exists, so the download was written once, and the toast names
            // its content URI.
            assertEquals(1, all.getCount());
            all.moveToFirst();
            Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, all.getLong(0));
            assertEquals(mApp.getString(R.string.toast_save_image_success, saved), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void playsTheVideoTappedInTheList() {
        String base = mBackend.server.apiUrl().replace("interface", "vid/");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Two video URLs are passed with index 1 and the video flag set, so the viewer opens on
        // the second one.
        ImageActivity.launcherImageActivity(caller, new ArrayList<>(Arrays.asList(base + "a.mp4", base + "b.mp4")), 1, false, true);
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();

        PlayerView video = controller.get().findViewById(R.id.video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(base + "b.mp4", video.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // saving it: the download fails, the driver is told
        controller.get().findViewById(R.id.down_img).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        // The first download request is marked failed, which must end in the download error toast.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        TestBackend.idleUntil(() -> ShadowToast.showedToast(mApp.getString(R.string.toast_image_download_error)));
        // the download is the gallery's file: no empty video entry is made ahead of it
        try (Cursor rows = mApp.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // No video row is created ahead of the download, so a failed download leaves the
            // gallery empty.
            assertEquals(0, rows.getCount());
        }
        // saved again, then cancelled from its notification: the driver is told too
        ShadowToast.reset();
        controller.get().findViewById(R.id.down_img).performClick();
        ((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE)).remove(1);
        TestBackend.idleUntil(() -> ShadowToast.showedToast(mApp.getString(R.string.toast_image_download_error)));
        controller.pause().stop().destroy();
    }

    @Test
    public void sharesOnlyWhatCanBeDownloaded() {
        // the photo picker's model: a local path is no download, an error and no crash
        ImageViewModel model = new ImageViewModel(mApp);
        // A plain file path is not a URL to download, so the model moves to ERROR instead of
        // throwing.
        model.downloadForShare("/sdcard/DCIM/a.jpg", false);
        assertEquals(ImageViewModel.State.ERROR, model.state.getValue());
    }

    /** The bytes of the gallery's first image whose column holds the value. */
    private byte[] gallery(String column, String value) throws Exception {
        // Finds the first row whose column equals value; assertTrue fails the test when none
        // matches, before anything is read.
        try (Cursor cursor = mApp.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, column + "=?", new String[]{value}, null)) {
            assertTrue(cursor.moveToFirst());
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
                return in.readAllBytes();
            }
        }
    }
}
