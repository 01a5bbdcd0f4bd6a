/*
 * Holds one contact's record as mutable strings and an int id. The getters and setters store and
 * return values unchanged, with no validation or copying, and nothing here links one field to
 * another. The no-argument constructor leaves every field at its default (null strings, id 0), so
 * callers fill it through setters. The five-argument constructor fills five fields in one call.
 */
package com.belrofen.pdfexporterpremium.Models;

public class ContactDetail {
    private  String contactName;
    private  int contactID;
    private  String phoneNumber;
    private  String emailAddress;
    private  String firstLastCharacter;
    private String starredContact;
    private String contactType;
    private String phoneNumber_Hidden;

    public ContactDetail(){}

    /**
     * Maps name to contactName and the last argument, number, to phoneNumber_Hidden, which is kept
     * apart from phoneNumber. emailAddress, firstLastCharacter and starredContact stay null until
     * their setters run.
     */
    public ContactDetail(String name, int contactID, String phoneNumber, String contactType,String number) {
        this.contactName = name;
        this.contactID = contactID;
        this.phoneNumber = phoneNumber;
        this.phoneNumber_Hidden = number;
        this.contactType = contactType;
    }


    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * The accessor names keep the lowercase spelling getcontactID and setcontactID, so callers
     * must use that exact name.
     */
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
