/*
 * Pairs a user's mpiId with a CardVo health card for an update.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class UpdateUserInfoVo extends BaseVo {
    public String mpiId;
    public CardVo healthCard;
}
