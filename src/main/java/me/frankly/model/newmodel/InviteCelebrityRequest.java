/*
 * Wraps one invitable id; the camel-case accessors read and write the invitable_id field.
 */
package me.frankly.model.newmodel;

public class InviteCelebrityRequest {

    private String invitable_id;

    public void setInvitableId(final String invitableId) {
        this.invitable_id = invitableId;
    }

    public String getInvitableId() {
        return this.invitable_id;
    }
}
