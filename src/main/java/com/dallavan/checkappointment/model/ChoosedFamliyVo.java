package com.dallavan.checkappointment.model;

/**
 * 挂号——选择就诊人Vo
 */
public class ChoosedFamliyVo{
}
