/*
 * Stand-in for the ad library's AdInfo (com.uuch.adlibrary): one ad, its image address.
 */
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String activityImg;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }
}
