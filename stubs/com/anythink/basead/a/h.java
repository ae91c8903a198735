package com.anythink.basead.a;

import com.anythink.core.common.d.u;

/**
 * Stand-in for an internal class of a third-party ad SDK that no registry serves: only the
 * members that com.anythink.basead.a.ResultRunnable and ShowRunnable use.
 */
public class h {
    public static void a(int type, u offer, com.anythink.basead.c.h config) {
        offer.shownType = type;
    }
}
