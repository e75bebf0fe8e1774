/*
 * Links a user id to an object by type and id, with a creation date.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class CollectVo extends BaseVo {
    public int id;
    public String userId;
    public String objectType;
    public String createDt;
    public String objectId;

}
