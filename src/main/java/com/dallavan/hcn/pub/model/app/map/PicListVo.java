/*
 * Holds one picture entry's ids, path and text, all as Strings that start null.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class PicListVo extends BaseVo {
    public String description;
    public String fileId;
    public String id;
    public String navigatorField;
    /**
     * orderId is a String, so sorting on it compares text: "10" comes before "9".
     */
    public String orderId;
    public String orgId;
    public String path;
    public String shortName;
}
