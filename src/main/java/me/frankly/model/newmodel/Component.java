/*
 * Public-field record of a long name, a short name and a list of type strings.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class Component {

    public String long_name;

    public String short_name;

    public ArrayList<String> types;
}
