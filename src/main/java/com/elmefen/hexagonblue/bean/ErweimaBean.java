/*
 * Carries a confirmation flag, an int kaleibie starting at 0, an empty xianmuName and a ShezhiBean
 * reference that stays null until set.
 */
package com.elmefen.hexagonblue.bean;

public class ErweimaBean {
	public ShezhiBean shezhi;
	private  boolean IsSure=false;
	private int kaleibie=0;
	private String xianmuName="";
	
	

	/**
	 * Named isIsSure, so JavaBeans introspection reports the property as isSure.
	 */
	public boolean isIsSure() {
		return IsSure;
	}

	public void setIsSure(boolean isSure) {
		IsSure = isSure;
	}

	

	public int getKaleibie() {
		return kaleibie;
	}

	public void setKaleibie(int kaleibie) {
		this.kaleibie = kaleibie;
	}

	public String getXianmuName() {
		return xianmuName;
	}

	public void setXianmuName(String xianmuName) {
		this.xianmuName = xianmuName;
	}

	public ShezhiBean getShezhi() {
		return shezhi;
	}

	public void setShezhi(ShezhiBean shezhi) {
		this.shezhi = shezhi;
	}
	
	

}
