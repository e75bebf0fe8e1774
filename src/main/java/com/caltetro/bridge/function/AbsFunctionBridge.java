/*
 * Base for bridges that launch an activity by action: a subclass builds the Intent and
 * startFunction starts it with the given context.
 */
package com.caltetro.bridge.function;

import android.content.Context;
import android.content.Intent;

public abstract class AbsFunctionBridge
{
    /**
     * Boolean extra key that the monitor and view bridges set to true.
     */
    public static final String IS_BRIDGE="is_bridge";
    //intent要携带的数据信息由子类实现
    abstract protected Intent generateIntent();
    public void startFunction(Context context)
    {
        // A new Intent is built on every start, so setter changes made before the call are
        // included.
        Intent intent=generateIntent();
        context.startActivity(intent);
    }
}
