// Stand-in for Fresco's CloseableReference (see com.facebook.drawee.backends.pipeline.Fresco): holds
// a result until it is closed.
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public class CloseableReference<T extends Closeable> implements Closeable {

    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T extends Closeable> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public synchronized T get() {
        if (value == null) {
            throw new IllegalStateException("reference closed");
        }
        return value;
    }

    public synchronized boolean isValid() {
        return value != null;
    }

    @Override
    public synchronized void close() {
        if (value != null) {
            try {
                // Closes the value outright; Fresco shares the value among clones and closes it
                // only when the last reference is closed.
                value.close();
            } catch (IOException ignored) {
            }
            value = null;
        }
    }

    public static boolean isValid(CloseableReference<?> ref) {
        return ref != null && ref.isValid();
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
