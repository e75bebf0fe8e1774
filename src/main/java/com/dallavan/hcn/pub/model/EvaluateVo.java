/*
 * One evaluation item with its content, defining template id, own id and order number, all
 * strings.
 */
package com.dallavan.hcn.pub.model;

/**评价项
 * */

public class EvaluateVo extends BaseVo {
    public String content;
    public String defineId;
    public String id;
    public String orderNum;
}
