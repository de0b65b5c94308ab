/*
 * Single-method callback that receives the position of the list item to select.
 */
package cn.alrolix.driver.citycar.interfaces;

public interface SelectCurrentItem {
    /**
     * 设置选中的recyclerview条目
     *
     * @param position
     */
    void selectCurrentItem(int position);
}
