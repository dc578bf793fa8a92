/*
 * A serializable, mutable holder for fourteen text values that are set and read through paired
 * accessors. It runs no logic, and every field stays null until its setter is called. Because the
 * class implements Serializable with a fixed version id, instances can be written out and read
 * back as long as the field layout stays compatible.
 */
package com.elmefen.hexagonblue.bean;

import java.io.Serializable;

public class ShezhiBean implements Serializable{
	/**
	 * Pinned at 1L, so the stream version stays the same across recompiles. Changing it makes
	 * instances serialized earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All fields are Strings, and String is serializable, so the default Java serialization covers
	 * the whole object without custom writeObject or readObject methods.
	 */
	private String yiqixuliehao;
	private String shiwuzhonglei;
	private String yangpinmingcheng;
	private String chouyangshijian;
	private String xishibeishu;
	private String guige;
	private String jiancedanwei;
	private String shengchanqiye;
	private String shoujiandanwei;
	private String shipinmingcheng;
	private String chanpinshangbiao;
	private String jiancerenyuan;
	private String pici;
	private String beizhu;
	
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
	/**
	 * This reader has no get prefix, so tools that discover properties by JavaBeans naming rules
	 * will not pair it with setyiqixuliehao, and code must call it by this exact name.
	 */
	public String yiqixuliehao() {
		return yiqixuliehao;
	}
	/**
	 * The lowercase letter after set differs from the other setters here, so any reflective or
	 * name-based mapping must use this exact spelling.
	 */
	public void setyiqixuliehao(String yiqixuliehao) {
		this.yiqixuliehao = yiqixuliehao;
	}
	public String getShiwuzhonglei() {
		return shiwuzhonglei;
	}
	public void setShiwuzhonglei(String shiwuzhonglei) {
		this.shiwuzhonglei = shiwuzhonglei;
	}
	public String getChouyangshijian() {
		return chouyangshijian;
	}
	public void setChouyangshijian(String chouyangshijian) {
		this.chouyangshijian = chouyangshijian;
	}
	public String getXishibeishu() {
		return xishibeishu;
	}
	public void setXishibeishu(String xishibeishu) {
		this.xishibeishu = xishibeishu;
	}
	public String getYangpinmingcheng() {
		return yangpinmingcheng;
	}
	public void setYangpinmingcheng(String yangpinmingcheng) {
		this.yangpinmingcheng = yangpinmingcheng;
	}
	public String getJiancedanwei() {
		return jiancedanwei;
	}
	public void setJiancedanwei(String jiancedanwei) {
		this.jiancedanwei = jiancedanwei;
	}
	public String getShengchanqiye() {
		return shengchanqiye;
	}
	public void setShengchanqiye(String shengchanqiye) {
		this.shengchanqiye = shengchanqiye;
	}
	public String getShoujiandanwei() {
		return shoujiandanwei;
	}
	public void setShoujiandanwei(String shoujiandanwei) {
		this.shoujiandanwei = shoujiandanwei;
	}
	public String getShipinmingcheng() {
		return shipinmingcheng;
	}
	public void setShipinmingcheng(String shipinmingcheng) {
		this.shipinmingcheng = shipinmingcheng;
	}
	public String getChanpinshangbiao() {
		return chanpinshangbiao;
	}
	public void setChanpinshangbiao(String chanpinshangbiao) {
		this.chanpinshangbiao = chanpinshangbiao;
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
