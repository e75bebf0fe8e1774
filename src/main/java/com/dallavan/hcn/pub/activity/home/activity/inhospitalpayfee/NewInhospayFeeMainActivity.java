package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

/**
 * 住院押金（首页服务 0103、住院服务"住院押金"进入）：即住院预缴页 InhospayFeeMainActivity，
 * 按医院和就诊人查住院记录，充值预缴金并查看缴费记录。
 */
public class NewInhospayFeeMainActivity extends InhospayFeeMainActivity {
}
