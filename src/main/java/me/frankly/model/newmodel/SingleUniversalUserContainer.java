package me.frankly.model.newmodel;

public class SingleUniversalUserContainer {
    /**
     * Package-private, so classes in this package can set it without the setter.
     */
    PriviledgedUser user;

    public PriviledgedUser getUser() {
        return user;
    }

    public void setUser(PriviledgedUser user) {
        this.user = user;
    }
}
