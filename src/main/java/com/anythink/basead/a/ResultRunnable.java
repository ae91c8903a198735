/*
 * Runnable that turns a state into a result code of 0, 1 or 2 and hands it, with the callback,
 * back to the owner.
 */
package com.anythink.basead.a;

final class ResultRunnable implements Runnable {
    final d.a state;
    final com.anythink.basead.c.b callback;
    final d owner;

    ResultRunnable(d owner, d.a state, com.anythink.basead.c.b callback) {
        this.owner = owner;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int b = owner.h.j.b();
        int i = (b == 2 ? 0 : (d.a(owner, state) ? 1 : 2));
        // The status is read again here; a code of 1 is dropped without any callback if that
        // status is now 1.
        if (i == 1 && owner.h.j.b() == 1) {
            return;
        }
        d.a(owner, i, callback, state);
    }

}
