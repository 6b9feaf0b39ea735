/*
 * Carries a single int count, defaulting to 0.
 */
package me.frankly.model.newmodel;

public class NotificationApiResponse {

    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
