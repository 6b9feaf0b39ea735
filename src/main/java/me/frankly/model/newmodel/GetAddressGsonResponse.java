/*
 * Holds a public list of Result entries, null until assigned.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

public class GetAddressGsonResponse {

    public ArrayList<Result> results;
}
