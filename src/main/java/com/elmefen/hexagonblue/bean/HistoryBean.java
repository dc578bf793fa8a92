/*
 * Pairs one CeliangBean with one ShezhiBean and a selection flag; both references start null and
 * the flag false.
 */
package com.elmefen.hexagonblue.bean;

public class HistoryBean {

	private CeliangBean celiang;
	private ShezhiBean shezhi;
	private boolean isSelect;
	
	public CeliangBean getCeliang() {
		return celiang;
	}
	public void setCeliang(CeliangBean celiang) {
		this.celiang = celiang;
	}
	public ShezhiBean getShezhi() {
		return shezhi;
	}
	public void setShezhi(ShezhiBean shezhi) {
		this.shezhi = shezhi;
	}
	/**
	 * Pairs with setSelect as the property select.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
}
