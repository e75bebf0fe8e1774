/*
 * Newer-format question list, which serves as the input to QuestionSetVo.mapping.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class QuestionSetNewVo extends BaseVo {
    public List<QuestionNewVo> questions;

}
