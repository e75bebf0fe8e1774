/*
 * Package-private bridge that opens the ECG list screen by action and passes the user id as its
 * only extra.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

class ECGListFunctionBridge extends AbsFunctionBridge
{
    protected String UserId;
    static final String EXTRA_UESE_ID="extra_patient_id";
    static final String ECG_LIST_ACTION="com.caltetro.myHeart.ECGList";
    public ECGListFunctionBridge(String userId)
    {
        UserId=userId;
    }
    @Override
    protected Intent generateIntent()
    {
        Intent i=new Intent(ECG_LIST_ACTION);
        // The id travels under the key extra_patient_id. Unlike the monitor and view bridges, no
        // IS_BRIDGE flag is added.
        i.putExtra(EXTRA_UESE_ID,UserId);
        return i;
    }
}
