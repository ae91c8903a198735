package com.anythink.basead.h;

import com.anythink.core.common.d.p;

/**
 * Stand-in for an internal class of a third-party ad SDK that no registry serves: only the
 * members that com.anythink.basead.a.ResultRunnable and ShowRunnable use.
 */
public class b {
    private final int type;
    private com.anythink.basead.c.h.a state;

    public b(int type, p offer, String id) {
        this.type = type;
    }

    public void b(com.anythink.basead.c.h.a state) {
        this.state = state;
    }

    public void a(int code, Object extra) {
    }
}
