/*
 * Index list entry that pairs the index, image and title of IndexListVo with a HosServiceVo
 * payload.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.my.IndexListVo;

public class HosServiceIndexListVo extends IndexListVo {
    public HosServiceVo hosServiceVo;

    /**
     * index, img and title go to the IndexListVo constructor; hosServiceVo is kept as given.
     */
    public HosServiceIndexListVo(HosServiceVo hosServiceVo, int index, String img, String title) {
        super(index, img, title);
        this.hosServiceVo = hosServiceVo;
    }
}
