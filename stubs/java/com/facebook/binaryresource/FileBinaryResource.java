// Stand-in for Fresco's FileBinaryResource (see com.facebook.drawee.backends.pipeline.Fresco): a
// disk cache entry, kept in one file.
package com.facebook.binaryresource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBinaryResource implements BinaryResource {

    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public long size() {
        return file.length();
    }
}
