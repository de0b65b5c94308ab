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

  public static class OrglistBean {

    public String orgcode;
    public String orgname;
    public String uploadlocationhz;
    public String roletype;
  }
}
