package cn.alrolix.driver.app.bean;

import java.io.Serializable;

/**
 * A position as text, latitude and longitude kept separately, ready to be put into navigation
 * URIs.
 */
public class SwLocation implements Serializable {

    private static final long serialVersionUID = 1L;
    public String lat;//纬度
    public String lng;//经度
}
