/*
 * Two constants, GET_VERIFIED and FOLLOW, naming kinds of user action.
 */
package me.frankly.view.holder;

enum UserAction {
    GET_VERIFIED,
    FOLLOW
}
