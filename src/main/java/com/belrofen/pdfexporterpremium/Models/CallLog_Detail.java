package com.belrofen.pdfexporterpremium.Models;

/**
 * One call of the call log as the call-log PDF lists it; logType holds a CallLog.Calls type.
 */
public class CallLog_Detail {
    private String name;
    private String phoneNumber;
    private String time;
    private String callDuration;
    private String logID;
    private String contactImageUri;
    private int logType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public void setContactImageUri(String contactImageUri) {
        this.contactImageUri = contactImageUri;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }
}
