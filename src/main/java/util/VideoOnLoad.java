/*
 * Callback with one no-argument method, hand, for callers to invoke.
 */
package util;

public interface VideoOnLoad {
    void hand();
}
