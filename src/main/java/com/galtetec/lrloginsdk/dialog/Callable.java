/*
 * One-argument callback the dialogs use to hand form entries back.
 */
package com.galtetec.lrloginsdk.dialog;

public interface Callable<T> {
    void call(T t);
}
