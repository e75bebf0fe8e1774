package cn.belvatix.android.thermometer.ble.ota;

/**
 * UUIDs and fixed payloads for the SPOTA update service. The byte arrays are static and shared, so
 * changing an element affects every later OTA run. OtaManager recognises the reboot write by
 * comparing contents with ADDRESS_RESET, so that array must stay different from ADDRESS_START and
 * ADDRESS_END.
 */
class GattAttributes {
    /**
     * This is a short UUID on the Bluetooth base UUID. The characteristics below use full 128-bit
     * UUIDs.
     */
    static final String SPOTA_SERVICE = "0000fef5-0000-1000-8000-00805f9b34fb";

    /* Identifies the memory type and MemInfo (an integer specific to the memtype)*/
    static final String SPOTA_MEM_DEV_UUID = "8082caa8-41a6-4021-91c6-56f9b954cc34";

    /* GPIO assignment, used to inform the target SPOTAR device about the GPIO map
    that is going to be used during the memory update process using buttons. */
    static final String SPOTA_GPIO_MAP_UUID = "724249f0-5ec3-4b5f-8804-42345af08651";

    /* Identifies the starting address and the end address of the memory to be updated.*/
    static final String SPOTA_MEM_INFO_UUID = "6c53db25-47a1-45fe-a022-7c92fb334fd4";

    /* Identifies the patch length parameter. This will be used by SUOTA to definehow many bytes received before sending a
    notification. This notification will be used by SUOTA to decide if it can send more bytes. This is used for flow control.*/
    static final String SPOTA_PATCH_LEN_UUID = "9d84b9a3-000c-49d8-9183-855b673fda31";

    /* This characteristics contains the patch file data that is going to be transfered
    to the target Dialog SPOTAR module. The characteristic is used in write without response*/
    static final String SPOTA_PATCH_DATA_UUID = "457871e8-d516-4ca1-9116-57d0b17b9cb2";

    /* This characteristic is constantly exchanged between SUOTAR master and Dialog SPOTAR, it relays the current SPOTAR Status and SPOTAR
    Error notifications to the receiver.*/
    static final String SPOTA_SERV_STATUS_UUID = "5f78df94-798c-46f5-990a-b3eb6a065c88";

    /*参数p_memdev中，mem_type的字节空间占用4个字节，follow by
mem_info和mem_fw_version ，各占2个字节。其中：
• mem_type = 0x11 表示CODE_BASED OTA mode （SPOTAR by default）
• mem_info = 0x0 表示flash 的存储空间
• mem_fw_version 供master用在SPOTA尚不启动前就查看固件版本
用以initial SPOTAR , bit15到bit31一般是保留，填0*/
    static final byte[] ADDRESS_START = {0x00, 0x00, 0x00, 0x13};

    /*• mem_type等于0xfe。对于CODE based OTA方式，mem_type恒为0xfe。另两个字节没有用
    • “reboot to image” 告诉bootloader要启动存储在地址 0 的新的image。*/
    static final byte[] ADDRESS_END = {0x00, 0x00, 0x00, (byte) 0xfe};

    /*“reboot to base firmware” 以指示bootloader启 动 FLASH_BASE_OFFSET 地址的固件*/
    static final byte[] ADDRESS_RESET = {0x00, 0x00, 0x00, (byte) 0xfd};

    /*PIN , GPIOP0 (BIT3) for Transmit
     *GPIOP1 (BIT5) for Receive
     *GPIOP2 (BIT6)for Bond
    * 此处需要对应到硬件*/
    static final byte[] GPIO = {0x00, 0x03, 0x06, 0x05};
}
