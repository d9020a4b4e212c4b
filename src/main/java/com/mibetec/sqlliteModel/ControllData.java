package com.mibetec.sqlliteModel;

/**
 * One control row: its value is the JSON text of a list (areas, wards or complaint types).
 */
public class ControllData {
    private String dataValue;

    public ControllData(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getDataValue() {
        return dataValue;
    }
}
