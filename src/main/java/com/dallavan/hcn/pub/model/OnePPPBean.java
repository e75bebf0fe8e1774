/*
 * Wraps one boolean, nextStep, which stays false until it is set.
 */
package com.dallavan.hcn.pub.model;

//	是否进入下一界面
public class OnePPPBean extends BaseVo{

    public boolean nextStep;
}
