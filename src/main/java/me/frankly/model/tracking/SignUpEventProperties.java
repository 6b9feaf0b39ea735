/*
 * Adds counts of username tries, failures and successes to the common event fields.
 */
package me.frankly.model.tracking;

public class SignUpEventProperties extends EventProperties {
    public int userNameTrials;
    public int userNameFailsCount;
    public int userNameSuccessCount;
}
