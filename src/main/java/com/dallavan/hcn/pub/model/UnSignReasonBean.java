/*
 * One cancellation reason option: key, text, index, codes and a selection flag.
 */
package com.dallavan.hcn.pub.model;

/**
 * 解约原因
 */
public class UnSignReasonBean extends BaseVo {
    public String key;
    public String text;
    public String index;
    public String mcode;
    public String leaf;
    public boolean isSelected;
}
