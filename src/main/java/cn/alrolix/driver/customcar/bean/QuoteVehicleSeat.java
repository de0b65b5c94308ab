package cn.alrolix.driver.customcar.bean;

import java.util.List;

/**
 * Reply of the quote vehicle-seat query (awaitquote/vehicleseat): the vehicle types a quote can use.
 */
public class QuoteVehicleSeat {
    private List<VehicleSeat> vehicleseats;

    public List<VehicleSeat> getVehicleseats() {
        return vehicleseats;
    }

    /**
     * One vehicle type; seatnum stays a String because it travels as an intent extra and is summed
     * with Integer.valueOf.
     */
    public static class VehicleSeat {
        private String vttypeid;
        private String vttypename;
        private String seatnum;
        public String showvttypename;

        public String getVttypeid() {
            return vttypeid;
        }

        public String getVttypename() {
            return vttypename;
        }

        public String getSeatnum() {
            return seatnum;
        }
    }
}
