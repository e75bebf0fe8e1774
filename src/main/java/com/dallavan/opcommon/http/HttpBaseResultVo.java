package com.dallavan.opcommon.http;

/**
 * 服务端统一响应：code 为 1 或 200 表示成功，结果在 data（HWLYY）或 body（JKCS）中，以 JSON 文本保存
 */
public class HttpBaseResultVo {
    /**
     * A missing code parses as 0, which counts as a failure.
     */
    public int code;
    public String msg;
    public String message;
    public String data;
    public String body;
}
