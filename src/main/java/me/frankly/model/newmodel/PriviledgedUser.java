package me.frankly.model.newmodel;

/**
 * The signed-in user, as the server sends it back after a login or a profile update.
 */
public class PriviledgedUser extends UniversalUser {
}
