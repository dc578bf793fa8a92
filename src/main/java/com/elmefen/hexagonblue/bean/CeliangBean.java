/*
 * Holds one result record as text fields plus an int id and a timestamp. Each String starts as an
 * empty string and id as 0, so getters return non-null values unless a setter has passed null.
 */
package com.elmefen.hexagonblue.bean;

import java.util.Date;

public class CeliangBean {
	private int id=0;
	private String kaleibie="";
	private String jiancexiangmu="";
	private String yijubiaozhun="";
	private String biaozhunxianliang="";
	private String danwei="";
	private String jieguo="";
	private String hegeStr="";
	private String yiqixuliehao="";
	/**
	 * Set to the construction time; the getter returns this same Date object, so mutating it
	 * changes the stored time.
	 */
	private Date insertDate=new Date();
	public String getKaleibie() {
		return kaleibie;
	}
	public void setKaleibie(String kaleibie) {
		this.kaleibie = kaleibie;
	}
	public String getJiancexiangmu() {
		return jiancexiangmu;
	}
	public void setJiancexiangmu(String jiancexiangmu) {
		this.jiancexiangmu = jiancexiangmu;
	}
	public String getYijubiaozhun() {
		return yijubiaozhun;
	}
	public void setYijubiaozhun(String yijubiaozhun) {
		this.yijubiaozhun = yijubiaozhun;
	}
	public String getBiaozhunxianliang() {
		return biaozhunxianliang;
	}
	public void setBiaozhunxianliang(String biaozhunxianliang) {
		this.biaozhunxianliang = biaozhunxianliang;
	}
	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
	public String getJieguo() {
		return jieguo;
	}
	public void setJieguo(String jieguo) {
		this.jieguo = jieguo;
	}
	public String getHegeStr() {
		return hegeStr;
	}
	public void setHegeStr(String hegeStr) {
		this.hegeStr = hegeStr;
	}
	/**
	 * The lowercase y after get still yields the property yiqixuliehao under JavaBeans naming,
	 * since decapitalising leaves an already lower first letter as it is.
	 */
	public String getyiqixuliehao() {
		return yiqixuliehao;
	}
	public void setyiqixuliehao(String yiqixuliehao) {
		this.yiqixuliehao = yiqixuliehao;
	}
	public Date getInsertDate() {
		return insertDate;
	}
	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
