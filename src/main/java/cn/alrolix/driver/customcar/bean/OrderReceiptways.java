/*
 * Lists the receipt ways and a fee breakdown of order, paid and tail price. Both nested classes
 * are inner, not static, so each instance keeps a reference to an enclosing OrderReceiptways.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;
import java.util.List;

public class OrderReceiptways implements Serializable {
	public List<ReceiveWay> receiptways;
	public FeeDetail feedetail;

	public class ReceiveWay implements Serializable{
		public String id;
		public String payway;
		public String paywayval;
		public String paywaytype;
		public String paytradename;
		public String paytradenameval;
	}
	public class FeeDetail implements Serializable{
		public String orderprice;
		public String payprice;
		public String tailprice;
	}
}
