package com.jaltano.bnsmallsdk.base;

import com.galtetec.event.LogModel;

/**
 * Base of the SDK's models: signing, the request builder and error texts come from LogModel.
 */
public class BaseModel extends LogModel {
}
