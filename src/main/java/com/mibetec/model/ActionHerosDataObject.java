/*
 * Carries six string values for one record through plain getter and setter pairs. No method
 * touches another field, so calls may come in any order.
 */
package com.mibetec.model;

public class ActionHerosDataObject {

	/**
	 * CLAP_CNT, RESOLVE_CNT and SCORE are held as String, so comparing them as text puts "10"
	 * before "9"; parse them before doing arithmetic or ordering.
	 */
	private String CLAP_CNT;
	private String FUNC_ID;
	private String FUNC_NAME;
	private String RESOLVE_CNT;
	private String SCORE;
	private String SRL_NO;
	public String getCLAP_CNT() {
		return CLAP_CNT;
	}
	public void setCLAP_CNT(String cLAP_CNT) {
		CLAP_CNT = cLAP_CNT;
	}
	public String getSRL_NO() {
		return SRL_NO;
	}
	public void setSRL_NO(String sRL_NO) {
		SRL_NO = sRL_NO;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	public String getFUNC_NAME() {
		return FUNC_NAME;
	}
	public void setFUNC_NAME(String fUNC_NAME) {
		FUNC_NAME = fUNC_NAME;
	}
	public String getFUNC_ID() {
		return FUNC_ID;
	}
	public void setFUNC_ID(String fUNC_ID) {
		FUNC_ID = fUNC_ID;
	}
	public String getRESOLVE_CNT() {
		return RESOLVE_CNT;
	}
	public void setRESOLVE_CNT(String rESOLVE_CNT) {
		RESOLVE_CNT = rESOLVE_CNT;
	}
	
}
