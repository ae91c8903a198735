package com.anythink.basead.a;

/**
 * Stand-in for an internal class of a third-party ad SDK that no registry serves: only the
 * members that com.anythink.basead.a.ResultRunnable and ShowRunnable use.
 */
public class d {
    public com.anythink.basead.c.h h;

    public static class a {
    }

    public static boolean a(d owner, a state) {
        return owner.h != null;
    }

    public static void a(d owner, int result, com.anythink.basead.c.b callback, a state) {
        if (callback != null) {
            callback.result = result;
        }
    }
}
