/*
 * Extends HospitalDetailVo with a layout list of PicListVo entries, which stays null until set.
 */
package com.dallavan.hcn.pub.model.app.map;

import java.util.List;

public class NavigationVo extends HospitalDetailVo {
    public List<PicListVo> layout;
}
