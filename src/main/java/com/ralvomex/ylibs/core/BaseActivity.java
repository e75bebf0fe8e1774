package com.ralvomex.ylibs.core;

/**
 * 基类 activity
 */
public class BaseActivity extends BaseFragmentActivity {
}
