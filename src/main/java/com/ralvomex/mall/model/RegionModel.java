/*
 * Serializable holder for a region's id, title, level and pid, with no behaviour.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

public class RegionModel implements Serializable {
    public long id;
    public String title;
    public int level;
    public long pid;
}
