/*
 * Models in-hospital navigation as buildings, each with a list of floors, and each floor with its
 * floor-plan file id and a list of HosNavigationVo departments. Readers go from getFloorList() to
 * getDeptList(); both lists start null, so each level needs a null check. isCheck is view state
 * for expanding a building group.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 院内导航的一栋楼（abstractName）及其楼层；isCheck 表示该组在列表中展开。
 */
public class HospitalNaviInfo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * Public and false by default, so every building starts collapsed until list code sets it.
     */
    public boolean isCheck;

    /** 楼宇名称 */
    private String abstractName;
    private List<FloorListBean> floorList;

    public String getAbstractName() {
        return abstractName;
    }

    public void setAbstractName(String abstractName) {
        this.abstractName = abstractName;
    }

    public List<FloorListBean> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorListBean> floorList) {
        this.floorList = floorList;
    }

    /**
     * 一个楼层：楼层名、楼层图文件和该层的科室。
     */
    public static class FloorListBean extends BaseVo {
        private static final long serialVersionUID = 1L;
        private String floorName;
        /**
         * Id of this floor's plan image; the image itself is not held here.
         */
        private String fileId;
        private List<HosNavigationVo> deptList;

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public List<HosNavigationVo> getDeptList() {
            return deptList;
        }

        public void setDeptList(List<HosNavigationVo> deptList) {
            this.deptList = deptList;
        }
    }

}
