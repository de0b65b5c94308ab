/*
 * Gson reads the JSON "data" key into letterCityMap, a map from string keys to city lists. The
 * other fields are plain top-level strings.
 */
package cn.alrolix.driver.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * <p>已开通支持城市</p>
 */
public class OpenedCity {
    @SerializedName(value = "data")
    public Map<String, List<CityVO>> letterCityMap;
    public String status;
    public String message;
    public String iscoodinatecovertor;
    public String businessType;
}
