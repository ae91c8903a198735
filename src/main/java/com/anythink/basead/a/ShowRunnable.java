/*
 * Runnable that fires tracking for an offer event of a given type: offers of class p are tracked
 * with tracker objects built from the config, and all other offers go to h.a.
 */
package com.anythink.basead.a;

import com.anythink.core.common.d.p;
import com.anythink.core.common.d.u;

final class ShowRunnable implements Runnable {


    final com.anythink.core.common.d.h offer;
    final int type;
    final com.anythink.basead.c.h config;

    ShowRunnable(com.anythink.core.common.d.h offer, int type, com.anythink.basead.c.h config) {
        this.offer = offer;
        this.type = type;
        this.config = config;
    }

    @Override
    public final void run() {

        if (offer instanceof p) {
            p ownOffer = (p) offer;

            // Type 8 also fires an extra tracker built from the offer's x() value before the
            // regular one.
            if (type == 8) {
                com.anythink.basead.h.c extraTracker = new com.anythink.basead.h.c(ownOffer.x(), config.i);
                extraTracker.a(0, null);
            }

            com.anythink.basead.h.b tracker = new com.anythink.basead.h.b(type, ownOffer, config.i);
            tracker.b(config.j);
            tracker.a(0, null);

        } else {
            // The offer is cast to u here, so any non-p offer of another class throws
            // ClassCastException.
            h.a(type, (u) offer, config);
        }
    }
}
