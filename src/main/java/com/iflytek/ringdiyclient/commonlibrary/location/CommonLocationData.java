/*
 * Plain serializable holder for one location result, with public fields that are read and written
 * directly.
 */
package com.iflytek.ringdiyclient.commonlibrary.location;

import java.io.Serializable;

/**
 * 定位结果：经纬度和省、市
 */
public class CommonLocationData implements Serializable {

    private static final long serialVersionUID = -1754389064185471021L;

    public double latitude;
    public double longitude;
    public String province;
    public String city;
}
