package cn.alrolix.driver.netcar.bean;

/**
 * Reply of completeBilling: the billed order.
 */
public class CompleteBilling {
	private OrderInfo.OrderInfoBean orderInfo;

	public OrderInfo.OrderInfoBean getOrderInfo() {
		return orderInfo;
	}
}
