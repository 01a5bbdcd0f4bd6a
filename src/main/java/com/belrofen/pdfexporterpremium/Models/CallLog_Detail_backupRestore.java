package com.belrofen.pdfexporterpremium.Models;

/**
 * One call as the call-log backup writes it to XML and the restore reads it back; every value is
 * kept as the String the provider or the file holds.
 */
public class CallLog_Detail_backupRestore {
    private String phoneNumber;
    private String dateTime;
    private String callDuration;
    private String logType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }
}
