/*
 * Holds one banner image entry and can pull a numeric mall id out of its link's query string.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.utils.StringUtils;

import java.util.Map;

public class BakImgModel {

    public int category;
    public String id;
    public String imgUrl;
    public String title;
    public String url;

    public Long getMallId() {
        long mallId = 0;
        try {
            // With no '?', lastIndexOf gives -1, so the whole url is parsed; any failure, such as
            // a null url or a missing id, returns 0.
            String params = url.substring(url.lastIndexOf("?") + 1);
            Map<?, ?> map = StringUtils.parseUrlParams(params);
            mallId = Long.parseLong((String) map.get("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mallId;
    }

}
