/*
 * Holds three String values and a selection flag; the Strings start null, not empty, and the flag
 * starts false.
 */
package com.elmefen.hexagonblue.bean;

public class HistoryDataBean {

	private boolean isSelect;
	private String yushe;
	private String jieguo;
	private String riqi;
	
	
	/**
	 * JavaBeans naming exposes this flag as the property select, not isSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getYushe() {
		return yushe;
	}
	public void setYushe(String yushe) {
		this.yushe = yushe;
	}
	
	public String getJieguo() {
		return jieguo;
	}
	public void setJieguo(String jieguo) {
		this.jieguo = jieguo;
	}
	public String getRiqi() {
		return riqi;
	}
	public void setRiqi(String riqi) {
		this.riqi = riqi;
	}
	
	
}
