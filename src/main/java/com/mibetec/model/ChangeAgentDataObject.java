/*
 * Groups eleven string values for one record behind getter and setter pairs, with no logic beyond
 * storing and returning each value. Nothing is set at construction, so each getter yields null
 * until its matching setter is called, and setters accept null or any text without checks.
 */
package com.mibetec.model;

public class ChangeAgentDataObject {
	
	private String ADDRESS     ;
	private String AFFECTED    ;
	private String CITIZEN_ID   ;
	private String COM_REG		 ;
	private String IMAGENAME    ;
	private String IMG_FLAG     ;
	private String INVITATION   ;
	private String NAME         ;
	public String getCITIZEN_ID() {
		return CITIZEN_ID;
	}
	public void setCITIZEN_ID(String cITIZEN_ID) {
		CITIZEN_ID = cITIZEN_ID;
	}
	/**
	 * ROWNUM's accessors come before its field declaration, which has no effect because Java
	 * resolves a field by name across the whole class body.
	 */
	public String getROWNUM() {
		return ROWNUM;
	}
	public void setROWNUM(String rOWNUM) {
		ROWNUM = rOWNUM;
	}
	private String ROWNUM		 ;
	/**
	 * SCORE is text like every other field here, so compare it numerically only after parsing.
	 */
	private String	SCORE       ;
	private String SUPPORT      ;
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getAFFECTED() {
		return AFFECTED;
	}
	public void setAFFECTED(String aFFECTED) {
		AFFECTED = aFFECTED;
	}
	public String getCOM_REG() {
		return COM_REG;
	}
	public void setCOM_REG(String cOM_REG) {
		COM_REG = cOM_REG;
	}
	public String getIMAGENAME() {
		return IMAGENAME;
	}
	public void setIMAGENAME(String iMAGENAME) {
		IMAGENAME = iMAGENAME;
	}
	public String getIMG_FLAG() {
		return IMG_FLAG;
	}
	public void setIMG_FLAG(String iMG_FLAG) {
		IMG_FLAG = iMG_FLAG;
	}
	public String getINVITATION() {
		return INVITATION;
	}
	public void setINVITATION(String iNVITATION) {
		INVITATION = iNVITATION;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	public String getSUPPORT() {
		return SUPPORT;
	}
	public void setSUPPORT(String sUPPORT) {
		SUPPORT = sUPPORT;
	}
	
	

}
