/*
 * Stores one record of six String fields and an int id. The id starts at 0 and every String at
 * null, so a reader cannot tell an unset id from a stored 0.
 */
package com.elmefen.hexagonblue.bean;

public class JinbiaoBean {

	/**
	 * Kept as an int, so setId accepts any value, negative included, and nothing here enforces
	 * uniqueness.
	 */
	private int id;
	private String tianjiashijian;
	private String xiangmu;
	private String menxian;
	private String danwei;
	private String hege;
	private String shuoming;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTianjiashijian() {
		return tianjiashijian;
	}
	public void setTianjiashijian(String tianjiashijian) {
		this.tianjiashijian = tianjiashijian;
	}
	public String getXiangmu() {
		return xiangmu;
	}
	public void setXiangmu(String xiangmu) {
		this.xiangmu = xiangmu;
	}
	public String getMenxian() {
		return menxian;
	}
	public void setMenxian(String menxian) {
		this.menxian = menxian;
	}
	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
	public String getHege() {
		return hege;
	}
	public void setHege(String hege) {
		this.hege = hege;
	}
	public String getShuoming() {
		return shuoming;
	}
	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}
	
}
