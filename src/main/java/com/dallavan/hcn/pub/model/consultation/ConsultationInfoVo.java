/*
 * Consultation payload that pairs team and signing extension data with the list of message rows.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

/**
 * 咨询vo
 */
public class ConsultationInfoVo extends BaseVo {
    public ConsultationExt extData;
    public ArrayList<ConsultationListVo> rows;
}
