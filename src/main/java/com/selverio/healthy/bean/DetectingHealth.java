/*
 * Pairs an int image with a shuju string; build it empty and use the setters, or pass both values
 * to the two-argument constructor.
 */
package com.selverio.healthy.bean;

public class DetectingHealth {
    private int image;
    private String shuju;
    public int getImage() {
        return image;
    }
    public void setImage(int image) {
        this.image = image;
    }
    public String getShuju() {
        return shuju;
    }
    public void setShuju(String shuju) {
        this.shuju = shuju;
    }
    public DetectingHealth(){
    }
    public DetectingHealth(int image,String shuju) {
        this.image=image;
        this.shuju=shuju;
    }
}
