/*
 * Carries one order's details and its action buttons, and moves them between Android components as
 * a Parcelable. writeToParcel writes the fields one after another, and the Parcel constructor
 * reads them back in the same sequence. The button list is written as a typed list of Button
 * objects, each writing its own name and code. CREATOR is what Android calls to rebuild the
 * object, and it delegates to that constructor. Gson fills the object by field name, taking the
 * button list from the JSON key buttonlist.
 */
package cn.alrolix.driver.specialline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfoVO implements Parcelable {

    private String orderno;
    /**
     * Unlike the other fields this is an int, so it is parceled with writeInt and readInt and
     * defaults to 0 rather than null.
     */
    private int status;
    private String statusval;
    private String createtime;
    private String departcode;
    private String departname;
    private String departremarks;
    private String reachcode;
    private String reachname;
    private String reachremarks;
    private String orgcode;
    private String orgname;

    private String departdate;
    private String scheduleflag;
    private String scheduleflagval;

    /**
     * userpay, residuetime and the two passenger counts are strings here, so they parcel with
     * writeString and callers must parse them before doing arithmetic.
     */
    private String userpay;
    private String residuetime;
    private String buypassengernumbr;
    private String freepassengernumbr;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusval() {
        return statusval;
    }

    public void setStatusval(String statusval) {
        this.statusval = statusval;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDepartcode() {
        return departcode;
    }

    public void setDepartcode(String departcode) {
        this.departcode = departcode;
    }

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public String getDepartremarks() {
        return departremarks;
    }

    public void setDepartremarks(String departremarks) {
        this.departremarks = departremarks;
    }

    public String getReachcode() {
        return reachcode;
    }

    public void setReachcode(String reachcode) {
        this.reachcode = reachcode;
    }

    public String getReachname() {
        return reachname;
    }

    public void setReachname(String reachname) {
        this.reachname = reachname;
    }

    public String getReachremarks() {
        return reachremarks;
    }

    public void setReachremarks(String reachremarks) {
        this.reachremarks = reachremarks;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDepartdate() {
        return departdate;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public String getScheduleflag() {
        return scheduleflag;
    }

    public void setScheduleflag(String scheduleflag) {
        this.scheduleflag = scheduleflag;
    }

    public String getScheduleflagval() {
        return scheduleflagval;
    }

    public void setScheduleflagval(String scheduleflagval) {
        this.scheduleflagval = scheduleflagval;
    }

    public String getUserpay() {
        return userpay;
    }

    public void setUserpay(String userpay) {
        this.userpay = userpay;
    }

    public String getResiduetime() {
        return residuetime;
    }

    public void setResiduetime(String residuetime) {
        this.residuetime = residuetime;
    }

    public String getBuypassengernumbr() {
        return buypassengernumbr;
    }

    public void setBuypassengernumbr(String buypassengernumbr) {
        this.buypassengernumbr = buypassengernumbr;
    }

    public String getFreepassengernumbr() {
        return freepassengernumbr;
    }

    public void setFreepassengernumbr(String freepassengernumbr) {
        this.freepassengernumbr = freepassengernumbr;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    /**
     * Gson maps the JSON key buttonlist to this field; without the annotation it would look for a
     * key named buttons.
     */
    @SerializedName("buttonlist")
    private List<Button> buttons;

    private String servicephone;

    /**
     * Android calls createFromParcel to rebuild an order and newArray to size arrays of them, and
     * both only delegate.
     */
    public static final Creator<OrderInfoVO> CREATOR = new Creator<OrderInfoVO>() {
        @Override
        public OrderInfoVO createFromParcel(Parcel in) {
            return new OrderInfoVO(in);
        }

        @Override
        public OrderInfoVO[] newArray(int size) {
            return new OrderInfoVO[size];
        }
    };


    /**
     * One action button with a display name and a code. It parcels as two strings, name then code,
     * and its Parcel constructor reads them back in that order.
     */
    public static class Button implements Parcelable {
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

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel in) {
                return new Button(in);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };

        /**
         * Leaves both fields null, so callers fill them with the setters.
         */
        public Button() {
        }

        /**
         * Must read exactly the two strings writeToParcel wrote, in the same order, or name and
         * code would swap.
         */
        protected Button(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
        }

    }


    /**
     * Leaves every field at its default: null for the strings and the list, 0 for status.
     */
    public OrderInfoVO() {
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 values, and each write has a matching read at the same position in the Parcel
     * constructor. A field added, removed or moved here must change there too, or every later read
     * picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.orderno);
        parcel.writeInt(this.status);
        parcel.writeString(this.statusval);
        parcel.writeString(this.createtime);
        parcel.writeString(this.departcode);
        parcel.writeString(this.departname);
        parcel.writeString(this.departremarks);
        parcel.writeString(this.reachcode);
        parcel.writeString(this.reachname);
        parcel.writeString(this.reachremarks);
        parcel.writeString(this.orgcode);
        parcel.writeString(this.orgname);
        parcel.writeString(this.departdate);
        parcel.writeString(this.scheduleflag);
        parcel.writeString(this.scheduleflagval);
        parcel.writeString(this.userpay);
        parcel.writeString(this.residuetime);
        parcel.writeString(this.buypassengernumbr);
        parcel.writeString(this.freepassengernumbr);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null rather than an empty list.
        parcel.writeTypedList(this.buttons);
        parcel.writeString(this.servicephone);
    }

    /**
     * Reads the values in the order writeToParcel wrote them. For example, status is the second
     * value and is read with readInt right after orderno; reading it with readString instead would
     * misalign everything after it.
     */
    protected OrderInfoVO(Parcel in) {
        this.orderno = in.readString();
        this.status = in.readInt();
        this.statusval = in.readString();
        this.createtime = in.readString();
        this.departcode = in.readString();
        this.departname = in.readString();
        this.departremarks = in.readString();
        this.reachcode = in.readString();
        this.reachname = in.readString();
        this.reachremarks = in.readString();
        this.orgcode = in.readString();
        this.orgname = in.readString();
        this.departdate = in.readString();
        this.scheduleflag = in.readString();
        this.scheduleflagval = in.readString();
        this.userpay = in.readString();
        this.residuetime = in.readString();
        this.buypassengernumbr = in.readString();
        this.freepassengernumbr = in.readString();
        // Rebuilds each button through Button.CREATOR, so the list holds new Button objects rather
        // than the originals.
        this.buttons = in.createTypedArrayList(Button.CREATOR);
        this.servicephone = in.readString();
    }
}
