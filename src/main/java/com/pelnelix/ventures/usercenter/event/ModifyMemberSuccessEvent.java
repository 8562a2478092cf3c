package com.pelnelix.ventures.usercenter.event;

/**
 * Posted when the member data changed (profile save, login, logout). getMemberNewMessage asks
 * listeners to fetch fresh member data; it is false unless set.
 */
public class ModifyMemberSuccessEvent {
    private boolean getMemberNewMessage;

    public ModifyMemberSuccessEvent() {
    }

    public ModifyMemberSuccessEvent(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }

    public void setGetMemberNewMessage(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }
}
