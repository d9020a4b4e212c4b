/*
 * Holds six string values for one record behind getter and setter pairs, with no validation and no
 * link between fields. Each getter returns null until its setter is called.
 */
package com.mibetec.model;

public class InviteDataObject {

	private String INT_ID;
	private String VCH_NAME;
	private String VCH_IMAGE_NAME;
	/**
	 * VCH_MOBILE_NO is a String, so a leading zero or plus sign survives where a numeric type
	 * would drop it.
	 */
	private String VCH_MOBILE_NO;
	private String AREA;
	private String VCH_IMAGE_FLAG;
	
	public String getINT_ID() {
		return INT_ID;
	}
	public void setINT_ID(String iNT_ID) {
		INT_ID = iNT_ID;
	}
	public String getVCH_NAME() {
		return VCH_NAME;
	}
	public void setVCH_NAME(String vCH_NAME) {
		VCH_NAME = vCH_NAME;
	}
	public String getVCH_IMAGE_NAME() {
		return VCH_IMAGE_NAME;
	}
	public void setVCH_IMAGE_NAME(String vCH_IMAGE_NAME) {
		VCH_IMAGE_NAME = vCH_IMAGE_NAME;
	}
	public String getVCH_MOBILE_NO() {
		return VCH_MOBILE_NO;
	}
	public void setVCH_MOBILE_NO(String vCH_MOBILE_NO) {
		VCH_MOBILE_NO = vCH_MOBILE_NO;
	}
	public String getAREA() {
		return AREA;
	}
	public void setAREA(String aREA) {
		AREA = aREA;
	}
	public String getVCH_IMAGE_FLAG() {
		return VCH_IMAGE_FLAG;
	}
	public void setVCH_IMAGE_FLAG(String vCH_IMAGE_FLAG) {
		VCH_IMAGE_FLAG = vCH_IMAGE_FLAG;
	}
	
}
