/*
 * Serializable holder for one goods image value.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

public class MediaModel  implements Serializable{
    public String goodsImage;
}
