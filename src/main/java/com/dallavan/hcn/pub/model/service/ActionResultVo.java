/*
 * Holds a favorite state, a like state and a comment text.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class ActionResultVo extends BaseVo{
    public boolean mark; //收藏状态
    public boolean likes; //点赞状态
    public String remark; //评论
}
