/*
 * A disease category as a key and its display text.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class DiseaseClassifyVo extends BaseVo {
    public String key;
    public String text;
}
