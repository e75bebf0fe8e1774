/*
 * Base for parsers of incoming bridge intents. Each subclass names one action, and a caller checks
 * isTargetAction before parseData copies that intent's extras into fields.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

public abstract class AbsBridgeParser
{
    protected String TargetAction;
    public AbsBridgeParser()
    {
        // Calls the overridable getTargetAction from the base constructor. A subclass must
        // therefore return a constant there, not one of its own instance fields, which are still
        // unset at this point.
        TargetAction=getTargetAction();
    }
    //判断当前需要解析的action是否与parser处理的action相同,相同则处理改action
    public Boolean isTargetAction(String actionStr)
    {
        // A null action never matches.
        if (actionStr==null)
        {
            return false;
        }
        return actionStr.equals(TargetAction);
    }
    //解析与这次匹配的action
    abstract public void parseData(Intent intent);
    //获取当前匹配的action
    abstract public String getTargetAction();
}
