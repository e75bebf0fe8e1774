package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One drug line of a prescription (the drugDetails of ConsultDetailVo and
 * PrescriptionNotesDrugListVo). No caller reads a field of it yet, so it holds none.
 */
public class DrugListBean extends BaseVo {
}
