package com.ralvomex.xlibs.core;

/**
 * Base of the mall screens; everything they share lives in MallBaseFragmentActivity.
 */
public class MallBaseActivity extends MallBaseFragmentActivity {
}
