/*
 * Describes one image by its id, thumbnail path and file path, together with a selection flag and
 * a thumbnail sampling level. Identity rests on imagePath alone: equals and hashCode ignore every
 * other field, so two beans with the same path count as one in sets and maps. Natural ordering
 * reads the files on disk and puts newer files first.
 */
package com.dallavan.hcn.pub.model.photo;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class PhotoBean implements Serializable, Comparable<PhotoBean> {
    private static final long serialVersionUID = -4772363578337398530L;
    public String id;// 图片Id
    public String thumbnailPath;// 缩略图路径
    public String imagePath;// 原图文件路径
    public boolean isSelected = false;// 是否选中
    /**
     * Starts at 0 until a sampling level is set; it takes no part in equality or in toString.
     */
    public int inSampleSize = 0;// 缩略图压缩级别

    @Override
    public String toString() {
        return "PhotoBean [id=" + id + ", thumbnailPath=" + thumbnailPath
                + ", imagePath=" + imagePath + ", isSelected=" + isSelected
                + "]";
    }

    @Override
    public int hashCode() {
        // Only imagePath is hashed, which keeps this in step with equals; a null path hashes to 31
        // * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PhotoBean other = (PhotoBean) obj;
        // Two null paths count as equal, so all beans without a path match one another.
        if (imagePath == null) {
            if (other.imagePath != null)
                return false;
        } else if (!imagePath.equals(other.imagePath))
            return false;
        return true;
    }

    /**
     * An ascending sort puts empty paths first, then paths whose file is missing, then existing
     * files from newest to oldest; a null argument ranks below everything.
     */
    @Override
    public int compareTo(PhotoBean another) {
        if (another == null) {
            return 1;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return TextUtils.isEmpty(another.imagePath) ? 0 : -1;
        }
        if (TextUtils.isEmpty(another.imagePath)) {
            return 1;
        }
        // The disk is checked on every comparison, so the order can shift if the files change
        // while a sort is running.
        File thisFile = new File(this.imagePath);
        File anotherFile = new File(another.imagePath);
        if (!thisFile.exists()) {
            return anotherFile.exists() ? -1 : 0;
        }
        if (!anotherFile.exists()) {
            return 1;
        }
        // 较新的文件排在前面
        if (thisFile.lastModified() < anotherFile.lastModified()) {
            return 1;
        }
        // Equal modification times return 0 and leave those two files' relative order to the sort.
        return thisFile.lastModified() > anotherFile.lastModified() ? -1 : 0;
    }

}
