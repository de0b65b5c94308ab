/*
 * Plain getter/setter bean for one approval-info reply: a status string, a message of any type,
 * and driver name, ID number and image URL strings. No accessor validates or transforms its value,
 * so whatever a setter receives, null included, is what the matching getter returns.
 */
package cn.alrolix.driver.user.bean;

public class DrivergetapproveinfoBean {

  private String status;
  /**
   * Declared as Object, so any value passes through unchanged and callers must check its runtime
   * type before casting.
   */
  private Object message;
  private String iscoodinatecovertor;
  private String userapprove;
  private String drivername;
  private String idcardno;
  private String idcarimgurl;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Object getMessage() {
    return message;
  }

  public void setMessage(Object message) {
    this.message = message;
  }

  public String getIscoodinatecovertor() {
    return iscoodinatecovertor;
  }

  public void setIscoodinatecovertor(String iscoodinatecovertor) {
    this.iscoodinatecovertor = iscoodinatecovertor;
  }

  public String getUserapprove() {
    return userapprove;
  }

  public void setUserapprove(String userapprove) {
    this.userapprove = userapprove;
  }

  public String getDrivername() {
    return drivername;
  }

  public void setDrivername(String drivername) {
    this.drivername = drivername;
  }

  public String getIdcardno() {
    return idcardno;
  }

  public void setIdcardno(String idcardno) {
    this.idcardno = idcardno;
  }

  public String getIdcarimgurl() {
    return idcarimgurl;
  }

  public void setIdcarimgurl(String idcarimgurl) {
    this.idcarimgurl = idcarimgurl;
  }
}
