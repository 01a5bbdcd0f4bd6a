/*
 * Carries the same contact fields as a mutable bean, plus a thumbnail string, a colorCode string
 * and a Bitmap, each set and read through plain accessors with no validation or copying. The
 * six-argument constructor fills name, thumbnail, id, phone, type and hidden phone. colorCode,
 * bitmap, email, firstLastCharacter and starredContact stay null until their setters run. The
 * no-argument constructor leaves every field at its default.
 */
package com.belrofen.pdfexporterpremium.Models;

import android.graphics.Bitmap;

public class ContactDetail_Grid {
    private  String contactName;
    private  String thumbnail;
    private  int contactID;
    private  String phoneNumber;
    private  String emailAddress;
    private  String firstLastCharacter;
    private String starredContact;
    private String contactType;
    private String phoneNumber_Hidden;
    private String colorCode;
    /**
     * Declared without an access modifier, so code in the same package can read or replace the
     * Bitmap directly, bypassing getBitmap and setBitmap.
     */
    Bitmap bitmap;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public ContactDetail_Grid(){}

    /**
     * Routes number and contactType through their setters while the other fields are assigned
     * directly; the effect is the same, since both setters only assign.
     */
    public ContactDetail_Grid(String name, String thumbnail,
                              int contactID, String phoneNumber , String contactType,String number) {
        this.contactName = name;
        this.thumbnail = thumbnail;
        this.contactID = contactID;
        this.phoneNumber = phoneNumber;
        this.setPhoneNumber_Hidden(number);
        this.setContactType(contactType);
    }


    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Writes the same thumbnail field as setThumbnail, so whichever of the two runs last decides
     * the stored value.
     */
    public void setThumbnailUrl(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getcontactID() {
        return contactID;
    }

    public void setcontactID(int contactID) {
        this.contactID = contactID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstLastCharacter() {
        return firstLastCharacter;
    }

    public void setFirstLastCharacter(String firstLastCharacter) {
        this.firstLastCharacter = firstLastCharacter;
    }

    public String getStarredContact() {
        return starredContact;
    }

    public void setStarredContact(String starredContact) {
        this.starredContact = starredContact;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getPhoneNumber_Hidden() {
        return phoneNumber_Hidden;
    }

    public void setPhoneNumber_Hidden(String phoneNumber_Hidden) {
        this.phoneNumber_Hidden = phoneNumber_Hidden;
    }
}
