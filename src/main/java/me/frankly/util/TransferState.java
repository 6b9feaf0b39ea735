/*
 * Mutable holder for one entry's name, label, count, flags and contact id, read and written
 * through getters and setters.
 */
package me.frankly.util;

public class TransferState {

	/**
	 * String fields start as empty strings, so getters return null only if a caller sets null.
	 */
	private String name = "";
	private String label = "";
	/**
	 * Count and the enabled and invited flags take Java defaults: 0 and false.
	 */
	private int count;
	private boolean enabled;
	private boolean selected = false;
	private String url = "";
	private String path = "";
	private boolean hidden = false;
	private String contactId = "";
	/**
	 * Set only through setInvited; it starts false like the other flags.
	 */
	private boolean invited;

	public TransferState() {
	}

	public void setName(String strValue) {
		this.name = strValue;
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

	public void setLabel(String strValue) {
		this.label = strValue;
	}

	public String getLabel() {
		return this.label;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int intValue) {
		this.count = intValue;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean boolValue) {
		this.enabled = boolValue;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The address-book id of the contact this entry stands for.
	 */
	public String getContactId() {
		return this.contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public boolean isInvited() {
		return this.invited;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}
}
