/*
 * Contract between the ticket-check screen and its presenter: the presenter methods take a
 * barcode, a submit payload or a task, and report back through the nested CheckTicketView
 * callbacks.
 */
package cn.alrolix.driver.bus.presenter;

import cn.alrolix.driver.bus.bean.CheckStationBean;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.DriverTaskBean;

public interface CheckTicketInterface {
    interface CheckTicketView {
        void setCheckTicketDetail(CheckTicketDetail checkTicketDetail);

        void checkTicketSuccess(String msg);

        void checkTicketFail(String msg);

        void setCheckStation(CheckStationBean station);
    }

    void postCheckTicketDetail(String barCode);

    void postCheckTicket(String checkTicketSubmitParam);

    void selectCheckStation(DriverTaskBean driverTaskBean);

    void gotoCheckTicketDetail(DriverTaskBean driverTaskBean);
}
