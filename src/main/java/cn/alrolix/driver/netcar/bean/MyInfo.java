/*
 * Bean for a driver's profile with paired getters and setters and no logic. Most fields are
 * Strings, such as image references for the front and back of two documents, name, phone and
 * plate. Four fields are typed `Object`, so each stores whatever value is assigned with no
 * conversion. Code reading those four must check the runtime type before casting, or it risks a
 * `ClassCastException`.
 */
package cn.alrolix.driver.netcar.bean;

public class MyInfo {
	private String status;
	private String iscoodinatecovertor;
	private String idcardImg;
	/**
	 * The `Back` fields pair with `idcardImg` and `licenceImg`; each of the four is set
	 * independently, so one side can be null while the other is set.
	 */
	private String idcardImgBack;
	private String licenceImg;
	private String licenceImgBack;
	private String driverhead;
	private String drivername;
	private String sex;
	/**
	 * Declared `Object` rather than String, so `getIdcard` returns whatever was stored, including
	 * null.
	 */
	private Object idcard;
	/**
	 * The field name starts with `get`, so its accessors come out as `getGetDirverLicenseDate` and
	 * `setGetDirverLicenseDate`.
	 */
	private Object getDirverLicenseDate;
	private String phone;
	private String vehicleno;
	/**
	 * Untyped like `idcard`; callers must not assume it is a String.
	 */
	private Object vehicletype;
	private String orgname;
	/**
	 * Also `Object`; no date parsing or range check happens here.
	 */
	private Object validity;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIscoodinatecovertor() {
		return iscoodinatecovertor;
	}

	public void setIscoodinatecovertor(String iscoodinatecovertor) {
		this.iscoodinatecovertor = iscoodinatecovertor;
	}

	public String getDriverhead() {
		return driverhead;
	}

	public void setDriverhead(String driverhead) {
		this.driverhead = driverhead;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Object getIdcard() {
		return idcard;
	}

	public void setIdcard(Object idcard) {
		this.idcard = idcard;
	}

	public Object getGetDirverLicenseDate() {
		return getDirverLicenseDate;
	}

	public void setGetDirverLicenseDate(Object getDirverLicenseDate) {
		this.getDirverLicenseDate = getDirverLicenseDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVehicleno() {
		return vehicleno;
	}

	public void setVehicleno(String vehicleno) {
		this.vehicleno = vehicleno;
	}

	public Object getVehicletype() {
		return vehicletype;
	}

	public void setVehicletype(Object vehicletype) {
		this.vehicletype = vehicletype;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public Object getValidity() {
		return validity;
	}

	public void setValidity(Object validity) {
		this.validity = validity;
	}

	public String getIdcardImg() {
		return idcardImg;
	}

	public void setIdcardImg(String idcardImg) {
		this.idcardImg = idcardImg;
	}

	public String getLicenceImg() {
		return licenceImg;
	}

	public void setLicenceImg(String licenceImg) {
		this.licenceImg = licenceImg;
	}

	public String getIdcardImgBack() {
		return idcardImgBack;
	}

	public void setIdcardImgBack(String idcardImgBack) {
		this.idcardImgBack = idcardImgBack;
	}

	public String getLicenceImgBack() {
		return licenceImgBack;
	}

	public void setLicenceImgBack(String licenceImgBack) {
		this.licenceImgBack = licenceImgBack;
	}

}
