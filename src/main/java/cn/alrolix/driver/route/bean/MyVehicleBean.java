/*
 * Holds one vehicle number string behind a plain getter and setter.
 */
package cn.alrolix.driver.route.bean;

public class MyVehicleBean{
    private String vehicleno;

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

}
