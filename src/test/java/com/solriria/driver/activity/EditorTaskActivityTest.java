package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The task editor as a row's "edit" opens it: a stop from the library, a custom field, the route fee, then the POST. */
@RunWith(RobolectricTestRunner.class)
public class EditorTaskActivityTest {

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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the picker popup (an AlertDialog list) the screen shows. */
    public static void pick(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    /** The first text view (an editor too) showing this text. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static Map<String, Object> row(TestBackend backend, String id) {
        for (Map<String, Object> row : backend.server.table("scheduling")) if (id.equals(row.get("id"))) return row;
        throw new AssertionError(id);
    }

    @SuppressWarnings("unchecked")
    public static Object customize(Map<String, Object> row, String id, String key) {
        for (Object o : (List<Object>) ((Map<String, Object>) row.get("openExtend")).get("customize")) {
            if (id.equals(((Map<String, Object>) o).get("id"))) return ((Map<String, Object>) o).get(key);
        }
        throw new AssertionError(id);
    }

    public static EditorTaskActivity open(String id) {
        EditorTaskActivity editor = Robolectric.buildActivity(EditorTaskActivity.class,
                new Intent().putExtra("EditorTaskActivity", id)).setup().get();
        TestBackend.idleUntil(() -> find(editor, "MU5101") != null);
        return editor;
    }

    @Test
    public void aStopFromTheLibraryAndAFieldAreSaved() {
        EditorTaskActivity editor = open("102");

        // start stop: "stop library" in the picker, then a row of ListStopActivity
        editor.findViewById(R.id.select_stop_start).performClick();
        idle();
        pick(0);
        Intent toList = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ListStopActivity.class.getName(), toList.getComponent().getClassName());
        ListStopActivity list = Robolectric.buildActivity(ListStopActivity.class, toList).setup().get();
        RecyclerView rows = list.getRecyclerView();
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 7);
        ((EditText) list.findViewById(R.id.search)).setText("静安寺");
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(editor).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // the route through the waypoints is planned again and its fee asked for
        TextView fee = editor.findViewById(R.id.route_fee);
        String oldFee = fee.getText().toString();
        TestBackend.idleUntil(() -> !oldFee.equals(fee.getText().toString()));
        find(editor, "MU5101").setText("MU5102");
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(editor).getResultCode());

        Map<String, Object> stored = row(mBackend, "102");
        assertEquals("静安寺", stored.get("startStop"));
        assertEquals("31.223", stored.get("startLat"));
        assertEquals("MU5102", customize(stored, "c1", "value"));
        // what was there stays: the photo, the relation, the attachments
        assertEquals(mBackend.server.apiUrl().replace("interface", "img/photo1.png"), customize(stored, "c7", "image"));
        assertEquals("沪B67890", customize(stored, "c13", "relName"));
        assertEquals(2, mBackend.server.table("file").stream().filter(f -> "102".equals(f.get("_recordId"))).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRequiredFieldLeftEmptyIsRefused() {
        Map<String, Object> stored = row(mBackend, "102");
        for (Object o : (List<Object>) ((Map<String, Object>) stored.get("openExtend")).get("customize")) {
            if ("c1".equals(((Map<String, Object>) o).get("id"))) ((Map<String, Object>) o).put("isRequired", 2);
        }
        EditorTaskActivity editor = open("102");
        find(editor, "MU5101").setText("");
        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(() -> "请先填写航班号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals("MU5101", customize(stored, "c1", "value"));
    }

    /** The first view of this id that is shown. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aScannedCodeAndAnUploadedSignatureAreSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EditorTaskActivity editor = open("102");
        shown(editor.getWindow().getDecorView(), R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("ScanQRCodeActivity", "LSVAM4187C2184847"));

        // the signature page hands back the drawing as a data URL; it is uploaded on save
        RecyclerView signature = ((View) find(editor, "客户签字").getParent()).findViewById(R.id.other_recycler_view);
        signature.getChildAt(0).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(3, sign.requestCode);
        shadowOf(editor).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("SignatureActivity", "data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));

        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> stored = row(mBackend, "102");
        assertEquals("LSVAM4187C2184847", customize(stored, "c10", "value"));
        String image = (String) customize(stored, "c9", "image");
        assertTrue(image, image.startsWith(mBackend.server.apiUrl().replace("interface", "")));
    }
}
