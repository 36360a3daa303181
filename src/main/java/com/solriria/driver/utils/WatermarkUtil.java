/*
 * Stamps a photo with the current address, date and time, plus an app logo and name, and saves the
 * result as a new JPEG next to the original. addWatermark checks location permission and then
 * calls startAddWatermarkImage. That method refreshes the shared address through a location fix
 * and a reverse lookup at most once every five minutes, then calls executeWatermarkTask. That task
 * renders the image on a single background thread and reports back on the main thread. mAddress
 * and mCurrentTime are static, so every caller shares one cached address and one timestamp.
 */
package com.solriria.driver.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.amap.api.location.AMapLocation;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.factory.AMapManager;
import com.solriria.driver.inter.OnWatermarkListener;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetAddressesReq;
import com.work.api.open.model.GetAddressesResp;
import com.work.api.open.model.client.OpenLngLat;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatermarkUtil {
    /**
     * These two location permissions are checked before any watermark is made, because the address
     * comes from a location fix.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Time in milliseconds of the last location request. It starts at 0, so the first call always
     * triggers a lookup.
     */
    private static long mCurrentTime;
    /**
     * Last address from the reverse lookup. It stays null until a lookup succeeds, and the
     * renderer then draws "未知".
     */
    private static String mAddress;
    /**
     * A single worker thread, so watermark jobs run one at a time in the order they are submitted.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    /**
     * Posts results and dialogs back to the main thread, where UI work must happen.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * If permission is missing, a dialog explains why first, and watermarking starts only after
     * the user confirms and grants permission. If permission is denied, only a warning toast is
     * shown and the listener is never called.
     */
    public static void addWatermark(final BaseActivity activity, final String image, final OnWatermarkListener listener) {
        if (!activity.hasPermission(PERMISSIONS)) {
            HANDLER.post(() -> new ConfirmDialog()
                    .setContent(R.string.text_map_location_tips)
                    .setOnConfirmListener(view -> activity.onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            startAddWatermarkImage(activity, image, listener);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.warning(activity, R.string.text_gps_permission_error);
                        }
                    }))
                    .show(activity.getSupportFragmentManager(), "map_location_content"));
        } else {
            startAddWatermarkImage(activity, image, listener);
        }
    }

    /**
     * Every path below ends in exactly one executeWatermarkTask call: after the lookup response,
     * after a location error, or directly when the cache is fresh.
     */
    private static void startAddWatermarkImage(final BaseActivity activity, final String image, final OnWatermarkListener listener) {
        long timeMillis = System.currentTimeMillis();
        // 地址缓存 5 分钟，过期后重新定位
        if (timeMillis - mCurrentTime > 5 * 60 * 1000) {
            // The timestamp is updated before the fix arrives. A second call during the next five
            // minutes therefore skips location even if this lookup has not finished, and it uses
            // whatever mAddress holds at that moment.
            mCurrentTime = timeMillis;
            activity.showProgressLoading(false, false);
            AMapManager aMapManager = AMapManager.getInstance(activity);
            aMapManager.addOnAmapLocationChangeListener(new AMapManager.OnAmapLocationChangeListener() {
                @Override
                public void onLocationChange(AMapLocation aMapLocation) {
                    GetAddressesReq req = new GetAddressesReq();
                    req.setLngs(String.valueOf(aMapLocation.getLongitude()));
                    req.setLats(String.valueOf(aMapLocation.getLatitude()));
                    Solriria.getSession().getAddressesSingle(req, (request, response) -> {
                        activity.dismissProgress();
                        if (response.isSuccess() && response instanceof GetAddressesResp) {
                            List<OpenLngLat> data = ((GetAddressesResp) response).getData();
                            // Only the first result is used. An empty result keeps the previously
                            // cached address.
                            if (!data.isEmpty()) {
                                mAddress = data.get(0).getAddress();
                            }
                            executeWatermarkTask(activity, image, listener);
                        } else {
                            // When the address lookup fails, the image is still produced, as on a
                            // location error, with the previously cached address.
                            ToastUtil.warning(activity, response.getMessage());
                            executeWatermarkTask(activity, image, listener);
                        }
                    });
                    // Location is stopped right after the lookup request is sent, without waiting
                    // for its response, so only the first fix triggers a lookup.
                    aMapManager.onStop();
                }

                @Override
                public void onLocationError(AMapLocation aMapLocation) {
                    // On a location error, the image is still made with the cached address, which
                    // may be null.
                    activity.dismissProgress();
                    executeWatermarkTask(activity, image, listener);
                    aMapManager.onStop();
                }
            });
            aMapManager.onStart();
        } else {
            executeWatermarkTask(activity, image, listener);
        }
    }

    /**
     * The success or failure toast and the listener callback are posted through HANDLER, because
     * the bitmap work runs on EXECUTOR_SERVICE.
     */
    private static void executeWatermarkTask(BaseActivity activity, String image, OnWatermarkListener listener) {
        ToastUtil.normal(activity, R.string.toast_creating);
        EXECUTOR_SERVICE.execute(() -> {
            String target;
            try {
                target = addWatermark(activity, image, mAddress);
            } catch (IOException e) {
                e.printStackTrace(System.err);
                target = null;
            }
            final String finalTarget = target;
            HANDLER.post(() -> {
                // With no listener, nothing is reported, not even the error toast.
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(finalTarget)) {
                    ToastUtil.error(activity, R.string.toast_save_water_error);
                } else {
                    listener.onSuccess(finalTarget);
                }
            });
        });
    }

    /**
     * Returns null when the source can't be decoded, and the path of the new JPEG otherwise. The
     * source file is not changed. sourceImage must contain a '/', because the output path is cut
     * at the last one.
     */
    public static String addWatermark(Context context, String sourceImage, String address) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImage);
        if (bitmap == null) {
            return null;
        }
        // The decoded bitmap may be immutable, so drawing happens on a mutable ARGB_8888 copy.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);

        Paint paint = new Paint();
        paint.setShadowLayer(8, 4, 4, Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        int offset = SizeUtils.dp2px(context, 40);// 边距
        int textHeight = bitmap.getHeight() - offset;// 绘制起始高度
        Bitmap icon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_white_location);
        // Text and icon sizes scale with the image width: a 1000 px wide photo gets 40 px text and
        // 40 px icons.
        float textSize = bitmap.getWidth() * 0.04f;
        int iconSize = (int) textSize;
        icon1 = Bitmap.createScaledBitmap(icon1, iconSize, iconSize, true);

        paint.setTextSize(textSize); // 设置字体大小
        Rect textBounds = new Rect(); // 用于存储文本的边界信息
        if (TextUtils.isEmpty(address)) {
            address = "未知";
        }
        paint.getTextBounds(address, 0, address.length(), textBounds);

        // The text starts one and a half icon widths past the margin. With width 1000 and an
        // offset of 120 px, textStart is 180 and availableWidth is 1000 - 240 - 180 = 580.
        float textStart = icon1.getWidth() * 1.5f + offset;
        // 换行
        float availableWidth = canvas.getWidth() - offset * 2 - textStart;
        String[] lines = wrapText(paint, address, availableWidth);
        // 绘制第一个文字
        for (int i = lines.length - 1; i >= 0; i--) {
            // Lines are drawn bottom-up from the bottom margin, each one 1.5 times the measured
            // height of the whole address above the previous one, so the last line sits lowest.
            canvas.drawText(lines[i], textStart, textHeight, paint);
            textHeight -= (int) (textBounds.height() * 1.5);
        }
        // After the loop, textHeight is one step above the top line. Moving down by 0.6 of the
        // icon height lines the location icon up with the address block.
        textHeight += (int) (icon1.getHeight() * 0.6);

        // 绘制第一个图标
        canvas.drawBitmap(icon1, offset, textHeight, paint);
        icon1.recycle();

        // 绘制第二个图标（日期图标）
        Bitmap icon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_white_date);
        icon2 = Bitmap.createScaledBitmap(icon2, iconSize, iconSize, true);
        // The date row goes two icon heights above the location icon, and the time row goes above
        // that, so the block builds upward.
        textHeight -= (icon2.getHeight() * 2);
        canvas.drawBitmap(icon2, offset, textHeight, paint);

        // 绘制第二个文字
        String currentTime = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        textHeight += (int) (textBounds.height() * 0.9);
        canvas.drawText(currentTime, (float) (offset + icon2.getWidth() * 1.5), textHeight, paint);
        icon2.recycle();

        // 绘制第三个文字
        String currentDate = DateFormat.format("HH:mm:ss", new Date()).toString(); // 定义时间格式
        // The time uses double-size text at 8% of the width, so the date row is offset by two text
        // heights to clear it.
        textHeight -= (textBounds.height() * 2);
        paint.setTextSize(bitmap.getWidth() * 0.08f); // 设置字体大小
        canvas.drawText(currentDate, offset, textHeight, paint);

        // 绘制第三个图标
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true); // 缩放图标到合适的大小
        int left = offset / 2;
        // The shadow is removed and alpha set to half, so the logo and app name in the top-left
        // corner look faint.
        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        paint.setAlpha(125);
        canvas.drawBitmap(icon, left, left, paint);

        // 绘制第四个文字
        float fontSize = textSize * 0.9f;
        paint.setTextSize(fontSize); // 设置字体大小
        paint.setColor(Color.argb(125, 255, 255, 255));
        canvas.drawText(context.getString(R.string.app_name), textSize * 1.2f + left, left + fontSize, paint); // 在图标右侧绘制文字

        // The output goes in the source's directory. For example, /a/b/img.png becomes /a/b/ plus
        // a yyyyMMddHHmmss stamp plus "_watermarked.jpg".
        String targetPath = sourceImage.substring(0, sourceImage.lastIndexOf("/")) + "/" + DateFormat.format("yyyyMMddHHmmss", new Date()).toString() + "_watermarked.jpg";
        File targetFile = new File(targetPath);
        FileOutputStream outputStream = new FileOutputStream(targetFile);
        try {
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
            bitmap.recycle();
            mutableBitmap.recycle();
        }
        return targetFile.getAbsolutePath();
    }

    /**
     * 换行文本以适应指定宽度。
     *
     * @return 换行后的文本数组
     */
    private static String[] wrapText(Paint paint, String text, float maxWidth) {
        // Characters are added one at a time. Once the measured width exceeds maxWidth, the whole
        // line, including the character that crossed the limit, is flushed.
        StringBuilder line = new StringBuilder();
        StringBuilder lineBreak = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            line.append(text.charAt(i));
            // 测量当前行的宽度
            if (paint.measureText(line.toString()) > maxWidth) { // 宽度超过最大限制
                // Each flushed line is trimmed, so spaces at a break are dropped, and a newline is
                // added as the separator.
                lineBreak.append(line.toString().trim());
                lineBreak.append("\n"); // 加入换行符
                line.setLength(0); // 清空
            }
        }
        // 添加最后一行
        if (line.length() > 0) {
            lineBreak.append(line.toString().trim());
        }
        // Splitting on the added newlines gives the lines in order. A text that fits gives a
        // single element.
        return lineBreak.toString().split("\n");
    }

}
