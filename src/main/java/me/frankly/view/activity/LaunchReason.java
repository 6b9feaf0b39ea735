/*
 * Enumerates how a launch began, from a normal open to resuming from background.
 */
package me.frankly.view.activity;

public enum LaunchReason {
    normal_launch,
    deeplink_clicked,
    notification_action_button_clicked,
    notification_clicked,
    restarting_after_crash,
    resuming_from_bg,
    share_via_frankly_intent_used,
}
