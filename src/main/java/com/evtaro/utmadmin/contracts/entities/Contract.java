/*
 * A plain data holder for one contract, with a no-argument constructor and a getter and setter per
 * field. Nothing checks the values, so number, date and text stay null and id and userId stay 0
 * until their setters are called.
 */
package com.evtaro.utmadmin.contracts.entities;

import java.util.Date;

/**
 * A user's contract: number, date and the text made from a contract template.
 */
public class Contract {
	private int id;
	private String number;
	private Date date;
	private String text;
	/**
	 * Links the contract to a user by id; stays 0 until setUserId is called.
	 */
	private int userId;

	public Contract() {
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
