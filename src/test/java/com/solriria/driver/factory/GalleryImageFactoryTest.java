/*
 * Exercises GalleryImageFactory's multi-image adapter and OSSHelper uploads on a BaseActivity
 * host, with a logged-in TestBackend serving the file store. A pick taps the add slot, builds the
 * GalleryPickActivity it starts, and answers that activity's system-picker request with file URIs.
 * Uploads go through start, which records the answered URL or an error in an AtomicReference; the
 * test then idles until it is set, and stored reads the bytes back from that URL. setUp logs in
 * and initialises the gallery before each test.
 */
package com.solriria.driver.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.GalleryPickActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;
import com.solriria.driver.R;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.adapter.OtherImageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Photos picked through the GalleryFinal stand-in into the multi-image slots (add slot, preview,
 * delete, the max count), and uploaded through OSSHelper into the backend stand-in's store: a
 * signature given as a data: URI, two photos at once; ImageHelper's circle and placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryImageFactoryTest {

    private Application mApp;
    private TestBackend mBackend;
    private BaseActivity mHost;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mBackend = new TestBackend();
        mBackend.login("13800000001", "123456");
        mHost = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // as the editor screens do when they open (GalleryFinal keeps its context statically)
        ((SolririaApplication) mApp).initGallery();
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /** The adapter of onSelectMultiImage(max) in a list on the host, laid out. */
    private RecyclerView slots(int max) {
        // A horizontal list 300 pixels tall is added to the host so it gets laid out; the idle
        // runs that first layout pass.
        RecyclerView list = new RecyclerView(mHost);
        list.setLayoutManager(new LinearLayoutManager(mHost, RecyclerView.HORIZONTAL, false));
        list.setAdapter(GalleryImageFactory.onSelectMultiImage(max));
        mHost.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The slot at position, the list laid out afresh. */
    private static View slot(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only holders already laid out, so pending layout
        // runs first; without it, itemView would be read from null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the slot at position, then answers the system picker with the files. */
    public static void pick(RecyclerView list, int position, File... files) {
        slot(list, position).performClick();
        // The slot tap must have started GalleryPickActivity, which is then built from that same
        // intent so it sees its extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(GalleryPickActivity.class, started).setup().get();
        // The picker's own request is answered with RESULT_OK. At least one file is required,
        // because the first file creates the ClipData and the rest are added as items in order.
        ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(picker).receiveResult(ask.intent, Activity.RESULT_OK, answer);
    }

    public static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A black 400×300 JPEG made of real image data; files with the same name overwrite each
        // other in the cache directory.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void uploadsASignatureGivenAsDataUri() throws Exception {
        // the signature page answers with the image as a data: URI
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String url = upload("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        assertArrayEquals(png, stored(url));
    }

    @Test
    public void uploadsEachOfTwoPhotosStartedTogether() throws Exception {
        // the second photo is read for compressing before the first is: each upload keeps its own
        File a = photo("a.jpg"), b = new File(mApp.getCacheDir(), "b.jpg");
        Files.write(b.toPath(), new byte[]{'b'});
        AtomicReference<String> first = start(a.getAbsolutePath()), second = start(b.getAbsolutePath());
        TestBackend.idleUntil(() -> first.get() != null && second.get() != null);
        assertArrayEquals(Files.readAllBytes(a.toPath()), stored(first.get()));
        assertArrayEquals(new byte[]{'b'}, stored(second.get()));
    }

    @Test
    public void roundsAndHoldsAPlaceholderAsAsked() {
        String url = mBackend.server.apiUrl().replace("interface", "img/photo1.png");
        SimpleDraweeView round = new SimpleDraweeView(mHost), held = new SimpleDraweeView(mHost);
        round.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        held.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The flag true asks for a circle, and the cast picks the listener overload. The flag
        // false with a drawable id asks for that drawable as placeholder.
        ImageHelper.getInstance().loadImageWork(round, url, true, (ImageHelper.OnImageCallBackListener) null);
        ImageHelper.getInstance().loadImageWork(held, url, false, R.drawable.amap_car);
        assertTrue(round.getHierarchy().getRoundingParams().getRoundAsCircle());
        assertTrue(held.getHierarchy().hasPlaceholderImage());
    }

    /** Uploads through OSSHelper as the editor screens do; the URL it answers. */
    private String upload(String path) {
        AtomicReference<String> uploaded = start(path);
        TestBackend.idleUntil(() -> uploaded.get() != null);
        return uploaded.get();
    }

    /** Starts an upload through OSSHelper; the URL it answers once done. */
    private AtomicReference<String> start(String path) {
        OSSHelper helper = new OSSHelper(mHost);
        AtomicReference<String> uploaded = new AtomicReference<>();
        helper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String filePath) {
                uploaded.set(url);
            }

            @Override
            public void onError(String errorMsg) {
                // An error also ends the wait, with a value starting "error ", so a failure shows
                // up in the next assertion rather than as a timeout.
                uploaded.set("error " + errorMsg);
            }
        });
        helper.asyncPut(path);
        return uploaded;
    }

    /** What the store serves at the URL. */
    public static byte[] stored(String url) throws Exception {
        // Fetches the whole body served at the URL.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void keepsToTheMaxCountOfPhotos() throws Exception {
        // Two places in all, and the uploaded photo added below already takes one of them.
        RecyclerView list = slots(2);
        OtherImageAdapter adapter = (OtherImageAdapter) list.getAdapter();
        // a photo already uploaded takes one of the two places
        PhotoInfo uploaded = new PhotoInfo();
        uploaded.setPhotoPath(mBackend.server.apiUrl().replace("interface", "img/photo1.png"));
        adapter.addData(uploaded);

        File first = photo("a.jpg");
        // Two photos are picked for the one free place. The wait ends once position 0 holds a
        // path, meaning the add slot there has been replaced.
        pick(list, 0, first, photo("b.jpg"));
        TestBackend.idleUntil(() -> adapter.getData().get(0).getPhotoPath() != null);
        // one more photo only, and no add slot once full
        assertEquals(2, adapter.getData().size());
        assertEquals(first.getAbsolutePath(), adapter.getData().get(0).getPhotoPath());
        assertEquals(uploaded.getPhotoPath(), adapter.getData().get(1).getPhotoPath());

        // a photo tapped opens the viewer on it
        slot(list, 1).performClick();
        Intent preview = shadowOf(mHost).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), preview.getComponent().getClassName());
        // The viewer receives the tapped position as banner_index, here 1.
        assertEquals(1, preview.getIntExtra("banner_index", -1));

        // a photo deleted frees a place: the add slot is back in front
        slot(list, 0).findViewById(R.id.delete).performClick();
        // After the delete there are still two entries: a null-path add slot at 0 and one image,
        // which is all that getImageDataList counts.
        assertEquals(2, adapter.getData().size());
        assertTrue(adapter.getData().get(0).getPhotoPath() == null);
        assertEquals(1, adapter.getImageDataList().size());
    }

    @Test
    public void refusesToUploadAMissingFile() {
        new OSSHelper(mHost).asyncPut(new File(mApp.getCacheDir(), "gone.jpg").getAbsolutePath());
        // The toast is checked without idling, so asyncPut rejects the missing file before it
        // returns.
        assertEquals(mApp.getString(R.string.toast_file_error), ShadowToast.getTextOfLatestToast());
    }
}
