/*
 * Holds one org configuration entry's value as text; callers interpret it based on which
 * configuration item they asked for.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * hcn.baseLevelConfigService.queryAllPropertyConfig 返回的一项机构配置；propertyData 是配置值（如取药方式、是否开启问卷）。
 */
public class TakeWayTypeVo extends BaseVo {
    /**
     * Text, so compare or parse it to match the expected configuration values.
     */
    private String propertyData;//配置值

    public String getPropertyData() {
        return propertyData;
    }

    public void setPropertyData(String propertyData) {
        this.propertyData = propertyData;
    }

}
