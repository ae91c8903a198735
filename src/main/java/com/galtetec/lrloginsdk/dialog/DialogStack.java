/*
 * A shared last-in-first-out stack of login dialogs. push hides the current top before showing the
 * new one; pop dismisses the top and shows the one below again with its input intact. While the
 * activity is finishing, nothing is shown, but the stack still changes.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The login dialogs on screen, one shown at a time: the newest.
 */
public class DialogStack {
    private static DialogStack dialogStack;
    private final Deque<CommonScaleDialog> stack = new ArrayDeque<>();

    public static synchronized DialogStack getInstance() {
        if (dialogStack == null) {
            dialogStack = new DialogStack();
        }
        return dialogStack;
    }

    public void push(CommonScaleDialog dialog, Activity activity) {
        CommonScaleDialog top = stack.peek();
        if (top != null) {
            top.hide();
        }
        stack.push(dialog);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void pop(Activity activity) {
        // poll gives null on an empty stack, so popping with nothing shown does nothing.
        CommonScaleDialog top = stack.poll();
        if (top != null) {
            top.dismiss();
        }
        CommonScaleDialog below = stack.peek();
        if (below != null && !activity.isFinishing()) {
            below.show();
        }
    }
}
