/*
 * Holds the three fields of a payment SDK result, resultStatus, memo and result, and parses them
 * from either a key/value map or a semicolon-separated string.
 */
package com.dallavan.hcn.pub.base.pay;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AliPayResult implements Serializable
{

    private String resultStatus;
    private String memo;
    private String result;

    /**
     * Only the three known keys are copied; other keys are ignored, and a null map leaves every
     * field null.
     */
    public AliPayResult(Map<String, String> rawResult)
    {
        if(rawResult == null)
        {
            return;
        }
        for(String key : rawResult.keySet())
        {
            if(TextUtils.equals(key, "resultStatus"))
            {
                resultStatus = rawResult.get(key);
            }
            else if(TextUtils.equals(key, "result"))
            {
                result = rawResult.get(key);
            }
            else if(TextUtils.equals(key, "memo"))
            {
                memo = rawResult.get(key);
            }
        }
    }

    /**
     * Parses a string of the form key={value};key={value}. An empty or null string leaves all
     * fields null.
     */
    public AliPayResult(String pR)
    {
        if(TextUtils.isEmpty(pR))
            return;
        // Each segment is matched on its key prefix, and gatValue then extracts the braced value.
        String[] fResultArr = pR.split(";");
        for(String resultArr : fResultArr)
        {
            if(resultArr.startsWith("resultStatus"))
            {
                resultStatus = gatValue(resultArr, "resultStatus");
            }
            if(resultArr.startsWith("result"))
            {
                result = gatValue(resultArr, "result");
            }
            if(resultArr.startsWith("memo"))
            {
                memo = gatValue(resultArr, "memo");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last closing brace of the segment; for "memo={abc}"
     * it returns "abc".
     */
    private String gatValue(String content, String key)
    {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public String toString()
    {
        // Rebuilds the same key={value};… layout that the string constructor parses.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus()
    {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo()
    {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult()
    {
        return result;
    }
}
