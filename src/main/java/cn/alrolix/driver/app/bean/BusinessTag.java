/*
 * Holds a code/name pair whose identity is the code alone: equals compares codes and also accepts
 * a bare String equal to the code, and hashCode hashes only the code. The one-argument constructor
 * derives the name through getName, which returns F_NAME_All for every code.
 */
package cn.alrolix.driver.app.bean;

import java.util.Objects;

public class BusinessTag {

    public String code;
    public String name;

    private static final String F_SCHEDULE_Start = "未发车";
    private static final String F_SCHEDULE_End = "已发车";

    private static final String F_NAME_All = "全部";

    public BusinessTag(String code) {
        this.code = code;
        this.name = getName(code);
    }

    public BusinessTag(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof String) {
            return obj.equals(code);
        }
        if (obj instanceof BusinessTag) {
            return ((BusinessTag) obj).code.equals(code);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    /**
     * The code must not be null, since switching on a null String throws NullPointerException.
     */
    private String getName(String code) {
        String name = null;
        switch (code) {
            default:
                name = F_NAME_All;
                break;
        }
        return name;
    }

}
