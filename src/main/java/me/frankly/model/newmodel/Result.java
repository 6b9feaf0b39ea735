/*
 * Holds a public list of address Component entries and nothing else.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class Result {
    public ArrayList<Component> address_components;
}
