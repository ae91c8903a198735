/*
 * Adds no members; the login dialogs take this type for their result callback.
 */
package com.galtetec.lrloginsdk.callback;

import com.galtetec.lrsmallsdk.inter.ILrCallback;

public interface ICallback extends ILrCallback {
}
