/*
 * A plain data holder for one contract template, with a no-argument constructor and a getter and
 * setter per field. No value is checked, so every reference field is null and id is 0 until set.
 */
package com.evtaro.utmadmin.contracts.entities;

import java.util.Date;

/**
 * A contract template; shown in combo boxes by its name.
 */
public class ContractTemplate {
	private int id;
	private String number;
	private String name;
	private String text;
	private Date date;

	public ContractTemplate() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Returns the name so a combo box shows it, which gives null until setName has been called.
	 */
	public String toString() {
		return name;
	}
}
