package com.belrofen.pdfexporterpremium.Models;

/**
 * One message of a conversation as the chat screen shows it: who sent it, its text, whether the
 * user sent it, and its formatted time.
 */
public class Chatting {
    private String fromName;
    private String message;
    private boolean isSelf;
    private String messageTime;

    public Chatting(String fromName, String message, boolean isSelf, String messageTime) {
        this.fromName = fromName;
        this.message = message;
        this.isSelf = isSelf;
        this.messageTime = messageTime;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String getMessageTime() {
        return messageTime;
    }
}
