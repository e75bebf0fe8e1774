package com.dallavan.hcn.pub.activity.unsign;

import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.UnsignNewReasonActivity;

/**
 * 解约原因 (the family-doctor screen's entry): the same screen as UnsignNewReasonActivity, started
 * with only "Key1" (the signing id) and no cancel-count check, so no count tip is shown; it picks
 * a reason, cancels the signing and answers RESULT_OK.
 */
public class UnsignReasonActivity extends UnsignNewReasonActivity {
}
