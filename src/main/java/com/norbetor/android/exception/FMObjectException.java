/*
 * Exception whose message puts the failing class's simple name before the reason, as in "Name:
 * msg".
 */
package com.norbetor.android.exception;

/**
 * SDK对象创建失败时抛出的异常
 */
public class FMObjectException extends Exception {

    /**
     * @param cls 创建失败的类
     * @param msg 失败原因
     */
    public FMObjectException(Class<?> cls, String msg) {
        super(cls.getSimpleName() + ": " + msg);
    }
}
