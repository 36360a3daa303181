/*
 * Wraps Fresco behind one lazily created instance that loads images either into a SimpleDraweeView
 * or without a view to hand back a Bitmap. initialize must run first: it sets up the pipeline's
 * caches and memory handling and the 144dp size threshold used when requesting downsampled images.
 * View-less loads subscribe to the pipeline directly, copy the decoded bitmap on the thread the
 * pipeline reports from and post it through a main-looper Handler to the listener and an optional
 * ImageView. The drawee overloads all funnel into one method that styles the hierarchy, builds a
 * request sized to the view and reports completion through a controller listener.
 */
package com.pelrono.factory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.work.util.ScreenUtils;
import com.work.util.SizeUtils;

import java.io.File;

/*
 * 加载图片库
 */
public class ImageHelper {

    /**
     * One shared instance. Each view-less load carries its own listener to the main thread.
     */
    public static ImageHelper Instance;

    private ImageHelper() {


    }

    /**
     * The constructor does no setup, so initialize must still be called before any load.
     */
    public static ImageHelper getInstance() {
        if (Instance == null) {

            Instance = new ImageHelper();

        }
        return Instance;
    }

    /**
     * 初始化图片库
     */
    public void initialize(Context context) {
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        configureCaches(configBuilder, context);
        configureMemory(configBuilder);
        // Java decoding and memory: no native library to load, on a device or on the JVM
        Fresco.initialize(context, configBuilder.build(), null, false);
        // Both thresholds are 144dp in pixels, for example 432 px at density 3; until this runs
        // they stay 0 and the drawee loader would halve every positive target side.
        imageWidth = SizeUtils.dp2px(context, 144);
        imageHeight = SizeUtils.dp2px(context, 144);

    }


    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    private static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    /**
     * 配置缓存
     */
    private void configureCaches(ImagePipelineConfig.Builder configBuilder, Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Bitmap memory cache limits come from this supplier, which sizes the cache from the
        // device memory class.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier =
                new LollipopBitmapMemoryCacheSupplier(manager);

        final MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(
                        MAX_MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                        Integer.MAX_VALUE, // Max entries in the cache
                        MAX_MEMORY_CACHE_SIZE, // Max total size of elements in eviction queue
                        Integer.MAX_VALUE, // Max length of eviction queue
                        Integer.MAX_VALUE); // Max cache entry size
        // The disk cache lives under the app's cache directory, which Android may clear when
        // storage runs low.
        configBuilder
                       .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)//内存中存储Bitmap数据的地方
               .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context) //序列化缓存
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())  //缓存图片基路径
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)  //文件夹名
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE) //默认缓存的最大大小。
                        .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)//缓存的最大大小,使用设备时低磁盘空间。
                        .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB) //缓存的最大大小,当设备极低磁盘空间
                        .build())
        ;
    }

    /**
     * 配置最大的内存缓存值
     */
    private void configureMemory(ImagePipelineConfig.Builder configBuilder) {
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();

        memoryTrimmableRegistry.registerMemoryTrimmable( //内存不足时清除内存缓存
                new MemoryTrimmable() {
                    @Override
                    public void trim(MemoryTrimType trimType) {
                        // Compares suggested trim ratios rather than the trim types themselves, so
                        // any trim type whose ratio equals one of these two clears all memory
                        // caches and the rest leave them.
                        final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                                ||
                                MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio()
                                        == suggestedTrimRatio
                        ) {
                            Fresco.getImagePipeline().clearMemoryCaches();//清理缓存
                        }
                    }
                }
        );
        configBuilder.setMemoryTrimmableRegistry(memoryTrimmableRegistry);
    }


    /**
     * For view-less loads both methods run on the main thread and onImageSuccess gets the source
     * path and a copied bitmap; for drawee loads onImageSuccess always receives null for both.
     */
    public interface OnImageCallBackListener {
        void onImageSuccess(String imagePath, Bitmap bitmap);

        void onImageFail();
    }

    /**
     * A path starting with http, which also covers https, is parsed as a URI and anything else is
     * taken as a file path; path must be non-null because startsWith is called on it.
     */
    public void loadImageWork(ImageView mImageView, String path, OnImageCallBackListener listener) {
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        imagePipelineDataSource(mImageView, path, uri, listener);

    }

    public void loadImageWork(String path, OnImageCallBackListener listener) {
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        imagePipelineDataSource(null, path, uri, listener);

    }

    //主线程
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries an ImageViewFresco with the bitmap and what 1 carries only the
            // listener; other values are ignored. The Handler is bound to the main looper, so the
            // view update and listener calls run on the UI thread.
            switch (msg.what) {
                case 0: {
                    ImageViewFresco imageViewFresco = (ImageViewFresco) msg.obj;
                    if (imageViewFresco.mImageView != null) {
                        imageViewFresco.mImageView.setImageBitmap(imageViewFresco.mBitmap);
                    }
                    if (imageViewFresco.mListener != null) {
                        imageViewFresco.mListener.onImageSuccess(imageViewFresco.mImageUrlPath, imageViewFresco.mBitmap);
                    }
                }
                break;
                case 1: {
                    OnImageCallBackListener listener = (OnImageCallBackListener) msg.obj;
                    if (listener != null) {
                        listener.onImageFail();
                    }
                }
                break;
            }
        }
    };


    /**
     * 子线程解码图片，结果交给主线程处理
     */
    private void imagePipelineDataSource(final ImageView imageView, final String url, Uri uri, OnImageCallBackListener listener) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The helper itself is passed as the caller context for this fetch.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor runs the subscriber on whatever thread the pipeline reports from,
        // which is why results are posted to mHandler instead of being handled here.
        dataSource.subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap mBitmap) {
                        Message msg = new Message();
                        msg.what = 0;
                        ImageViewFresco imageViewFresco = new ImageViewFresco();
                        // The pipeline's bitmap is valid only during this call: the main thread
                        // gets a copy of it.
                        imageViewFresco.mBitmap = mBitmap.copy(mBitmap.getConfig(), false);
                        imageViewFresco.mImageUrlPath = url;
                        imageViewFresco.mImageView = imageView;
                        // this load's own listener, whatever loads start after it
                        imageViewFresco.mListener = listener;
                        msg.obj = imageViewFresco;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        Message msg = new Message();
                        msg.what = 1;
                        // A failure carries only the listener; a target view keeps whatever it
                        // showed.
                        msg.obj = listener;
                        mHandler.sendMessage(msg);
                    }
                },
                CallerThreadExecutor.getInstance());
    }

    /**
     * Pixel thresholds set by initialize; the drawee loader halves any target side above them.
     */
    private int imageHeight, imageWidth;


    public void loadImageWork(SimpleDraweeView mSimpleDraweeView, String url) {
        loadImageWork(mSimpleDraweeView, url, false);
    }

    public void loadImageWork(SimpleDraweeView mImageView, String path, OnImageCallBackListener listener) {
        loadImageWork(mImageView, path, -1, -1, false, listener);
    }

    /**
     * roundAsCircle maps to corners Integer.MAX_VALUE, the value getGenericDraweeHierarchy reads
     * as a circle; -1 leaves the hierarchy's rounding untouched, and placeholder -1 leaves its
     * placeholder.
     */
    public void loadImageWork(SimpleDraweeView mImageView, String url, boolean roundAsCircle, OnImageCallBackListener listener) {
        loadImageWork(mImageView, url, roundAsCircle ? Integer.MAX_VALUE : -1, -1, roundAsCircle, listener);
    }


    public void loadImageWork(SimpleDraweeView mImageView, String url, boolean roundAsCircle) {
        loadImageWork(mImageView, url, roundAsCircle ? Integer.MAX_VALUE : -1, -1);
    }

    public void loadImageWork(SimpleDraweeView mImageView, String url, boolean roundAsCircle, int placeholder) {
        loadImageWork(mImageView, url, roundAsCircle ? Integer.MAX_VALUE : -1, placeholder);
    }


    public void loadImageWork(SimpleDraweeView holder, String url, int corners) {
        loadImageWork(holder, url, corners, -1);
    }

    public void loadImageWork(SimpleDraweeView mImageView, String url, int corners, int placeholder) {
        loadImageWork(mImageView, url, corners, placeholder, false, null);
    }


    public void loadImageWork(SimpleDraweeView mImageView, String url, int corners, int placeholder, OnImageCallBackListener listener) {
        loadImageWork(mImageView, url, corners, placeholder, false, listener);
    }


    /**
     * The hierarchy is styled first, so rounding and placeholder apply even when url is empty. The
     * view must already have layout params, since their width and height are read below.
     */
    public void loadImageWork(SimpleDraweeView draweeView, String url, int corners, int placeholder, boolean round, OnImageCallBackListener onImageCallBackListener) {
        draweeView.setHierarchy(getGenericDraweeHierarchy(draweeView, corners, placeholder));
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = "file:///" + url;
        }

        if (!TextUtils.isEmpty(url)) {
            int width = draweeView.getLayoutParams().width;
            int height = draweeView.getLayoutParams().height;
            // A non-positive layout size such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) falls back
            // to the screen size. Each side above the threshold is then halved: with a 432 px
            // threshold, a 1080 px fallback width becomes 540 while a 300 px width stays 300.
            int finalWidth = width > 0 ? width : ScreenUtils.getScreenWidth(draweeView.getContext());
            int finalHeight = height > 0 ? height : ScreenUtils.getScreenHeight(draweeView.getContext());
            if (finalWidth > imageWidth) {
                finalWidth = (int) (0.5f * finalWidth);
            }
            if (finalHeight > imageHeight) {
                finalHeight = (int) (0.5f * finalHeight);
            }

            ImageRequestBuilder imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // The match is on the URL text only: .jpg, .JPG, .jpeg and .JPEG turn progressive
            // rendering on, while other spellings and URLs without an extension don't.
            if (url.contains(".jpg") || url.contains(".JPG") || url.contains(".JPEG") || url.contains(".jpeg")) {
                imageRequest.setProgressiveRenderingEnabled(true);//适用于 JPEG 图片
            }
            // ResizeOptions lets the pipeline decode at about this size instead of full
            // resolution; it is left out unless both sides are positive.
            if (finalWidth > 0 && finalHeight > 0) {
                imageRequest.setResizeOptions(new ResizeOptions(finalWidth, finalHeight));  //改变图片的大小
            }
            // autoRotate applies the image's EXIF orientation, and local thumbnail previews let a
            // local file show a system thumbnail while the full image decodes.
            imageRequest.setRotationOptions(RotationOptions.autoRotate());
            imageRequest.setLocalThumbnailPreviewsEnabled(true);
            // This listener goes to the controller, so it is not replaced by other loads.
            draweeView.setController(getController(draweeView, imageRequest, round, onImageCallBackListener));
        } else {
            // An empty or null url goes to setImageURI directly, with no resizing and no
            // controller listener, so the caller's listener is never called for it.
            draweeView.setImageURI(url);
        }


    }

    /**
     * 框架样式：缩放方式、圆角及占位图，corners 为 -1 时不设置圆角，placeholder 为 -1 时不设置占位图
     */
    private static GenericDraweeHierarchy getGenericDraweeHierarchy(SimpleDraweeView draweeView, int corners, int placeholder) {
        // Edits the view's existing hierarchy in place and returns that same object, so settings
        // from XML or an earlier load persist unless overwritten here.
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();

        if (hierarchy.getActualImageScaleType() == null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        if (corners != -1) {
            // Existing rounding params are reused, so a border or overlay colour set earlier
            // survives.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // Integer.MAX_VALUE is the circle marker; any other value except -1 is a radius in
            // pixels for every corner, so 16 rounds each corner by 16 px.
            if (corners == Integer.MAX_VALUE) {
                roundingParams.setRoundAsCircle(true);
            } else {
                roundingParams.setCornersRadius(corners);
            }

            hierarchy.setRoundingParams(roundingParams);


        }
        // Only positive ids set a placeholder, so 0 also keeps the current one.
        if (placeholder > 0) {
            hierarchy.setPlaceholderImage(placeholder);
        }

        return hierarchy;
    }

    private PipelineDraweeController getController(SimpleDraweeView draweeView,
                                                   ImageRequestBuilder imageRequestBuilder, boolean round, OnImageCallBackListener mOnImageCallBackListener) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

        controllerBuilder.setImageRequest(imageRequestBuilder.build());
        controllerBuilder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Both arguments are null: drawee callers learn only that the final image was set,
                // not the path or bitmap.
                if (mOnImageCallBackListener != null) {
                    mOnImageCallBackListener.onImageSuccess(null, null);
                }
                // Animated images are started here as well as by auto-play.
                if (animatable != null) {
                    animatable.start();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Only a failure of the final image is reported; intermediate failures during
                // progressive loads are ignored.
                if (mOnImageCallBackListener != null) {
                    mOnImageCallBackListener.onImageFail();
                }
            }

            @Override
            public void onRelease(String id) {

            }
        });
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one when it can.
        controllerBuilder.setOldController(draweeView.getController());
        controllerBuilder.setAutoPlayAnimations(true);
        return (PipelineDraweeController) controllerBuilder.build();
    }

    public void loadImageWork(SimpleDraweeView view, int resId, boolean round) {
        loadImageWork(view, "res:///" + resId, round ? Integer.MAX_VALUE : -1);
    }

    public void loadImageWork(SimpleDraweeView view, int resId, boolean round, int placeholderRes) {
        loadImageWork(view, "res:///" + resId, round ? Integer.MAX_VALUE : -1, placeholderRes);
    }

    public void loadImageWork(SimpleDraweeView view, int resId, int borderRadius) {
        loadImageWork(view, "res:///" + resId, borderRadius);
    }

    public void loadImageWorkAssets(SimpleDraweeView view, String assetsPath) {
        loadImageWork(view, "asset:///" + assetsPath);
    }

    /**
     * 清除内存缓存和磁盘缓存
     */
    public void clearCache() {
        // Drops every cached image from both the memory and disk tiers, so later loads fetch and
        // decode again.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();
        imagePipeline.clearDiskCaches();
    }


    /**
     * 清除指定地址的缓存（仅当其在内存缓存中时）
     */
    public void clearCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(url);
        // evictFromCache also removes the URI from the disk caches, but it is reached only after a
        // bitmap memory cache hit.
        if (imagePipeline.isInBitmapMemoryCache(uri)) {
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromCache(uri);
        }
    }

    /**
     * Bundle posted as msg.obj for what 0: the source path, the target view or null, the copied
     * bitmap and that load's listener.
     */
    private static class ImageViewFresco {
        String mImageUrlPath;
        ImageView mImageView;
        Bitmap mBitmap;
        OnImageCallBackListener mListener;
    }

    private static class LollipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
        private final ActivityManager activityManager;
        private final static int BYTE_MULTIPLIER = ByteConstants.MB;
        private final static int MAX_CACHE_SIZE = Integer.MAX_VALUE;

        public LollipopBitmapMemoryCacheSupplier(ActivityManager activityManager) {
            this.activityManager = activityManager;
        }

        /**
         * Apart from the 56-entry limit, only total size is bounded; the eviction queue's size and
         * length and the per-entry size are unbounded.
         */
        @Override
        public MemoryCacheParams get() {
            // 缓存最多 56 个条目
            return new MemoryCacheParams(
                    getMaxCacheSize(), 56, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        private int getMaxCacheSize() {
            // getMemoryClass is in MB, so multiplying by MB gives bytes. Below 32 MB the cache is
            // 4 MB, below 64 MB it is 6 MB, otherwise a quarter: a 48 MB class gives 6 MB and a
            // 256 MB class gives 64 MB.
            final int       maxMemory     = Math.min(activityManager.getMemoryClass() * BYTE_MULTIPLIER, MAX_CACHE_SIZE);
            if (maxMemory < 32 * BYTE_MULTIPLIER) {
                return 4 * BYTE_MULTIPLIER;
            } else if (maxMemory < 64 * BYTE_MULTIPLIER) {
                return 6 * BYTE_MULTIPLIER;
            } else {
                return maxMemory / 4;
            }
        }
    }
}
