// Stand-in for Fresco's DiskStorageCache (see com.facebook.drawee.backends.pipeline.Fresco): the
// encoded bytes of downloaded images, one file per key in a folder of the app's cache dir.
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskStorageCache {

    private final File dir;

    public DiskStorageCache(File dir) {
        this.dir = dir;
    }

    private File fileFor(CacheKey key) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(key.getUriString().getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.append(".cnt").toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean hasKey(CacheKey key) {
        return key != null && fileFor(key).isFile();
    }

    /** Returns the entry, or null when the key is not cached. */
    public synchronized BinaryResource getResource(CacheKey key) {
        File file = fileFor(key);
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    /** Stores bytes under the key; written to a temp file first so no reader sees half a file. */
    public synchronized BinaryResource insert(CacheKey key, byte[] data) throws IOException {
        // Nothing is ever evicted here, so the folder grows without bound; Fresco's
        // DiskStorageCache trims old entries once its size cap is passed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = fileFor(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
        return new FileBinaryResource(file);
    }

    /** Total bytes held, in bytes. */
    public synchronized long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    public synchronized void clearAll() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
