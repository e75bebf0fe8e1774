package com.dallavan.hcn.pub.activity.home.activity.newreport;

import com.dallavan.hcn.pub.newbase.XWebActivity;

/**
 * 检验报告详情：网页（extras "url"、"title"），由报告列表和报告消息打开。
 */
public class WebReportCheckDeatilActivity extends XWebActivity {
}
