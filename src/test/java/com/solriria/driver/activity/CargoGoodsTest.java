/*
 * Exercises the cargo jobs end to end against TestBackend, whose rows the tests both assert on and
 * change before screens load. Tasks are fetched through a real listGoodsTask call. Each screen is
 * built with Robolectric from the intent the previous screen started, and results are fed back by
 * hand through shadow activities. Rows are found by their shown text after a forced 1080×1920
 * layout, tagged dialog fragments are confirmed directly, and intents are parcelled so the next
 * screen gets copies. A goods item's status goes from 8 to 16 when taken and to 64 when delivered;
 * a task's status goes to 4 when claimed and to 8 when completed.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.factory.GalleryImageFactoryTest;
import com.solriria.driver.fragment.NoticeFragment;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.utils.Constants;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryPickActivity;

/**
 * The cargo jobs against the backend stand-in: the cargo tabs of the task and notice lists, a task's goods,
 * one goods item, its editor, the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoGoodsTest {

    /**
     * Created and logged in before each test and stopped after it; row(table, id) returns the
     * stored map, which tests read for assertions and sometimes change first, as in
     * editedGoodsSaved.
     */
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

    /** A cargo task as the task lists receive it. */
    private static OpenScheduling task(String id) {
        // An AtomicReference carries the response out of the callback, because the lambda cannot
        // assign a local; idleUntil runs until the callback has fired.
        AtomicReference<ListGoodsTaskResp> result = new AtomicReference<>();
        Solriria.getSession().listGoodsTask(new GetSchedulingsReq(), (request, response) -> result.set((ListGoodsTaskResp) response));
        TestBackend.idleUntil(() -> result.get() != null);
        // The returned task is searched by id; an id that is not listed throws AssertionError
        // carrying that id, so the failure names the missing task.
        for (OpenScheduling task : result.get().getData()) {
            if (id.equals(task.getId())) return task;
        }
        throw new AssertionError(id);
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as the dialogs and requests that click
        // handlers post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(FragmentActivity activity, String tag) {
        // The fragment must already be showing under this tag; otherwise the lookup gives null and
        // the next line throws NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Idling after the click lets the confirm handler's posted work, such as the backend call,
        // start before the caller waits on it.
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        idle();
    }

    /** The list row whose goods name is {@code name}, once laid out; null while not shown. */
    private static View goodsRow(RecyclerView list, String name) {
        // A RecyclerView creates child views only after measure and layout, so the root is laid
        // out first. Only rows that fit in the 1920-pixel height are searched.
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView goods = list.getChildAt(i).findViewById(R.id.goods_name);
            // contentEquals compares the CharSequence from getText directly, so styled text
            // matches too.
            if (goods != null && name.contentEquals(goods.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The text of view {@code id} in the row of {@code name}; null while not shown. */
    private static String shown(RecyclerView list, String name, int id) {
        View row = goodsRow(list, name);
        TextView view = row == null ? null : row.findViewById(id);
        // null in three cases: the row is not shown, the row lacks the view, or the view is not
        // shown (itself or an ancestor not VISIBLE).
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    private static void layout(View view) {
        // Fixed exact pixel sizes give the same layout on every run, whatever the emulated screen
        // is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void goodsOfATaskSearchedTakenAndDelivered() {
        // The task goes in under a key named after the goods activity; notice=false opens it as an
        // accepted task rather than a new one.
        Intent intent = new Intent().putExtra("SchedulingCargoGoodsActivity", task("402")).putExtra("notice", false);
        SchedulingCargoGoodsActivity activity = Robolectric.buildActivity(SchedulingCargoGoodsActivity.class, intent).setup().get();
        RecyclerView list = activity.getRecyclerView();
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        TextView profile = activity.findViewById(R.id.profile);
        // The profile line sums over all four goods; the wait allows for it being filled after the
        // list loads.
        TestBackend.idleUntil(() -> profile.getText().toString().equals("总重量：288　总数量：33"));

        EditText search = activity.findViewById(R.id.search);
        search.setText("交换机");
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Clearing the search must restore all four rows.
        search.setText(null); // the whole list again
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 4);

        assertEquals("GD0502", shown(list, "网络交换机", R.id.goods_code));
        // navigating to its end point: the address picked is copied for a map app
        goodsRow(list, "网络交换机").findViewById(R.id.nav).performClick();
        AlertDialog places = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the second address in the places dialog; that address is then expected
        // on the clipboard.
        places.getListView().performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("上海火车站", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 服务器机柜 (status 8) is taken, then delivered
        TextView take = goodsRow(list, "服务器机柜").findViewById(R.id.btn_l);
        assertEquals("提货", take.getText().toString());
        take.performClick();
        idle();
        confirm(activity, "confirm");
        // Taking moves goods 501 from status 8 to 16 in the backend; the success toast follows the
        // response.
        TestBackend.idleUntil(() -> Integer.valueOf(16).equals(mBackend.row("goods", "501").get("goodsStatus")));
        TestBackend.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // the list reloads: the taken one now offers delivery, then shows it delivered
        TestBackend.idleUntil(() -> "完成".equals(shown(list, "服务器机柜", R.id.btn_l)));
        goodsRow(list, "服务器机柜").findViewById(R.id.btn_l).performClick();
        idle();
        confirm(activity, "confirm");
        // Delivery moves goods 501 to status 64, and the row then shows its delivered mark
        // instead.
        TestBackend.idleUntil(() -> Integer.valueOf(64).equals(mBackend.row("goods", "501").get("goodsStatus")));
        TestBackend.idleUntil(() -> "已送达".equals(shown(list, "服务器机柜", R.id.already_task)));

        // 精密仪器 lacks its delivery photo: the server refuses, and the editor opens on it
        goodsRow(list, "精密仪器").findViewById(R.id.btn_l).performClick();
        idle();
        confirm(activity, "confirm");
        // Goods 504 has no delivery photo, so the server rejects the change with that message; the
        // screen then starts the editor for item GD0504.
        TestBackend.idleUntil(() -> "请先填写送达照片".equals(ShadowToast.getTextOfLatestToast()));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("GD0504", ((OpenScheduling) edit.getSerializableExtra("SchedulingCargoGoodsEditorActivity")).getGoodsCode());
    }

    /** The title's menu of the goods screen: the item picked, as the popup hands it on. */
    private static void menu(SchedulingCargoGoodsActivity activity, int item) {
        // The title's operation label is found by its text; the private mMenu and its mPopupMenu
        // are read by reflection, and performIdentifierAction runs the item as if it had been
        // tapped.
        find(activity.getWindow().getDecorView(), "操作").performClick();
        PopupMenu popup = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMenu"), "mPopupMenu");
        popup.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Unlike ApprovalTestBase.find, this one needs a text and matches any TextView. The loop
     * condition includes the instanceof test, so a leaf view ends the search at once.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void taskCompletedAndClaimedFromTheTitleMenu() {
        Intent intent = new Intent().putExtra("SchedulingCargoGoodsActivity", task("402")).putExtra("notice", false);
        SchedulingCargoGoodsActivity activity = Robolectric.buildActivity(SchedulingCargoGoodsActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> activity.getRecyclerView().getAdapter().getItemCount() == 4);
        menu(activity, R.id.complete_task);
        // Completing from the menu asks for confirmation under the tag confirm; once confirmed,
        // task 402 reaches status 8.
        confirm(activity, "confirm");
        TestBackend.idleUntil(() -> Integer.valueOf(8).equals(mBackend.row("goodsTask", "402").get("taskStatus")));

        // a new task (notice): claiming it closes the screen and has the list reloaded
        intent = new Intent().putExtra("SchedulingCargoGoodsActivity", task("401")).putExtra("notice", true);
        SchedulingCargoGoodsActivity notice = Robolectric.buildActivity(SchedulingCargoGoodsActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> notice.getRecyclerView().getAdapter().getItemCount() == 2);
        // In notice mode the rows' button layout is GONE, so goods cannot be taken before the task
        // is claimed.
        assertEquals(View.GONE, goodsRow(notice.getRecyclerView(), "办公桌椅").findViewById(R.id.btn_layout).getVisibility());
        menu(notice, R.id.already_task);
        TestBackend.idleUntil(notice::isFinishing);
        // Claiming sets task 401 to status 4, finishes the screen and returns ReloadCode, so the
        // caller knows to reload its list.
        assertEquals(4, mBackend.row("goodsTask", "401").get("taskStatus"));
        assertEquals(Constants.ReloadCode, shadowOf(notice).getResultCode());
    }

    @Test
    public void aListedGoodsItemOpenedTakenAndDelivered() {
        Intent intent = new Intent().putExtra("SchedulingCargoGoodsActivity", task("402")).putExtra("notice", false);
        SchedulingCargoGoodsActivity list = Robolectric.buildActivity(SchedulingCargoGoodsActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> goodsRow(list.getRecyclerView(), "服务器机柜") != null);
        goodsRow(list.getRecyclerView(), "服务器机柜").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SchedulingGoodsDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail screen is built from a parcelled copy, so its extras are read back as another
        // activity would receive them.
        SchedulingGoodsDetailActivity detail = Robolectric.buildActivity(SchedulingGoodsDetailActivity.class, parcelled(next)).setup().get();
        TextView status = detail.findViewById(R.id.scheduling_status);
        TextView submit = detail.findViewById(R.id.submit);
        TestBackend.idleUntil(() -> "已拒绝".contentEquals(status.getText()));
        assertEquals("HY-0402", ((TextView) detail.findViewById(R.id.task_number)).getText().toString());
        assertEquals("GD0501", ((TextView) detail.findViewById(R.id.goods_code)).getText().toString());
        assertEquals("提货", submit.getText().toString());
        // Before the item is taken, the edit-goods label is present but not shown.
        assertFalse(find(detail.getWindow().getDecorView(), "编辑货物").isShown());

        submit.performClick();
        idle();
        // The detail screen's dialog uses the tag update_status, not confirm as on the list.
        confirm(detail, "update_status");
        TestBackend.idleUntil(() -> "已提货".contentEquals(status.getText()));
        assertEquals(16, mBackend.row("goods", "501").get("goodsStatus"));
        assertEquals("完成", submit.getText().toString());
        assertTrue(find(detail.getWindow().getDecorView(), "编辑货物").isShown());
        // ReloadCode is already set after the take, so returning from here refreshes the list even
        // without a delivery.
        assertEquals(Constants.ReloadCode, shadowOf(detail).getResultCode());

        submit.performClick();
        idle();
        confirm(detail, "update_status");
        TestBackend.idleUntil(() -> "已送达".contentEquals(status.getText()));
        assertEquals(64, mBackend.row("goods", "501").get("goodsStatus"));
        // After delivery the submit button is INVISIBLE, so no further status change is offered.
        assertEquals(View.INVISIBLE, submit.getVisibility());
    }

    /** The goods editor as the goods list opens it for a taken item. */
    private SchedulingCargoGoodsEditorActivity editor(String taskId, String goodsName) {
        // The editor is reached the way a user reaches it: the goods list is built for the task,
        // the row is tapped, and the started intent is parcelled into the editor.
        Intent intent = new Intent().putExtra("SchedulingCargoGoodsActivity", task(taskId)).putExtra("notice", false);
        SchedulingCargoGoodsActivity list = Robolectric.buildActivity(SchedulingCargoGoodsActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> goodsRow(list.getRecyclerView(), goodsName) != null);
        goodsRow(list.getRecyclerView(), goodsName).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SchedulingCargoGoodsEditorActivity editor = Robolectric.buildActivity(SchedulingCargoGoodsEditorActivity.class, parcelled(next)).setup().get();
        // A non-empty goods name is the sign that the item's details have arrived from the
        // backend.
        TestBackend.idleUntil(() -> ((TextView) editor.findViewById(R.id.goods_name)).length() > 0);
        return editor;
    }

    /** The stored custom field at {@code index} of a goods row. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> field(Map<String, Object> goods, int index) {
        // Follows openExtend, then its customize list, then the entry at index; a missing key
        // throws NullPointerException, and an unexpected type throws ClassCastException.
        return ((List<Map<String, Object>>) ((Map<String, Object>) goods.get("openExtend")).get("customize")).get(index);
    }

    @Test
    public void editedGoodsSaved() {
        // isRequired is set to 2 on the stored row before the editor loads it, so the remark field
        // must enforce at least one character.
        field(mBackend.row("goods", "504"), 2).put("isRequired", 2); // the remark, one the driver must fill
        SchedulingCargoGoodsEditorActivity editor = editor("402", "精密仪器");
        assertTrue(find(editor.getWindow().getDecorView(), "完成货物").isShown());
        assertEquals("GD0504", ((TextView) editor.findViewById(R.id.goods_code)).getText().toString());
        ((TextView) editor.findViewById(R.id.goods_name)).setText("精密仪器（已开箱）");
        ((TextView) editor.findViewById(R.id.goods_quantity)).setText("3");
        ViewGroup custom = editor.findViewById(R.id.custom_layout);
        // The three custom fields, in order: the photo at index 0, the signature at 1 and the
        // remark at 2, as the later tests also use them.
        assertEquals(3, custom.getChildCount());
        MaterialEditText remark = custom.getChildAt(2).findViewById(R.id.customize_editor);
        assertEquals(1, remark.getMinCharacters());
        // The trailing space is typed on purpose; the stored value is expected without it.
        remark.setText("外箱破损 ");

        editor.findViewById(R.id.submit).performClick();
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> goods = mBackend.row("goods", "504");
        assertEquals("精密仪器（已开箱）", goods.get("goodsName"));
        assertEquals("3", goods.get("quantity"));
        assertEquals("60", goods.get("weight"));
        assertEquals("外箱破损", field(goods, 2).get("value"));
        // Saving the edits keeps goods 504 at status 16.
        assertEquals(16, goods.get("goodsStatus"));
        assertEquals(Constants.ReloadCode, shadowOf(editor).getResultCode());
    }

    @Test
    public void anEditorWhoseGoodsFailToLoadCloses() {
        // Id 999 has no backend row, so loading fails; the editor shows the server's message and
        // closes itself.
        OpenScheduling goods = new OpenScheduling();
        goods.setId("999");
        SchedulingCargoGoodsEditorActivity editor = Robolectric.buildActivity(SchedulingCargoGoodsEditorActivity.class,
                new Intent().putExtra("SchedulingCargoGoodsEditorActivity", goods)).setup().get();
        TestBackend.idleUntil(() -> "记录不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(editor.isFinishing());
    }

    /** Taps the add slot (an empty photo, at the list's end) of an image field's list. */
    private static void addImage(RecyclerView images) {
        // Every laid-out child whose item has an empty photo path gets clicked. The add slot is
        // the only such item in these lists, so one click starts the picker or the signing page.
        layout(images.getRootView());
        OtherImageAdapter adapter = (OtherImageAdapter) images.getAdapter();
        for (int i = 0; i < images.getChildCount(); i++) {
            int position = images.getChildAdapterPosition(images.getChildAt(i));
            if (TextUtils.isEmpty(adapter.getItem(position).getPhotoPath())) images.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void goodsDeliveredOnceItsPhotoAndSignatureAreSaved() throws Exception {
        SchedulingCargoGoodsEditorActivity editor = editor("402", "精密仪器");
        editor.findViewById(R.id.update_status).performClick();
        idle();
        // The first delivery attempt saves the item but is refused for the missing photo; the
        // editor stays open and the status stays 16.
        confirm(editor, "confirm");
        // saved, but the server wants the photo first: the editor stays
        TestBackend.idleUntil(() -> "请先填写送达照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(16, mBackend.row("goods", "504").get("goodsStatus"));

        // a photo from the picker (it answers with a file), a signature from the signing page
        ViewGroup custom = editor.findViewById(R.id.custom_layout);
        RecyclerView photos = custom.getChildAt(0).findViewById(R.id.other_recycler_view);
        addImage(photos);
        File photo = GalleryImageFactoryTest.photo("box.jpg");
        // The photo field's add slot started the gallery picker; answerPicker feeds it the file,
        // and the adapter must then hold exactly one image.
        answerPicker(photo);
        TestBackend.idleUntil(() -> ((OtherImageAdapter) photos.getAdapter()).getImageDataList().size() == 1);
        addImage(custom.getChildAt(1).findViewById(R.id.other_recycler_view));
        Intent sign = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        // The signing page's result comes back with RESULT_CANCELED; the signature travels only as
        // a PNG data URL in the extra named after SignatureActivity.
        shadowOf(editor).receiveResult(sign, Activity.RESULT_CANCELED,
                new Intent().putExtra("SignatureActivity", "data:image/png;base64,iVBORw0KGgo="));

        editor.findViewById(R.id.update_status).performClick();
        idle();
        confirm(editor, "confirm");
        TestBackend.idleUntil(editor::isFinishing);
        Map<String, Object> goods = mBackend.row("goods", "504");
        assertEquals(64, goods.get("goodsStatus"));
        // both uploaded to the object store: the photo's and the signature's addresses kept
        String store = mBackend.server.apiUrl().replace("interface", "");
        assertTrue(String.valueOf(field(goods, 0).get("image")).startsWith(store));
        assertTrue(String.valueOf(field(goods, 1).get("image")).startsWith(store));
    }

    @Test
    public void aScannedCodeFillsTheEditorsCode() {
        SchedulingCargoGoodsEditorActivity editor = editor("402", "网络交换机");
        // The permission is granted before the scan button is tapped; the scanner is then started
        // with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the microphone is not needed
        editor.findViewById(R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);

        // the device has a camera with a torch; the preview's surface comes up
        CameraManager cameras = (CameraManager) editor.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is registered before the scanner is built, so its camera setup finds a
        // device; the surface callback is then invoked directly.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scan.intent).setup().get();
        scanner.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        idle();
        TextView flash = scanner.findViewById(R.id.btn_flash);
        // Each tap toggles both the label and the torch mode of camera "0".
        flash.performClick();
        assertEquals("关闭闪光灯", flash.getText().toString());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        flash.performClick();
        assertEquals("打开闪光灯", flash.getText().toString());
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // camera frames: a code counts once it is read four times running
        scanner.decodeComplete("GD0999", 1080, 1920, 0);
        for (int i = 0; i < 3; i++) scanner.decodeComplete("GD0588", 1080, 1920, 0);
        scanner.decodeComplete(null, 1080, 1920, 0);
        assertFalse(scanner.isFinishing());
        scanner.decodeComplete("GD0588", 1080, 1920, 0);
        assertTrue(scanner.isFinishing());

        // The scanner's result is handed to the editor by hand; the editor then shows the scanned
        // code.
        shadowOf(editor).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("GD0588", ((TextView) editor.findViewById(R.id.goods_code)).getText().toString());
    }

    /** The system picker (behind GalleryFinal's stand-in) answers with this file. */
    private static void answerPicker(File file) {
        // The pick intent is taken from the application's queue. GalleryPickActivity then starts
        // the system picker for a result, which is answered with RESULT_OK and the file's URI.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, intent).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        TestBackend.idleUntil(pick::isFinishing);
    }

    private static File picture(Context context, BitMatrix matrix) throws Exception {
        // Set bits become black (0) and unset bits white (0xffffff) in an RGB image; the PNG is
        // written to a temp file in the app's cache directory.
        BufferedImage png = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) png.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        }
        File file = File.createTempFile("code", ".png", context.getCacheDir());
        ImageIO.write(png, "png", file);
        return file;
    }

    @Test
    public void aCodeDecodedFromAPickedImage() throws Exception {
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        find(scanner.getWindow().getDecorView(), "相册").performClick();
        // a picture without a code: told so, the scanner stays
        answerPicker(picture(scanner, new BitMatrix(240)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        find(scanner.getWindow().getDecorView(), "相册").performClick();
        answerPicker(picture(scanner, new QRCodeWriter().encode("GD0504", BarcodeFormat.QR_CODE, 240, 240)));
        TestBackend.idleUntil(scanner::isFinishing);
        // The decoded text comes back in an extra named after ScanQRCodeActivity.
        assertEquals("GD0504", shadowOf(scanner).getResultIntent().getStringExtra("ScanQRCodeActivity"));
    }

    /** The row of the task list showing the task number {@code number}, once laid out. */
    private static View taskRow(RecyclerView list, String number) {
        // Task rows show the task number in their contacts_name view, so a row is matched on that
        // view.
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.contacts_name);
            if (shown != null && number.contentEquals(shown.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The intent as another activity gets it: its extras written out and read back, not shared. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position is rewound to 0 after writing; without this, createFromParcel would
        // start reading at the end of the data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void cargoTasksOfTheDayScannedAndCompleted() {
        // Task 403 is set to status 4 before MainActivity is built, so it loads as a second task
        // under way today.
        mBackend.row("goodsTask", "403").put("taskStatus", 4); // a second task under way today
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the microphone is not needed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TaskFragment tasks = (TaskFragment) main.getCurrentFragment();
        TabLayout kinds = tasks.getView().findViewById(R.id.tab_scheduling_layout);
        TestBackend.idleUntil(() -> kinds.getTabCount() == 2);
        // The list is shown only after the tabs arrive; tab 1 is the cargo list.
        kinds.getTabAt(1).select();
        RecyclerView list = tasks.getRecyclerView();
        TestBackend.idleUntil(() -> taskRow(list, "HY-0402") != null && taskRow(list, "HY-0403") != null);
        assertEquals(null, taskRow(list, "HY-0404")); // tomorrow's
        taskRow(list, "HY-0403").performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals("HY-0403", ((OpenScheduling) goods.getSerializableExtra("SchedulingCargoGoodsActivity")).getTaskNumber());
        // The default of true means a false result proves the extra was set to false.
        assertFalse(goods.getBooleanExtra("notice", true));

        // the goods scanned for the first task are looked up in that task
        TextView scan = taskRow(list, "HY-0402").findViewById(R.id.btn_l);
        assertEquals("扫码提货", scan.getText().toString());
        scan.performClick();
        ShadowActivity.IntentForResult scanning = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), scanning.intent.getComponent().getClassName());
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scanning.intent).setup().get();
        // Four identical reads meet the scanner's rule, so it finishes with GD0504.
        for (int i = 0; i < 4; i++) scanner.decodeComplete("GD0504", 1080, 1920, 0);
        // Main receives the scan by hand and then starts the detail screen for the scanned goods,
        // which is built from a parcelled copy.
        shadowOf(main).receiveResult(scanning.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        SchedulingGoodsDetailActivity detail = Robolectric.buildActivity(SchedulingGoodsDetailActivity.class,
                parcelled(shadowOf(main).getNextStartedActivity())).setup().get();
        TextView name = detail.findViewById(R.id.goods_name);
        TestBackend.idleUntil(() -> "精密仪器".contentEquals(name.getText()));
        assertEquals("HY-0402", ((TextView) detail.findViewById(R.id.task_number)).getText().toString());

        // delivering it is refused until its fields are filled: the editor opens for it
        detail.findViewById(R.id.submit).performClick();
        idle();
        confirm(detail, "update_status");
        TestBackend.idleUntil(() -> "请先填写送达照片".equals(ShadowToast.getTextOfLatestToast()));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SchedulingCargoGoodsEditorActivity.class.getName(), edit.getComponent().getClassName());
        OpenScheduling item = (OpenScheduling) edit.getSerializableExtra("SchedulingCargoGoodsEditorActivity");
        assertEquals("504", item.getId());
        // The editor's item carries the goods id 504, and getDriverId holds the task's id, 402.
        assertEquals("402", item.getDriverId());

        // the task completed from its row
        taskRow(list, "HY-0402").findViewById(R.id.btn_r).performClick();
        idle();
        confirm(main, "confirm");
        TestBackend.idleUntil(() -> Integer.valueOf(8).equals(mBackend.row("goodsTask", "402").get("taskStatus")));
        TestBackend.idleUntil(() -> taskRow(list, "HY-0402").findViewById(R.id.already_task).isShown());
    }

    @Test
    public void aNewCargoTaskClaimed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        NoticeFragment notices = (NoticeFragment) main.getCurrentFragment();
        TabLayout kinds = notices.getView().findViewById(R.id.tab_layout);
        TestBackend.idleUntil(() -> kinds.getTabCount() == 2);
        kinds.getTabAt(1).select();
        RecyclerView list = notices.getRecyclerView();
        TestBackend.idleUntil(() -> taskRow(list, "HY-0401") != null && taskRow(list, "HY-0405") != null);

        // a tap shows its goods, in notice mode
        taskRow(list, "HY-0401").performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(SchedulingCargoGoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The default of false means a true result proves the goods screen opened in notice mode.
        assertTrue(goods.getBooleanExtra("notice", false));

        TextView claim = taskRow(list, "HY-0401").findViewById(R.id.btn_r);
        assertEquals("接单", claim.getText().toString());
        claim.performClick();
        TestBackend.idleUntil(() -> Integer.valueOf(4).equals(mBackend.row("goodsTask", "401").get("taskStatus")));
        // A claimed task (status 4) leaves the notice list, and the fragment's arguments are
        // flagged task_refresh.
        TestBackend.idleUntil(() -> taskRow(list, "HY-0401") == null);
        assertTrue(notices.getArguments().getBoolean("task_refresh"));
    }
}
