/*
 * Stores four string values for one record, each reached only through its own getter and setter.
 * Fields start null and setters overwrite them without checks, so calls may come in any order.
 */
package com.mibetec.model;

public class VoterModel {

	private String VOTER_IMAGE_FLAG;
	private String VOTER_NAME;
	private String VOTER_IMAGE;
	private String VOTER_AREA;
	
	public String getVOTER_IMAGE_FLAG() {
		return VOTER_IMAGE_FLAG;
	}
	public void setVOTER_IMAGE_FLAG(String vOTER_IMAGE_FLAG) {
		VOTER_IMAGE_FLAG = vOTER_IMAGE_FLAG;
	}
	public String getVOTER_NAME() {
		return VOTER_NAME;
	}
	public void setVOTER_NAME(String vOTER_NAME) {
		VOTER_NAME = vOTER_NAME;
	}
	public String getVOTER_IMAGE() {
		return VOTER_IMAGE;
	}
	public void setVOTER_IMAGE(String vOTER_IMAGE) {
		VOTER_IMAGE = vOTER_IMAGE;
	}
	public String getVOTER_AREA() {
		return VOTER_AREA;
	}
	public void setVOTER_AREA(String vOTER_AREA) {
		VOTER_AREA = vOTER_AREA;
	}
}
