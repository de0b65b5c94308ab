/*
 * Plain holder pairing an active flag with a phone number and user id.
 */
package cn.alrolix.driver.user.bean;

public class ResetPasswordUse {
  public boolean isActive;
  public  String phoneNum;
  public String userId;
}
