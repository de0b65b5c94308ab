/*
 * Plain holder of public string fields describing one business type, all starting as null.
 */
package cn.alrolix.driver.user.bean;

public class BusinessTypeVO {
  public String type;
  public String schedulenum;
  public String carpoolnum;
  public String charteredcarnum;
  public String content;
  public String name;
  public String description;
}
