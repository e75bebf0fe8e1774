package com.selsalor.excalibur.model.user;

/**
 * 类描述：加密存储
 **/
public class LSeaStorageVo {


    /**
     * @var 用户ID，由调用接口返回（返回参数）
     */
    public String uid;

    /**
     * @var (用户ID)secret加密的值，由调用接口返回（返回参数）
     */
    public String secret;

    /**
     * @var 请求访问接口的凭证
     */
    public String token;
    /**
     * Starts at -1 instead of the int default of 0, so a value that was never set can be told
     * apart from 0.
     */
    public int first = -1;
}
