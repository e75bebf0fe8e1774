/*
 * Groups PhotoBean items under one directory name; count is stored rather than computed from
 * photoList, so whoever fills the bean must keep the two matching.
 */
package com.dallavan.hcn.pub.model.photo;

import java.io.Serializable;
import java.util.List;

public class AblumBean implements Serializable {
    private static final long serialVersionUID = -997157809800348486L;
    public int count;//相册内数量
    public String ablumName;//目录名
    public List<PhotoBean> photoList;//相册内的图片

    @Override
    public String toString() {
        // Includes the whole photo list, using each PhotoBean's own toString.
        return "AblumBean [count=" + count + ", ablumName=" + ablumName
                + ", photoList=" + photoList + "]";
    }

}
