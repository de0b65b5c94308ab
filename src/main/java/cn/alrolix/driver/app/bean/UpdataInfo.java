package cn.alrolix.driver.app.bean;

/**
 * 版本更新信息
 */
public class UpdataInfo {
    private String url;
    private String version;
    private String description;
    private String importanttip;
    public int minupdatesdkversion;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getImportanttip() {
        return importanttip;
    }
}
