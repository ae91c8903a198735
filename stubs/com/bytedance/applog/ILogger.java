package com.bytedance.applog;

/**
 * Stand-in for the outside analytics SDK behind ToutiaoLogicMedia, which no registry serves: only
 * the members that class uses. It records what it gets in the log under the tag "AppLog".
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
