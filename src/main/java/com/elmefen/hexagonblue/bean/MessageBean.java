/*
 * Carries twelve String values that are supplied together through the constructor and may be
 * changed one at a time afterwards through setters. It is Serializable with a fixed
 * serialVersionUID, so a written instance can be read back by this class while the field layout
 * stays compatible. No value is checked, so any argument, null included, is stored as given.
 */
package com.elmefen.hexagonblue.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

	/**
	 * Fixed at 1 so the version identifier does not change when the class is recompiled or its
	 * methods edited; changing it makes previously serialised instances fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;
	
	private String beizhu;
	private String time;
	private String xishibeishu;
	private String yangpingname;
	private String jiancedanwei;
	private String shengchangqiye;
	private String shoujianqiye;
	private String shipingname;
	private String changpingshanbiao;
	private String jiancerenyuan;
	private String pici;
	private String guige;
	
	/**
	 * The only constructor, so Java supplies no no-argument one and every instance needs all
	 * twelve values up front. Parameters follow the field order, and because all twelve are
	 * Strings, passing two in the wrong position still compiles and silently swaps them.
	 */
	public MessageBean( String beizhu, String time,
			String xishibeishu, String yangpingname, String jiancedanwei,
			String shengchangqiye, String shoujianqiye, String shipingname,
			String changpingshanbiao, String jiancerenyuan, String pici,String guige) {
		
		this.beizhu = beizhu;
		this.time = time;
		this.xishibeishu = xishibeishu;
		this.yangpingname = yangpingname;
		this.jiancedanwei = jiancedanwei;
		this.shengchangqiye = shengchangqiye;
		this.shoujianqiye = shoujianqiye;
		this.shipingname = shipingname;
		this.changpingshanbiao = changpingshanbiao;
		this.jiancerenyuan = jiancerenyuan;
		this.pici = pici;
		this.guige=guige;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getXishibeishu() {
		return xishibeishu;
	}
	public void setXishibeishu(String xishibeishu) {
		this.xishibeishu = xishibeishu;
	}
	public String getYangpingname() {
		return yangpingname;
	}
	public void setYangpingname(String yangpingname) {
		this.yangpingname = yangpingname;
	}
	public String getJiancedanwei() {
		return jiancedanwei;
	}
	public void setJiancedanwei(String jiancedanwei) {
		this.jiancedanwei = jiancedanwei;
	}
	public String getShengchangqiye() {
		return shengchangqiye;
	}
	public void setShengchangqiye(String shengchangqiye) {
		this.shengchangqiye = shengchangqiye;
	}
	public String getShoujianqiye() {
		return shoujianqiye;
	}
	public void setShoujianqiye(String shoujianqiye) {
		this.shoujianqiye = shoujianqiye;
	}
	public String getShipingname() {
		return shipingname;
	}
	public void setShipingname(String shipingname) {
		this.shipingname = shipingname;
	}
	public String getChangpingshanbiao() {
		return changpingshanbiao;
	}
	public void setChangpingshanbiao(String changpingshanbiao) {
		this.changpingshanbiao = changpingshanbiao;
	}
	public String getJiancerenyuan() {
		return jiancerenyuan;
	}
	public void setJiancerenyuan(String jiancerenyuan) {
		this.jiancerenyuan = jiancerenyuan;
	}
	public String getPici() {
		return pici;
	}
	public void setPici(String pici) {
		this.pici = pici;
	}
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	
	
}
