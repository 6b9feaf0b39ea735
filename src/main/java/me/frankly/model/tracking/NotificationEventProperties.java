/*
 * Adds a notification's heading and view type to the common event fields.
 */
package me.frankly.model.tracking;

public class NotificationEventProperties extends EventProperties {
    public String notification_heading;
    public String notification_view_type;
}
