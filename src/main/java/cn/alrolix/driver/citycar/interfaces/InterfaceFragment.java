package cn.alrolix.driver.citycar.interfaces;

/**
 * 碎片回调接口
 **/
public interface InterfaceFragment {

    /**
     * 刷新按钮背景上的fragment下已有显示的条数
     *
     * @param orderNum 订单fragment下的条数
     * @param userNum  乘车人fragment下的条数
     */
    void refreshFragmentSize(int orderNum, int userNum);
}
