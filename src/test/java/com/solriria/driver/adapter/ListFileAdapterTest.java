/*
 * Opens a task's detail screen against the backend and taps its files. The text document is
 * downloaded and offered through an ACTION_VIEW intent whose content URI reads back the file's
 * text, and the image opens ImageActivity with the server's image URL. Two files whose URLs end
 * alike are then put into a fresh adapter and opened in turn, checking that each one, and the
 * first again, gives its own content. The open helper taps a row, waits for the started activity
 * and reads its data URI through the content resolver.
 */
package com.solriria.driver.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.activity.SchedulingTaskDetailActivity;
import com.work.api.open.model.client.OpenFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The files of a task in its detail screen: a document is downloaded and handed to the app that
 * views it, an image opens in the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFileAdapterTest {

    /**
     * Created with the test instance, so each test gets its own backend, which tearDown stops.
     */
    private final TestBackend mBackend = new TestBackend();


    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void opensEachFileByItsType() throws Exception {
        mBackend.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulingTaskDetailActivity.class)
                .putExtra("SchedulingTaskDetailActivity", "102");
        // visible() attaches the window so the RecyclerView lays out its rows and
        // findViewHolderForAdapterPosition can find them.
        SchedulingTaskDetailActivity activity = Robolectric.buildActivity(SchedulingTaskDetailActivity.class, intent).setup().visible().get();
        RecyclerView files = activity.findViewById(R.id.file_view);
        TestBackend.idleUntil(() -> files.getAdapter() != null);
        // One more idle after the adapter is set, so the rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView document = files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("行程单.txt", document.getText().toString());
        document.performClick();
        // The download finishes later; peek waits without using up the intent, which the next line
        // then takes.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("行程单：虹桥机场T2 → 静安寺 → 陆家嘴金融中心\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // The expected URL is the API URL with "interface" replaced by img/photo1.png.
        assertEquals(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), image.getStringArrayListExtra(ImageActivity.TAG).get(0));

        // two files whose URLs end alike: each opens with its own content, the first again too
        String base = mBackend.server.apiUrl().replace("interface", "files/");
        // The second URL ends in /itinerary.txt inside its query, so anything that tells files
        // apart by how the URL ends sees both as itinerary.txt.
        files.setAdapter(new ListFileAdapter(new ArrayList<>(Arrays.asList(file(base + "itinerary.txt"),
                file(base + "notice.pdf?v=/itinerary.txt"))), activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first characters are compared: 行程单 for the text file and %PDF for the PDF
        // header.
        assertEquals("行程单", open(activity, files, 0).substring(0, 3));
        assertEquals("%PDF", open(activity, files, 1).substring(0, 4));
        // Opening the first file again checks that the second did not replace it.
        assertEquals("行程单", open(activity, files, 0).substring(0, 3));
    }

    private static OpenFile file(String url) {
        OpenFile file = new OpenFile();
        // Both files get the same name f.txt, so only the URL tells them apart.
        file.setFileName("f.txt");
        file.setOssUrl(url);
        return file;
    }

    /** Taps the file's name; what the app handed the file to reads. */
    private static String open(SchedulingTaskDetailActivity activity, RecyclerView files, int position) throws Exception {
        files.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name).performClick();
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity uses up the intent, so the next open waits for a new one.
        try (InputStream in = activity.getContentResolver().openInputStream(shadowOf(activity).getNextStartedActivity().getData())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
