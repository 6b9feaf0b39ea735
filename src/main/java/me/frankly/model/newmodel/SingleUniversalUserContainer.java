package me.frankly.model.newmodel;

public class SingleUniversalUserContainer {
    private UniversalUser user;

    public UniversalUser getUser() {
        return user;
    }

    public void setUser(UniversalUser user) {
        this.user = user;
    }
}
