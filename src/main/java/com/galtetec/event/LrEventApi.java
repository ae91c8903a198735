/*
 * Sends a role level as a game event through LogModel only when it is above 100, using the level
 * as the event name and adding no parameters.
 */
package com.galtetec.event;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class LrEventApi {

    public static void postEvent(Activity activity, int roleLv) {
        if(roleLv > 100){
            Map<String, Object> mapData = new HashMap<>();
            LogModel model = new LogModel();
            model.uploadGame(activity,"" + roleLv, mapData);
        }
    }

}
