package cn.alrolix.driver.user.bean;

import java.util.List;

/**
 * Mirrors a response listing organisations; absent keys leave fields null.
 */
public class OrganList {

  public String status;
  public Object message;
  public String iscoodinatecovertor;
  /**
   * Null when the response omits defaultorg.
   */
  public OrglistBean defaultorg;
  public List<OrglistBean> orglist;

  /**
   * The listed organisation with this code, else defaultorg: a refresh keeps the one in use.
   */
  public OrglistBean listedOrDefault(String orgcode) {
    for (OrglistBean bean : orglist) {
      if (bean.orgcode != null && bean.orgcode.equals(orgcode)) {
        return bean;
      }
    }
    return defaultorg;
  }

  public static class OrglistBean {

    public String orgcode;
    public String orgname;
    public String uploadlocationhz;
    public String roletype;
  }
}
