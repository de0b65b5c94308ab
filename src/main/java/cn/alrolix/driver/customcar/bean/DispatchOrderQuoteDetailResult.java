/*
 * Order number, charge id and name, status and message, plus the order's QuoteInfo list.
 */
package cn.alrolix.driver.customcar.bean;

import java.util.List;

public class DispatchOrderQuoteDetailResult {

	public String chargename;
	public String chargeid;
	public String orderno;
	public String status;
	public String message;
	public List<QuoteInfo> infos;

}
