/*
 * Holds only the file id of one attachment, as a string.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约服务-我的服务 附件 VO
 */

public class AttchmentVo extends BaseVo {
    public String attaFileId;
}
