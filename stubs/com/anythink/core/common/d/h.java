package com.anythink.core.common.d;

/**
 * Stand-in for an internal class of a third-party ad SDK that no registry serves: only the
 * members that com.anythink.basead.a.ResultRunnable and ShowRunnable use.
 */
public class h {
}
