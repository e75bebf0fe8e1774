/*
 * Wraps the caller's visit record list. The list is null until set.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * pcn.clinicRecordService.queryClinicRecordList 的返回：本人的就诊记录列表。
 */
public class ReVisitMedicineRecardListVo extends BaseVo {
    /**
     * Null until set; each item is one visit row.
     */
    private List<RecordListBean> recordList;//就诊记录

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

}
