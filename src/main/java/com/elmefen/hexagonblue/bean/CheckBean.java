/*
 * Keeps ten string flags, numbered checked8 through checked17, each starting as the text false.
 * They are plain Strings, not booleans, so any text is accepted and callers must compare them as
 * strings. The class is Serializable, so an instance can be written and restored as a whole.
 */
package com.elmefen.hexagonblue.bean;

import java.io.Serializable;

public class CheckBean implements Serializable {

	/**
	 * Only the starting value is fixed; nothing limits later values to true or false.
	 */
	private String checked8 ="false";
	private String checked9 ="false";
	private String checked10 ="false";
	private String checked11 ="false";
	private String checked12 ="false";
	private String checked13 ="false";
	private String checked14 ="false";
	private String checked15 ="false";
	private String checked16 ="false";
	private String checked17 ="false";
	public String getChecked8() {
		return checked8;
	}
	public void setChecked8(String checked8) {
		this.checked8 = checked8;
	}
	public String getChecked9() {
		return checked9;
	}
	public void setChecked9(String checked9) {
		this.checked9 = checked9;
	}
	public String getChecked10() {
		return checked10;
	}
	public void setChecked10(String checked10) {
		this.checked10 = checked10;
	}
	public String getChecked11() {
		return checked11;
	}
	public void setChecked11(String checked11) {
		this.checked11 = checked11;
	}
	public String getChecked12() {
		return checked12;
	}
	public void setChecked12(String checked12) {
		this.checked12 = checked12;
	}
	public String getChecked13() {
		return checked13;
	}
	public void setChecked13(String checked13) {
		this.checked13 = checked13;
	}
	public String getChecked14() {
		return checked14;
	}
	public void setChecked14(String checked14) {
		this.checked14 = checked14;
	}
	public String getChecked15() {
		return checked15;
	}
	public void setChecked15(String checked15) {
		this.checked15 = checked15;
	}
	public String getChecked16() {
		return checked16;
	}
	public void setChecked16(String checked16) {
		this.checked16 = checked16;
	}
	public String getChecked17() {
		return checked17;
	}
	public void setChecked17(String checked17) {
		this.checked17 = checked17;
	}
	@Override
	public String toString() {
		// For a fresh instance this gives CheckBean [ checked8=false, checked9=false and so on
		// through checked17=false], with a space after the opening bracket; fields appear in
		// numeric order.
		return "CheckBean [ checked8=" + checked8 + ", checked9="
				+ checked9 + ", checked10=" + checked10 + ", checked11="
				+ checked11 + ", checked12=" + checked12 + ", checked13="
				+ checked13 + ", checked14=" + checked14 + ", checked15="
				+ checked15 + ", checked16=" + checked16 + ", checked17=" + checked17+ "]";
	}
	
	
}
