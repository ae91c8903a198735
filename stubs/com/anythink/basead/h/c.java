package com.anythink.basead.h;

/**
 * Stand-in for an internal class of a third-party ad SDK that no registry serves: only the
 * members that com.anythink.basead.a.ResultRunnable and ShowRunnable use.
 */
public class c {
    public c(String url, String id) {
    }

    public void a(int code, Object extra) {
    }
}
