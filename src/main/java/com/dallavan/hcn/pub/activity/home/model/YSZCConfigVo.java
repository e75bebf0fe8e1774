package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 隐私政策(YSZC)的配置，由LocalDataUtil按"mYSZCConfigVo"保存在本地；没有调用方读取其内容。
 */
public class YSZCConfigVo extends BaseVo {
}
