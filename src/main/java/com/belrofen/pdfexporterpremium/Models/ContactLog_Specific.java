package com.belrofen.pdfexporterpremium.Models;

import java.util.Date;

/**
 * One call or message of a single contact's log. Lists of them sort by date, oldest first, so a
 * conversation reads in order.
 */
public class ContactLog_Specific implements Comparable<ContactLog_Specific> {
    private String phoneNumber;
    private String time;
    private String callDuration;
    private String logID;
    private String messageBody;
    private Date date;
    private int logType;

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

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    @Override
    public int compareTo(ContactLog_Specific other) {
        return getDate().compareTo(other.getDate());
    }
}
