/*
 * Bundles twenty-six string values for a single record, each exposed through its own getter and
 * setter. The methods share no state beyond their own field, and none derives one value from
 * another. A caller can therefore fill the object in any order and read back exactly what it
 * stored. Every field starts as null, so a getter returns null for anything not yet set.
 */
package com.mibetec.model;

public class ComplaintDataObjecct {

	private String AREA_NAME;
	private String CITIZEN_ID;
	private String CITIZEN_IMAGE;
	private String COMPLAINANT_LOCATION;
	private String COMPLAINANT_NAME;
	private String COMPLAINT_CAT;
	private String COMPLAINT_IMAGE;
	/**
	 * COMPLAINT_LATLONG keeps both coordinates in one String, and nothing here splits or checks
	 * it, so a reader must know the separator used by whoever set it.
	 */
	private String COMPLAINT_LATLONG;
	private String COMPLAINT_STATUS;
	private String COMPLAINT_TYPE;
	private String GRIEV_MODE;
	private String IMAGE_FLAG;
	/**
	 * RECIEVED_DATE is a String rather than a date type, so no format is enforced. Sorting by it
	 * is correct only if every writer uses a form that orders correctly as text.
	 */
	private String RECIEVED_DATE;
    /**
     * SUPPORT_COUNT and CLAP_COUNT are text. Raising one means parsing it, adding, and setting it
     * back, as in "41" becoming "42". A non-numeric value fails at the caller's parse, for example
     * with a NumberFormatException from Integer.parseInt, not in this class.
     */
    private String SUPPORT_COUNT;
    /**
     * Status fields such as SUPPORT_STATUS, CLAP_STATUS and COMPLAINT_STATUS accept any string,
     * and this class checks them against no set of allowed values.
     */
    private String SUPPORT_STATUS;
    private String TICKET_ID;
    private String REGD_ID;
    private String COMPLAINANT_DETAIL;
    private String CLAP_COUNT;
    private String CLAP_STATUS;
    private String RESLV_RMRK;
    private String RESOLVE_IMG;
    /**
     * RESOLVE_TIME is likewise unparsed text, so any duration or timestamp arithmetic falls to the
     * caller.
     */
    private String RESOLVE_TIME;
    /**
     * RESOLV_LATLONG is a single unparsed String like COMPLAINT_LATLONG, and it is a separate
     * field, so both positions can be held at once.
     */
    private String RESOLV_LATLONG;
    private String UPDT_BY;
    private String WORD_NAME;
	
	public String getCLAP_COUNT() {
		return CLAP_COUNT;
	}
	public void setCLAP_COUNT(String cLAP_COUNT) {
		CLAP_COUNT = cLAP_COUNT;
	}
	public String getCLAP_STATUS() {
		return CLAP_STATUS;
	}
	public void setCLAP_STATUS(String cLAP_STATUS) {
		CLAP_STATUS = cLAP_STATUS;
	}
	public String getRESLV_RMRK() {
		return RESLV_RMRK;
	}
	public void setRESLV_RMRK(String rESLV_RMRK) {
		RESLV_RMRK = rESLV_RMRK;
	}
	public String getRESOLVE_IMG() {
		return RESOLVE_IMG;
	}
	public void setRESOLVE_IMG(String rESOLVE_IMG) {
		RESOLVE_IMG = rESOLVE_IMG;
	}
	public String getRESOLVE_TIME() {
		return RESOLVE_TIME;
	}
	public void setRESOLVE_TIME(String rESOLVE_TIME) {
		RESOLVE_TIME = rESOLVE_TIME;
	}
	public String getRESOLV_LATLONG() {
		return RESOLV_LATLONG;
	}
	public void setRESOLV_LATLONG(String rESOLV_LATLONG) {
		RESOLV_LATLONG = rESOLV_LATLONG;
	}
	public String getUPDT_BY() {
		return UPDT_BY;
	}
	public void setUPDT_BY(String uPDT_BY) {
		UPDT_BY = uPDT_BY;
	}
	public String getWORD_NAME() {
		return WORD_NAME;
	}
	public void setWORD_NAME(String wORD_NAME) {
		WORD_NAME = wORD_NAME;
	}
	public String getAREA_NAME() {
		return AREA_NAME;
	}
	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
	}
	public String getCITIZEN_ID() {
		return CITIZEN_ID;
	}
	public void setCITIZEN_ID(String cITIZEN_ID) {
		CITIZEN_ID = cITIZEN_ID;
	}
	public String getCITIZEN_IMAGE() {
		return CITIZEN_IMAGE;
	}
	public void setCITIZEN_IMAGE(String cITIZEN_IMAGE) {
		CITIZEN_IMAGE = cITIZEN_IMAGE;
	}
	public String getCOMPLAINANT_LOCATION() {
		return COMPLAINANT_LOCATION;
	}
	public void setCOMPLAINANT_LOCATION(String cOMPLAINANT_LOCATION) {
		COMPLAINANT_LOCATION = cOMPLAINANT_LOCATION;
	}
	public String getCOMPLAINANT_NAME() {
		return COMPLAINANT_NAME;
	}
	public void setCOMPLAINANT_NAME(String cOMPLAINANT_NAME) {
		COMPLAINANT_NAME = cOMPLAINANT_NAME;
	}
	public String getCOMPLAINT_CAT() {
		return COMPLAINT_CAT;
	}
	public void setCOMPLAINT_CAT(String cOMPLAINT_CAT) {
		COMPLAINT_CAT = cOMPLAINT_CAT;
	}
	public String getCOMPLAINT_IMAGE() {
		return COMPLAINT_IMAGE;
	}
	public void setCOMPLAINT_IMAGE(String cOMPLAINT_IMAGE) {
		COMPLAINT_IMAGE = cOMPLAINT_IMAGE;
	}
	public String getCOMPLAINT_LATLONG() {
		return COMPLAINT_LATLONG;
	}
	public void setCOMPLAINT_LATLONG(String cOMPLAINT_LATLONG) {
		COMPLAINT_LATLONG = cOMPLAINT_LATLONG;
	}
	public String getCOMPLAINT_STATUS() {
		return COMPLAINT_STATUS;
	}
	public void setCOMPLAINT_STATUS(String cOMPLAINT_STATUS) {
		COMPLAINT_STATUS = cOMPLAINT_STATUS;
	}
	public String getCOMPLAINT_TYPE() {
		return COMPLAINT_TYPE;
	}
	public void setCOMPLAINT_TYPE(String cOMPLAINT_TYPE) {
		COMPLAINT_TYPE = cOMPLAINT_TYPE;
	}
	public String getGRIEV_MODE() {
		return GRIEV_MODE;
	}
	public void setGRIEV_MODE(String gRIEV_MODE) {
		GRIEV_MODE = gRIEV_MODE;
	}
	public String getIMAGE_FLAG() {
		return IMAGE_FLAG;
	}
	public void setIMAGE_FLAG(String iMAGE_FLAG) {
		IMAGE_FLAG = iMAGE_FLAG;
	}
	public String getRECIEVED_DATE() {
		return RECIEVED_DATE;
	}
	public void setRECIEVED_DATE(String rECIEVED_DATE) {
		RECIEVED_DATE = rECIEVED_DATE;
	}
	public String getSUPPORT_COUNT() {
		return SUPPORT_COUNT;
	}
	public void setSUPPORT_COUNT(String sUPPORT_COUNT) {
		SUPPORT_COUNT = sUPPORT_COUNT;
	}
	public String getSUPPORT_STATUS() {
		return SUPPORT_STATUS;
	}
	public void setSUPPORT_STATUS(String sUPPORT_STATUS) {
		SUPPORT_STATUS = sUPPORT_STATUS;
	}
	public String getTICKET_ID() {
		return TICKET_ID;
	}
	public void setTICKET_ID(String tICKET_ID) {
		TICKET_ID = tICKET_ID;
	}
	public String getREGD_ID() {
		return REGD_ID;
	}
	public void setREGD_ID(String rEGD_ID) {
		REGD_ID = rEGD_ID;
	}
	public String getCOMPLAINANT_DETAIL() {
		return COMPLAINANT_DETAIL;
	}
	public void setCOMPLAINANT_DETAIL(String cOMPLAINANT_DETAIL) {
		COMPLAINANT_DETAIL = cOMPLAINANT_DETAIL;
	}

}
