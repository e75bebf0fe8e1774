package cn.belvatix.android.thermometer.ble.action.request;

/**
 * How a request touches its characteristic: read, write, or enable notification or indication.
 */
public enum  BleRequestActionType {

    READ,//读取数据

    WRITE,//写数据

    SET_NOTIFICATION, //监听数据

    SET_INDICATION, //上报数据
    ;
}
