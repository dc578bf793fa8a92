/*
 * A mutable holder for one record of text values plus an int id, filled and read only through its
 * paired getters and setters. It has no constructor of its own, does no validation and does no
 * conversion, so each value stays exactly as the last setter left it. Until a setter runs, each
 * String field is null and each int field is 0. The settings come as six numbered groups of the
 * same shape, a switch int plus two Strings, and toString reports only one field.
 */
package com.elmefen.hexagonblue.bean;

public class ShenlvBean {

	/**
	 * Starts at 0 because nothing here assigns it before setId is called, so callers cannot tell
	 * an unset id from a real 0.
	 */
	private int id;
	/**
	 * K, R and B keep their single-letter names in their accessors (getK, setK and so on), so a
	 * rename has to touch both the field and its pair of methods.
	 */
	private String K;
	private String R;
	private String B;
	private String xiangmu;
	/**
	 * The five underscore-suffixed fields each have their own getter and setter, with no array or
	 * index, so code that loops over them must name each accessor in turn.
	 */
	private String A_;
	private String B_;
	private String C_;
	private String D_;
	private String E_;
	private String mode;
	private String xianliang;
	private String biaozhun;
	private String hege;
	
	/**
	 * These three Strings are read and written only through their own accessors and play no part
	 * in toString.
	 */
	private String tianjiashijian;
	private String danwei;
	private String shuoming;
	
	/**
	 * Group 1 of six with the same layout (switchN, grayN, contentN). The switch is an int that
	 * reads 0 until setSwitch1 is called, and the class never ties it to the two Strings beside
	 * it, so callers keep the three in step themselves.
	 */
	private int switch1;
	private String gray1;
	private String content1;
	
	private int switch2;
	private String gray2;
	private String content2;
	
	private int switch3;
	private String gray3;
	private String content3;
	
	private int switch4;
	private String gray4;
	private String content4;
	
	private int switch5;
	private String gray5;
	private String content5;
	
	
	/**
	 * Adding a seventh group means adding three fields and six accessors by hand, because no
	 * collection holds the groups.
	 */
	private int switch6;
	private String gray6;
	private String content6;
	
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
	public String getK() {
		return K;
	}
	public void setK(String k) {
		// The lowercase parameter k is assigned to the uppercase field K, so no this qualifier is
		// needed. The setB and setR setters follow the same pattern.
		K = k;
	}
	public String getB() {
		return B;
	}
	public void setB(String b) {
		B = b;
	}
	
	public String getR() {
		return R;
	}
	public void setR(String r) {
		R = r;
	}
	
	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
	public String getShuoming() {
		return shuoming;
	}
	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}
	public String getA_() {
		return A_;
	}
	public void setA_(String a_) {
		A_ = a_;
	}
	public String getB_() {
		return B_;
	}
	public void setB_(String b_) {
		B_ = b_;
	}
	public String getC_() {
		return C_;
	}
	public void setC_(String c_) {
		C_ = c_;
	}
	public String getD_() {
		return D_;
	}
	public void setD_(String d_) {
		D_ = d_;
	}
	public String getE_() {
		return E_;
	}
	public void setE_(String e_) {
		E_ = e_;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getXianliang() {
		return xianliang;
	}
	public void setXianliang(String xianliang) {
		this.xianliang = xianliang;
	}
	 
	public String getBiaozhun() {
		return biaozhun;
	}
	public void setBiaozhun(String biaozhun) {
		this.biaozhun = biaozhun;
	}
	public String getHege() {
		return hege;
	}
	public void setHege(String hege) {
		this.hege = hege;
	}
	public int getSwitch1() {
		return switch1;
	}
	public void setSwitch1(int switch1) {
		this.switch1 = switch1;
	}
	public String getGray1() {
		return gray1;
	}
	public void setGray1(String gray1) {
		this.gray1 = gray1;
	}
	public String getContent1() {
		return content1;
	}
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	public int getSwitch2() {
		return switch2;
	}
	public void setSwitch2(int switch2) {
		this.switch2 = switch2;
	}
	public String getGray2() {
		return gray2;
	}
	public void setGray2(String gray2) {
		this.gray2 = gray2;
	}
	public String getContent2() {
		return content2;
	}
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	public int getSwitch3() {
		return switch3;
	}
	public void setSwitch3(int switch3) {
		this.switch3 = switch3;
	}
	public String getGray3() {
		return gray3;
	}
	public void setGray3(String gray3) {
		this.gray3 = gray3;
	}
	public String getContent3() {
		return content3;
	}
	public void setContent3(String content3) {
		this.content3 = content3;
	}
	public int getSwitch4() {
		return switch4;
	}
	public void setSwitch4(int switch4) {
		this.switch4 = switch4;
	}
	public String getGray4() {
		return gray4;
	}
	public void setGray4(String gray4) {
		this.gray4 = gray4;
	}
	public String getContent4() {
		return content4;
	}
	public void setContent4(String content4) {
		this.content4 = content4;
	}
	public int getSwitch5() {
		return switch5;
	}
	public void setSwitch5(int switch5) {
		this.switch5 = switch5;
	}
	public String getGray5() {
		return gray5;
	}
	public void setGray5(String gray5) {
		this.gray5 = gray5;
	}
	public String getContent5() {
		return content5;
	}
	public void setContent5(String content5) {
		this.content5 = content5;
	}
	
	public int getSwitch6() {
		return switch6;
	}
	public void setSwitch6(int switch6) {
		this.switch6 = switch6;
	}
	public String getGray6() {
		return gray6;
	}
	public void setGray6(String gray6) {
		this.gray6 = gray6;
	}
	public String getContent6() {
		return content6;
	}
	public void setContent6(String content6) {
		this.content6 = content6;
	}
	/**
	 * equals and hashCode are inherited from Object, so two beans holding identical values still
	 * compare unequal and hash apart.
	 */
	@Override
	public String toString() {
		// Joins a fixed prefix to xiangmu through the getter. When xiangmu is null, string
		// concatenation writes the literal text null after the prefix, and beans that differ only
		// in other fields print the same.
		return "bean中的项目===" + getXiangmu();
	}

}
