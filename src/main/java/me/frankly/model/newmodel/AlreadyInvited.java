package me.frankly.model.newmodel;

/**
 * A phone number already invited, as the server lists them with a stream.
 */
public class AlreadyInvited {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * True when the given number is this invited number.
     */
    public boolean isInvited(String phoneNumber) {
        return phone != null && phone.equals(phoneNumber);
    }
}
