/*
 * Holds eight string fields (id, thread id, sender number and name, body, time, color code and
 * image URL) as package-visible fields with plain accessors. With no declared constructor, the
 * class gets Java's default one, so every field starts null until its setter runs.
 */
package com.belrofen.pdfexporterpremium.Models;

public class SMSDetail {
    String _id;
    String _threadID;
    String _senderNumber;
    String _senderName;
    String _messageBody;
    /**
     * Kept as a String, so any parsing or formatting of the time belongs to the callers that set
     * and read it.
     */
    String _time;
    String colorCode;

    public String getImageURL() {
        return imageURL;
    }

    String imageURL;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_threadID() {
        return _threadID;
    }

    public void set_threadID(String _threadID) {
        this._threadID = _threadID;
    }

    public String get_senderNumber() {
        return _senderNumber;
    }

    public void set_senderNumber(String _senderNumber) {
        this._senderNumber = _senderNumber;
    }

    public String get_senderName() {
        return _senderName;
    }

    public void set_senderName(String _senderName) {
        this._senderName = _senderName;
    }

    public String get_messageBody() {
        return _messageBody;
    }

    public void set_messageBody(String _messageBody) {
        this._messageBody = _messageBody;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }

}
