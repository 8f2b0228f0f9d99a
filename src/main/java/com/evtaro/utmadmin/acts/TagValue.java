package com.evtaro.utmadmin.acts;

/**
 * A combo box item: the name is shown, the value is what gets used.
 */
public class TagValue {
	private String name;
	private String value;

	public TagValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The combo box shows toString, so this returns the name.
	 */
	public String toString() {
		return name;
	}
}
