/*
 * Groups a TicketVO list with status, message and summary strings, all public and null until
 * assigned.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

public class QueryTicketBean {
    public List<TicketVO> ticketlist;
    public String iscoodinatecovertor;
    public String stationname;
    public String humannumbers;
    public String status;
    public String message;
}
