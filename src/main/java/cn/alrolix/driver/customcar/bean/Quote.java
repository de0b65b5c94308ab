/*
 * Quote summary: cost explanation, intro, penalty sum, total price and its QuoteInfo list.
 */
package cn.alrolix.driver.customcar.bean;

import java.io.Serializable;
import java.util.List;

public class Quote implements Serializable {
	public String costexplain;
	public String intro;
	public List<QuoteInfo> infos;
	public String penalsum;
	public String totalprice;
}
