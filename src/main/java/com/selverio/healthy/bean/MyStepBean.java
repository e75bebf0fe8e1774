/*
 * Serializable pair of a date string and a step count string.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

public class MyStepBean implements Serializable{

    public String date;
    public String step;//步数
}
