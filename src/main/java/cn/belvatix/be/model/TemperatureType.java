/*
 * A deprecated mapping between two temperature kinds and codes 1 and 2.
 */
package cn.belvatix.be.model;

/**
 * 该类已经废弃.
 */
@Deprecated
public enum TemperatureType
{
    BASAL_BODY_TEMPERATURE(1), // 基础体温
    NORMAL_TEMPERATURE(2); // 普通温度

    private final int type;

    private TemperatureType(int type)
    {
        this.type = type;
    }

    public int getValue()
    {
        return type;
    }

    /**
     * 如果值没找到,则默认返回基础体温
     *
     * @param value Type字段的值
     * @return 具体返回的枚举类型
     */
    public static TemperatureType fromValue(Integer value)
    {
        for (TemperatureType type : TemperatureType.values())
        {
            // The Integer value is unboxed here, so null throws NullPointerException before the
            // fallback is reached.
            if (type.getValue() == value)
                return type;
        }
        return BASAL_BODY_TEMPERATURE;
    }
}
