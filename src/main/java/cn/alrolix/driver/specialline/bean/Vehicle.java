/*
 * Public-field vehicle record whose equality and hash depend only on vehicleno. Hash-based
 * collections therefore treat two records with the same number as duplicates, and two null numbers
 * count as equal.
 */
package cn.alrolix.driver.specialline.bean;

public class Vehicle {
    public String vehicleno;
    public String processstate;
    public String vehicleteamname;
    public String vttypename;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Vehicle){
            Vehicle vehicle = (Vehicle) obj;
            return vehicle.vehicleno == null ? this.vehicleno == null : vehicle.vehicleno.equals(this.vehicleno);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return vehicleno == null ? 0 : vehicleno.hashCode();
    }
}
