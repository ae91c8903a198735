package com.jaltano.bnsmallsdk.small.entity;

/**
 * The server's time, encoded as the app's sg version says.
 */
public class ServiceTimeEntity {
    private String service_time;

    public String getService_time() {
        return service_time;
    }
}
