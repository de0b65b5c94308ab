/*
 * Plain public fields: three organisation codes, a role type, and uploadlocationhz defaulting to
 * "10".
 */
package cn.alrolix.driver.user.bean;

public class BusinessTypeOrgan {
  public String zxOrgcode="";
  public String bcOrgcode="";
  public String cjycOrgcode="";
  public String uploadlocationhz="10";
  public String roletype="";
}
