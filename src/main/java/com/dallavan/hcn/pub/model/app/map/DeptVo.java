/*
 * Holds only a department name and, unlike most types here, extends no base class.
 */
package com.dallavan.hcn.pub.model.app.map;

public class DeptVo {
    public String deptName;
}
