/*
 * Holds one picture attachment, as listed in ExtBingliVo.pictureList.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExtPicVo extends BaseVo {
    public String pictureUrl;

    public String attaId;
    public String consultId;
    public String fileType;

    public ExtPicVo(){
    }

    /**
     * Sets only the URL, so the other fields stay null.
     */
    public ExtPicVo(String pictureUrl){
        this.pictureUrl = pictureUrl;
    }
}
