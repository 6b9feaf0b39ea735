/*
 * Source of the video; EXTERNAL sends the exit dialog back to HomeActivity.
 */
package me.frankly.view.activity;

enum StorageLocation {
    INTERNAL,
    EXTERNAL
}
