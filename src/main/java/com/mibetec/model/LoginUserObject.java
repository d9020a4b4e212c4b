package com.mibetec.model;

/**
 * The stored citizen, kept as the JSON text of the citizen record the backend returns. A guest
 * gets the defaults: ids "0" and empty texts.
 */
public class LoginUserObject {

	private String CITIZEN_ID = "0";
	private String USER_NAME = "";
	private String MOBILENO = "";
	private String EMAIL = "";
	private String WARD_ID = "0";
	private String AREA_ID = "0";
	private String IMAGE = "";
	/**
	 * "FA" means IMAGE holds a whole URL; otherwise it is a file name under the user photo URL.
	 */
	private String IMAGE_FLAG = "";
	private String ADDRESS = "";

	public String getCITIZEN_ID() {
		return CITIZEN_ID;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public String getMOBILENO() {
		return MOBILENO;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public String getWARD_ID() {
		return WARD_ID;
	}
	public String getAREA_ID() {
		return AREA_ID;
	}
	public String getIMAGE() {
		return IMAGE;
	}
	public String getIMAGE_FLAG() {
		return IMAGE_FLAG;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
}
