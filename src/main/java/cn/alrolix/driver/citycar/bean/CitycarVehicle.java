/*
 * Vehicle record whose identity is its vehicleno alone.
 */
package cn.alrolix.driver.citycar.bean;

public class CitycarVehicle {

    public String vttypename;
    public String vehicleno;
    public String processstate;

    /**
     * Two vehicles are equal when vehicleno matches, with two nulls counting as a match;
     * vttypename and processstate are ignored, and hashCode uses the same field so hash sets and
     * maps stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CitycarVehicle) {
            CitycarVehicle other = (CitycarVehicle) obj;
            if (vehicleno == null ? other.vehicleno == null : vehicleno.equals(other.vehicleno)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return vehicleno == null ? 0 : vehicleno.hashCode();
    }
}
