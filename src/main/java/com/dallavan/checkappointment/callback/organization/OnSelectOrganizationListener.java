package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 功能： 区域选择回调
 */

public interface OnSelectOrganizationListener {
    /** 单院区传递区域
     * @return 单院区下传递的院区参数
     */
    OrganizationInfoVo onSignleOrganizationTransmit();

    /**
     * 多院区时，第一次打开医院选择界面时，无区域传递
     *
     * @param callback
     */
    void onMultiOrganizationSelect(SelectOrganizationCallback callback);

    /**
     * 多院区时，适配器打开某些功能界面的时候，不通过页面内部网络请求获取院区，那么开放一个区域传递方法
     *
     * @return 区域信息
     */
    OrganizationInfoVo onMultiOrganizationDefaultTransmit();
}
