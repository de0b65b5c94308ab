package cn.alrolix.driver.customcar.bean;

import java.util.List;

/**
 * Reply of the quote vehicle-brand query (awaitquote/vehiclebrand): brands of one vehicle type.
 */
public class QuoteVehicleBrand {
    private List<VehicleBrand> vehiclebrands;

    public List<VehicleBrand> getVehiclebrands() {
        return vehiclebrands;
    }

    public static class VehicleBrand {
        private String brandid;
        private String brandname;

        public String getBrandid() {
            return brandid;
        }

        public String getBrandname() {
            return brandname;
        }
    }
}
