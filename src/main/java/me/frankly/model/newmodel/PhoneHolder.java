/*
 * Public-field page of phone number containers with paging counts, a query string and an
 * all-invited flag.
 */
package me.frankly.model.newmodel;

import java.util.ArrayList;

import me.frankly.model.response.PhoneNumberContainer;

public class PhoneHolder extends UniqueEntity {
    public int count;
    public int next_index;
    public int total_count;
    public ArrayList<PhoneNumberContainer> stream;
    public String q;
    public boolean all_invited;
}
