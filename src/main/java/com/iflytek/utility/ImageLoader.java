/*
 * Wraps Fresco's static pipeline so callers can show images in a SimpleDraweeView or obtain
 * decoded Bitmaps. init must run before any other method, because the rest use Fresco's global
 * state, and release shuts that state down. URL strings are turned into a Uri by toUri, which
 * treats a leading slash as a file path. Many public methods are plain aliases that delegate to
 * one loadImage, fetchBitmap or loadBitmap overload, so changes in behaviour belong in those
 * targets. Bitmap retrieval goes through fetchBitmap, which subscribes on the UI-thread executor.
 */
package com.iflytek.utility;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iflytek.http.ThreadPoolNetworkFetcher;

import java.io.File;

/**
 * 图片加载，基于Fresco：网络图片、本地文件和资源图片显示到SimpleDraweeView，或取得Bitmap
 */
public final class ImageLoader {

    /**
     * 图片解码选项
     */
    public static final ImageDecodeOptions defaultOptions = ImageDecodeOptions.defaults();
    /**
     * Differs from the defaults only in asking the decoder for a preview frame.
     */
    public static final ImageDecodeOptions displayOptions = ImageDecodeOptions.newBuilder()
            .setDecodePreviewFrame(true).build();

    /**
     * Bitmap加载完成回调，失败时不回调
     */
    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Bitmap加载结果回调
     */
    public interface ImageLoadListener {
        /**
         * requestCode lets one listener tell apart several requests that are in flight.
         */
        void onLoadImageComplete(int requestCode, Bitmap bitmap);

        void onLoadImageFailed(int requestCode, String url, int errorCode);
    }

    /**
     * Call this before any other method here; the custom ThreadPoolNetworkFetcher replaces
     * Fresco's default network layer for every image request.
     */
    public static void init(Application application) {
        // 网络图片经由线程池抓取（手动跟随重定向）
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setNetworkFetcher(new ThreadPoolNetworkFetcher()).build());
    }

    /**
     * Tears down Fresco's static state; the other methods here depend on it, so init has to be
     * called again before reuse.
     */
    public static void release() {
        Fresco.shutDown();
    }

    /**
     * 清除内存和磁盘上的图片缓存
     */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * 预先下载到磁盘缓存
     */
    public static void preload(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        // The returned data source is ignored, so the caller learns neither when the prefetch
        // finishes nor whether it failed.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
    }

    /**
     * Alias of preload.
     */
    public static void prefetch(String url) {
        preload(url);
    }

    /**
     * 磁盘缓存中该地址的图片文件，没有时返回null
     */
    public static File getCachedFile(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // Builds the key from a plain request for this URL, the same kind of request preload
        // submits, so the key matches what preload stored in the main disk cache.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        // Only file-backed resources expose a File; on a cache miss the resource is null, and
        // instanceof is false for null.
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    /**
     * Alias of getCachedFile.
     */
    public static File getCacheFile(String url) {
        return getCachedFile(url);
    }

    // ---- 显示到SimpleDraweeView ----

    /**
     * 网络地址；以“/”开头的按本地文件处理。空地址清空图片
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        // A null view is ignored, and toUri returns null for blank text.
        if (view != null) {
            view.setImageURI(toUri(url));
        }
    }

    /**
     * This method and each following single-URL method up to loadCroppedImage only delegate to
     * loadImage(view, url).
     */
    public static void load(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void display(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void displayImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void showImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadUrlImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadImageUrl(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadUserPic(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadPhoto(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadCroppedImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadLocalImage(SimpleDraweeView view, String path) {
        if (view != null) {
            // Unlike loadImage(view, url), the path is always treated as a file, even without a
            // leading slash, and only null clears the view, while blank text becomes a file Uri.
            view.setImageURI(path == null ? null : Uri.fromFile(new File(path)));
        }
    }

    /**
     * Alias of loadLocalImage.
     */
    public static void displayLocalImage(SimpleDraweeView view, String path) {
        loadLocalImage(view, path);
    }

    /**
     * 资源图片
     */
    public static void loadImage(SimpleDraweeView view, int resId) {
        if (view != null) {
            // Uses the res scheme with the numeric id as the path, which Fresco's pipeline
            // resolves to a local Android resource.
            view.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
        }
    }

    /**
     * This method and the next three only delegate to loadImage(view, resId).
     */
    public static void loadImageResource(SimpleDraweeView view, int resId) {
        loadImage(view, resId);
    }

    public static void loadResourceImage(SimpleDraweeView view, int resId) {
        loadImage(view, resId);
    }

    public static void displayResource(SimpleDraweeView view, int resId) {
        loadImage(view, resId);
    }

    public static void displayImage(SimpleDraweeView view, int resId) {
        loadImage(view, resId);
    }

    /**
     * 先显示缩略图，原图加载完成后替换
     */
    public static void loadImage(SimpleDraweeView view, String url, String thumbnailUrl) {
        if (view == null) {
            return;
        }
        // setOldController lets Fresco reuse the view's current controller. For a blank
        // thumbnailUrl, ImageRequest.fromUri(null) returns null, so no low-resolution stage is
        // shown.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(toUri(thumbnailUrl)))
                .setImageRequest(ImageRequest.fromUri(toUri(url)))
                .setOldController(view.getController())
                .build());
    }

    /**
     * 按给定尺寸解码
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        if (view == null) {
            return;
        }
        Uri uri = toUri(url);
        // The builder needs a non-null Uri, so blank input clears the view here and returns early.
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions asks the pipeline to decode at roughly width by height instead of full
        // size, which saves memory for large sources.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    /**
     * 按屏幕宽度缩小解码（列表里的大图）
     */
    public static void loadImage(SimpleDraweeView view, String url, Context context) {
        // Uses the screen width for both sides, so a 1080-pixel-wide screen requests
        // ResizeOptions(1080, 1080); context must be non-null.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        loadImage(view, url, width, width);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageDecodeOptions options) {
        if (view == null) {
            return;
        }
        Uri uri = toUri(url);
        // Same early clear as the resize overload, because newBuilderWithSource needs a Uri.
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(options).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    /**
     * Alias of the options overload.
     */
    public static void displayImage(SimpleDraweeView view, String url, ImageDecodeOptions options) {
        loadImage(view, url, options);
    }

    /**
     * 显示并监听加载结果，动图自动播放
     */
    @SuppressWarnings("unchecked")
    public static void loadImage(SimpleDraweeView view, String url, ControllerListener listener) {
        if (view == null) {
            return;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Unlike the resize and options overloads, this passes a possibly null Uri from toUri
        // straight to setUri instead of returning early.
        builder.setUri(toUri(url)).setAutoPlayAnimations(true).setControllerListener(listener)
                .setOldController(view.getController());
        view.setController(builder.build());
    }

    /**
     * This method and the next two only delegate to loadImage(view, url, listener).
     */
    public static void displayImage(SimpleDraweeView view, String url, ControllerListener listener) {
        loadImage(view, url, listener);
    }

    public static void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener listener) {
        loadImage(view, url, listener);
    }

    public static void displayUrl(SimpleDraweeView view, String url, ControllerListener listener) {
        loadImage(view, url, listener);
    }

    // ---- 取得Bitmap ----

    /**
     * 解码出Bitmap交给订阅者，回调在主线程
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void fetchBitmap(String url, Context context, DataSubscriber subscriber) {
        // Blank URLs return without touching the subscriber, so a caller waiting for a result
        // receives no callback at all.
        Uri uri = toUri(url);
        if (uri == null) {
            return;
        }
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context);
        // UiThreadImmediateExecutorService delivers the callbacks on the main thread, and runs
        // them inline if the result arrives while already on it.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * This method and the next one are typed aliases of fetchBitmap.
     */
    public static void loadBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber) {
        fetchBitmap(url, context, subscriber);
    }

    public static void loadImage(String url, Context context, BaseBitmapDataSubscriber subscriber) {
        fetchBitmap(url, context, subscriber);
    }

    public static void loadBitmap(String url, Context context, final ImageLoadCallback callback) {
        // The Bitmap handed to onNewResultImpl is only guaranteed valid during that call, so a
        // callback that keeps it should copy it.
        fetchBitmap(url, context, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null callback still starts the fetch; its result is then discarded.
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
            }
        });
    }

    /**
     * Alias of loadBitmap with an ImageLoadCallback.
     */
    public static void loadImage(String url, Context context, ImageLoadCallback callback) {
        loadBitmap(url, context, callback);
    }

    /**
     * 结果以请求码100通知监听
     */
    public static void loadBitmap(Context context, ImageLoadListener listener, String url) {
        fetchBitmap(url, context, new ImageLoadSubscriber(listener, url));
    }

    /**
     * Normalises a URL string: blank text gives null, text starting with a slash such as
     * /sdcard/a.jpg becomes a file Uri, and anything else, such as an http address, is parsed
     * unchanged.
     */
    private static Uri toUri(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }
}
