// Stand-in for Fresco's com.facebook.binaryresource.FileBinaryResource (Fresco cannot run on the
// JVM): a cached image kept in a file of the disk cache.
package com.facebook.binaryresource;

import java.io.File;

public final class FileBinaryResource implements BinaryResource {

    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
