/*
 * A singleton that relays background and foreground transitions to one registered listener. Both
 * calls do nothing until a listener is set.
 */
package com.jaltano.bnsmallsdk.utils;

/**
 * Tells the game when it goes to the background (1) and comes back (0).
 */
public class BnGameHelper {
    private static volatile BnGameHelper bnGameHelper;
    private OnSelectHomeListener onSelectHomeListener;

    public static BnGameHelper getInstance() {
        if (bnGameHelper == null) {
            synchronized (BnGameHelper.class) {
                if (bnGameHelper == null) {
                    bnGameHelper = new BnGameHelper();
                }
            }
        }
        return bnGameHelper;
    }

    /**
     * Only one listener is kept. Setting another replaces it, and setting null turns both calls
     * off.
     */
    public void setOnSelectHomeListener(OnSelectHomeListener onSelectHomeListener) {
        this.onSelectHomeListener = onSelectHomeListener;
    }

    public void goAppToHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(1);
        }
    }

    public void backAppFromHome() {
        if (onSelectHomeListener != null) {
            onSelectHomeListener.onSelect(0);
        }
    }

    public interface OnSelectHomeListener {
        void onSelect(int code);
    }
}
