/*
 * Declares the three no-argument lifecycle callbacks (create, resume, destroy) that presenters
 * implement.
 */
package cn.alrolix.driver.specialline.present.inter;

public interface IBasePrsent {
    void onCreate();

    void onResume();

    void onDestory();
}
