/*
 * Unlike OrderInfoVO, the amount here is a double and the two passenger counts are ints. They
 * parcel with writeDouble and writeInt, and read back as 0.0 or 0 rather than null when never set.
 * The button list uses OrderInfoVO.Button both for Gson parsing and for parceling, and the
 * constructor rebuilds it through OrderInfoVO.Button.CREATOR. The nested PayVO.Button writes the
 * same two strings in the same order, and its CREATOR produces OrderInfoVO.Button objects.
 */
package cn.alrolix.driver.specialline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pay result, parsed by Gson and passed as a Parcelable. The parcel holds 12 values in the order
 * writeToParcel writes them.
 */
public class PayVO implements Parcelable {

    private String orderno;
    private String paystatus;
    /**
     * [枚举]支付状态。0正常，1申请退款，2申请取消，3已退款，4退款失败，5已支付，6超时取消(未生成订单)，7支付失败，8关闭订单
     */
    private String paystatusval;
    private String status;
    private String statusval;
    /**
     * A double, so Gson reads a JSON number here, and amounts keep the usual binary floating-point
     * rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double userpay;
    private int buypassengernumbr;
    private int freepassengernumbr;
    private String servicephone;
    /**
     * Public with no accessors, so it is reached only as a field; it is still parceled, as the
     * tenth value.
     */
    public String isuserrealpay;
    /**
     * 是否存在司机优惠金额字段， 1有,0没有
     */
    private String isdriverdiscount;

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    public String getIsdriverdiscount() {
        return isdriverdiscount;
    }

    public void setIsdriverdiscount(String isdriverdiscount) {
        this.isdriverdiscount = isdriverdiscount;
    }

    public List<OrderInfoVO.Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderInfoVO.Button> buttons) {
        this.buttons = buttons;
    }

    /**
     * Gson reads this list from the JSON key buttonlist, and it stays null when the key is absent.
     */
    @SerializedName("buttonlist")
    private List<OrderInfoVO.Button> buttons;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaystatusval() {
        return paystatusval;
    }

    public void setPaystatusval(String paystatusval) {
        this.paystatusval = paystatusval;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusval() {
        return statusval;
    }

    public void setStatusval(String statusval) {
        this.statusval = statusval;
    }

    public double getUserpay() {
        return userpay;
    }

    public void setUserpay(double userpay) {
        this.userpay = userpay;
    }

    public int getBuypassengernumbr() {
        return buypassengernumbr;
    }

    public void setBuypassengernumbr(int buypassengernumbr) {
        this.buypassengernumbr = buypassengernumbr;
    }

    public int getFreepassengernumbr() {
        return freepassengernumbr;
    }

    public void setFreepassengernumbr(int freepassengernumbr) {
        this.freepassengernumbr = freepassengernumbr;
    }

    /**
     * Android calls createFromParcel to rebuild a PayVO, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<PayVO> CREATOR = new Creator<PayVO>() {
        @Override
        public PayVO createFromParcel(Parcel in) {
            return new PayVO(in);
        }

        @Override
        public PayVO[] newArray(int size) {
            return new PayVO[size];
        }
    };


    public static class Button implements Parcelable {
        /**
         * Returns this class's CREATOR, which is typed for OrderInfoVO.Button rather than
         * PayVO.Button.
         */
        public static Creator<OrderInfoVO.Button> getCREATOR() {
            return CREATOR;
        }

        /**
         * 按钮名称
         */
        private String name;
        /**
         * 标识
         */
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.code);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Builds OrderInfoVO.Button objects through that class's protected constructor, which it
         * can reach because both classes share a package. The two strings it reads match what
         * writeToParcel above writes.
         */
        public static final Creator<OrderInfoVO.Button> CREATOR = new Creator<OrderInfoVO.Button>() {
            @Override
            public OrderInfoVO.Button createFromParcel(Parcel in) {
                return new OrderInfoVO.Button(in);
            }

            @Override
            public OrderInfoVO.Button[] newArray(int size) {
                return new OrderInfoVO.Button[size];
            }
        };

        public Button() {
        }

        protected Button(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
        }

    }


    /**
     * Leaves the strings and the list null, userpay at 0.0 and both counts at 0.
     */
    public PayVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is orderno, paystatus, paystatusval, status, statusval, userpay, the two counts,
     * servicephone, isuserrealpay, isdriverdiscount, then buttons. The constructor must read in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.orderno);
        parcel.writeString(this.paystatus);
        parcel.writeString(this.paystatusval);
        parcel.writeString(this.status);
        parcel.writeString(this.statusval);
        parcel.writeDouble(this.userpay);
        parcel.writeInt(this.buypassengernumbr);
        parcel.writeInt(this.freepassengernumbr);
        parcel.writeString(this.servicephone);
        parcel.writeString(this.isuserrealpay);
        parcel.writeString(this.isdriverdiscount);
        // Buttons go last. A null list is written as length -1 and comes back as null.
        parcel.writeTypedList(this.buttons);
    }

    /**
     * Each read must use the same type as the matching write: readDouble for userpay and readInt
     * for the counts. A readString at those positions would consume the wrong bytes and shift
     * every later field.
     */
    protected PayVO(Parcel in) {
        this.orderno = in.readString();
        this.paystatus = in.readString();
        this.paystatusval = in.readString();
        this.status = in.readString();
        this.statusval = in.readString();
        this.userpay = in.readDouble();
        this.buypassengernumbr = in.readInt();
        this.freepassengernumbr = in.readInt();
        this.servicephone = in.readString();
        this.isuserrealpay = in.readString();
        this.isdriverdiscount = in.readString();
        // Uses OrderInfoVO.Button.CREATOR because the list element type is OrderInfoVO.Button, so
        // each element is rebuilt as a new object.
        this.buttons = in.createTypedArrayList(OrderInfoVO.Button.CREATOR);
    }
}
