// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineFactory (Fresco cannot run
// on the JVM): holds the one pipeline and its disk cache.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;

import java.io.File;

public final class ImagePipelineFactory {

    private static ImagePipelineFactory instance;

    private final FileCache mainFileCache;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        File dir = new File(config.context.getCacheDir(), "image_cache");
        dir.mkdirs();
        mainFileCache = new FileCache(dir);
        // The pipeline is built here, at once, while Fresco builds it on the first
        // getImagePipeline call.
        imagePipeline = new ImagePipeline(config.context, config.networkFetcher, mainFileCache);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized void shutDown() {
        if (instance != null) {
            instance.imagePipeline.shutDown();
            instance = null;
        }
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
