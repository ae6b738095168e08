// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline (Fresco cannot run on the
// JVM: its decoders need libimagepipeline.so). Loads file:, res:, asset:, content: and http(s):
// addresses on background threads, downloads through the configured NetworkFetcher into the disk
// cache, decodes with BitmapFactory (an animated image gives its first frame) and keeps decoded
// bitmaps in a memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.cache.disk.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImagePipeline {

    private final Context context;
    private final NetworkFetcher networkFetcher;
    private final FileCache fileCache;
    /**
     * Two worker threads serve every fetch and decode in this stub, where Fresco keeps separate
     * executors for disk reads, decoding and background work.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };

    ImagePipeline(Context context, NetworkFetcher networkFetcher, FileCache fileCache) {
        this.context = context;
        this.networkFetcher = networkFetcher;
        this.fileCache = fileCache;
    }

    /** The decoded image; a data source closed before it finishes cancels the load. */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request,
            Object callerContext) {
        // The caller context is ignored in this stub, and a request only ever gets one final
        // CloseableBitmap; Fresco hands the context to its request listeners and can also deliver
        // intermediate progressive results and animated images.
        final SimpleDataSource<CloseableReference<CloseableImage>> dataSource = SimpleDataSource.create();
        Bitmap cached = memoryCache.get(request.getMemoryKey());
        if (cached != null) {
            dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableBitmap(cached)));
            return dataSource;
        }
        final ProducerContext producerContext = new ProducerContext(request);
        dataSource.setOnClose(new Runnable() {
            @Override
            public void run() {
                producerContext.cancel();
            }
        });
        final Consumer<EncodedImage> decoder = new Consumer<EncodedImage>() {
            @Override
            public void onNewResult(EncodedImage image) {
                try {
                    Bitmap bitmap = decode(Uri.fromFile(image.getFile()), request.getResizeOptions());
                    memoryCache.put(request.getMemoryKey(), bitmap);
                    dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableBitmap(bitmap)));
                } catch (IOException e) {
                    // A download that does not decode is not kept.
                    image.getFile().delete();
                    dataSource.setFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dataSource.setFailure(t);
            }

            @Override
            public void onCancellation() {
                dataSource.setFailure(new CancellationException());
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dataSource.isClosed()) {
                    return;
                }
                if (isNetworkUri(request.getSourceUri())) {
                    fetchToDisk(request, producerContext, decoder);
                    return;
                }
                try {
                    Bitmap bitmap = decode(request.getSourceUri(), request.getResizeOptions());
                    memoryCache.put(request.getMemoryKey(), bitmap);
                    dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableBitmap(bitmap)));
                } catch (Exception e) {
                    dataSource.setFailure(e);
                }
            }
        });
        return dataSource;
    }

    /** Downloads a network image into the disk cache without decoding it. */
    public DataSource<Void> prefetchToDiskCache(final ImageRequest request, Object callerContext) {
        // The caller context is ignored here as well, unlike Fresco, which passes it to its
        // request listeners.
        final SimpleDataSource<Void> dataSource = SimpleDataSource.create();
        if (!isNetworkUri(request.getSourceUri())) {
            dataSource.setResult(null);
            return dataSource;
        }
        final ProducerContext producerContext = new ProducerContext(request);
        dataSource.setOnClose(new Runnable() {
            @Override
            public void run() {
                producerContext.cancel();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchToDisk(request, producerContext, new Consumer<EncodedImage>() {
                    @Override
                    public void onNewResult(EncodedImage image) {
                        dataSource.setResult(null);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dataSource.setFailure(t);
                    }

                    @Override
                    public void onCancellation() {
                        dataSource.setFailure(new CancellationException());
                    }
                });
            }
        });
        return dataSource;
    }

    public void clearCaches() {
        memoryCache.evictAll();
        fileCache.clearAll();
    }

    void shutDown() {
        executor.shutdownNow();
    }

    private static boolean isNetworkUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressWarnings("unchecked")
    private void fetchToDisk(ImageRequest request, ProducerContext producerContext,
            final Consumer<EncodedImage> consumer) {
        final File file = fileCache.getFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null));
        if (file.isFile()) {
            consumer.onNewResult(new EncodedImage(file));
            return;
        }
        if (networkFetcher == null) {
            consumer.onFailure(new IllegalStateException("no network fetcher configured"));
            return;
        }
        FetchState fetchState = networkFetcher.createFetchState(consumer, producerContext);
        networkFetcher.fetch(fetchState, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                File tmp = new File(file.getPath() + ".tmp");
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = response.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    throw new IOException("cannot store " + file);
                }
                consumer.onNewResult(new EncodedImage(file));
            }

            @Override
            public void onFailure(Throwable throwable) {
                consumer.onFailure(throwable);
            }

            @Override
            public void onCancellation() {
                consumer.onCancellation();
            }
        });
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("res".equals(scheme)) {
            return context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        }
        if ("asset".equals(scheme)) {
            return context.getAssets().open(uri.getPath().substring(1));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /** Decodes the image, halving its size while it stays at least as big as resize asks. */
    private Bitmap decode(Uri uri, ResizeOptions resize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            InputStream in = open(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width
                    && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        InputStream in = open(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
