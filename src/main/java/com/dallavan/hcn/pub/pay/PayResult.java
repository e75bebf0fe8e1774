package com.dallavan.hcn.pub.pay;

/**
 * 支付宝返回的结果串 "resultStatus={9000};memo={...};result={...}" 拆成三项
 * （9000 支付成功，8000 处理中，其余为失败或取消）。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null string leaves all three fields null.
        if (rawResult == null) return;
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus..." also starts
            // with "result" and would otherwise be stored as result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * Returns "" when the "key={" prefix or a closing brace after it is missing. The last "}" is
     * used, so braces inside the value are kept.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) return "";
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Rebuilds the same form the constructor parses; a missing field prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
