/*
 * Supplies fixed sample data as category names, two lists of item codes and lists of prefilled
 * beans. Every method builds a new array or list on each call, so a caller can change what it gets
 * without affecting later calls. The codes from getOneLv reappear as item codes in getShenlvDatas,
 * and those from getTwoLv reappear in getJinbiaoDatas. Each of those two lists takes one of the
 * two names from getKaLeiBie as its category. getJinDatas and getShenDatas are the sample rows
 * that WelcomActivity's insert tasks write.
 */
package com.elmefen.hexagonblue.activity;

import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;

import java.util.ArrayList;
import java.util.List;

public class TestData {

	/**
	 * 获取卡类别名称
	 */
	public static String[] getKaLeiBie(){
		// Index 0 is the exact category string used by getShenlvDatas; index 1 is the one used by
		// getJinbiaoDatas.
		String[] leibies={"渗滤化学显色卡","金标色卡"};
		return leibies;
	}

	/**
	 * 获取一级项目
	 */
	public static String[] getOneLv(){
		// These are the same three codes, in the same order, as the jiancexiangmu values in
		// getShenlvDatas.
		String[] items={"PB111111","PB22222","PB33333"};
		return items;
	}

	/**
	 * 获取二级级项目
	 */
	public static String[] getTwoLv(){
		// These are the same three codes, in the same order, as the jiancexiangmu values in
		// getJinbiaoDatas.
		String[] items={"JB111111","JB22222","JB33333"};
		return items;
	}

	/**
	 * Builds one CeliangBean per code from getOneLv, each with a standard name, a limit and a
	 * unit; the limit is stored as a string, so any numeric use must parse it.
	 */
	public static List<CeliangBean> getShenlvDatas(){
		List<CeliangBean> beans=new ArrayList<CeliangBean>();

		CeliangBean bean=new CeliangBean();
		bean.setKaleibie("渗滤化学显色卡");
		bean.setJiancexiangmu("PB111111");
		bean.setYijubiaozhun("GB2211");
		bean.setBiaozhunxianliang("90");
		bean.setDanwei("mg/l");
		beans.add(bean);

		CeliangBean bean1=new CeliangBean();
		bean1.setKaleibie("渗滤化学显色卡");
		bean1.setJiancexiangmu("PB22222");
		bean1.setYijubiaozhun("GB2222");
		bean1.setBiaozhunxianliang("80");
		bean1.setDanwei("mg/l");
		beans.add(bean1);

		CeliangBean bean2=new CeliangBean();
		bean2.setKaleibie("渗滤化学显色卡");
		bean2.setJiancexiangmu("PB33333");
		bean2.setYijubiaozhun("GB2233");
		bean2.setBiaozhunxianliang("100");
		bean2.setDanwei("mg/l");
		beans.add(bean2);

		return beans;
	}

	/**
	 * Only category and item code are set here; standard, limit and unit keep whatever a fresh
	 * CeliangBean holds.
	 */
	public static List<CeliangBean> getJinbiaoDatas(){
		List<CeliangBean> beans=new ArrayList<CeliangBean>();

		CeliangBean bean=new CeliangBean();
		bean.setKaleibie("金标色卡");
		bean.setJiancexiangmu("JB111111");
		beans.add(bean);

		CeliangBean bean1=new CeliangBean();
		bean1.setKaleibie("金标色卡");
		bean1.setJiancexiangmu("JB22222");
		beans.add(bean1);

		CeliangBean bean2=new CeliangBean();
		bean2.setKaleibie("金标色卡");
		bean2.setJiancexiangmu("JB33333");
		beans.add(bean2);

		return beans;
	}

	/**
	 * Builds four JinbiaoBean entries that share the same menxian string and hege value and leave
	 * shuoming and danwei empty; tianjiashijian is six dash-separated numbers, not a single
	 * formatted timestamp.
	 */
	public static List<JinbiaoBean> getJinDatas(){
		List<JinbiaoBean> datas=new ArrayList<JinbiaoBean>();

		JinbiaoBean bean=new JinbiaoBean();
		bean.setXiangmu("硝基呋喃代谢物AOZ");
		bean.setMenxian("900.000000");
		bean.setShuoming("");
		bean.setDanwei("");
		bean.setHege("阴性");
		bean.setTianjiashijian("2015-5-14-15-21-41");
		datas.add(bean);

		JinbiaoBean bean1=new JinbiaoBean();
		bean1.setXiangmu("硝基呋喃代谢物AMOZ");
		bean1.setMenxian("900.000000");
		bean1.setShuoming("");
		bean1.setDanwei("");
		bean1.setHege("阴性");
		bean1.setTianjiashijian("2015-5-14-15-20-41");
		datas.add(bean1);

		JinbiaoBean bean2=new JinbiaoBean();
		bean2.setXiangmu("硝基呋喃代谢物AHD");
		bean2.setMenxian("900.000000");
		bean2.setShuoming("");
		bean2.setDanwei("");
		bean2.setHege("阴性");
		bean2.setTianjiashijian("2015-5-14-15-18-41");
		datas.add(bean2);

		JinbiaoBean bean3=new JinbiaoBean();
		bean3.setXiangmu("硝基呋喃代谢物SEM");
		bean3.setMenxian("900.000000");
		bean3.setShuoming("");
		bean3.setDanwei("");
		bean3.setHege("阴性");
		bean3.setTianjiashijian("2015-5-14-15-21-20");
		datas.add(bean3);

		return datas;
	}

	/**
	 * Builds three ShenlvBean entries with every numeric value stored as a string. A_ to E_, mode,
	 * xianliang and hege are identical across all three, while K, B, R, unit and the six slots
	 * differ per item.
	 */
	public static List<ShenlvBean> getShenDatas(){
		List<ShenlvBean> datas=new ArrayList<ShenlvBean>();

		ShenlvBean bean=new ShenlvBean();
		bean.setXiangmu("食品中甲醛");
		bean.setK("-0.2699148");
		bean.setB("219.868");
		bean.setR("-0.9547567");
		bean.setDanwei("mg/kg");
		bean.setShuoming("");
		bean.setA_("0.001574085");
		bean.setB_("-2.597389");
		bean.setC_("1073.769");
		bean.setD_("0");
		bean.setE_("0");
		bean.setMode("折线图");
		bean.setXianliang("2");
		bean.setBiaozhun("GB");
		bean.setHege("合格");
		bean.setTianjiashijian("2015-5-14-15-21-41");
		// Slots 1 to 6 each pair a switch flag with a gray reading and a content value; here gray
		// falls from 826 to 654 as content rises from 0 to 50, and K is negative.
		bean.setSwitch1(1);
		bean.setGray1("826");
		bean.setContent1("0");
		bean.setSwitch2(1);
		bean.setGray2("800");
		bean.setContent2("5");
		bean.setSwitch3(1);
		bean.setGray3("771");
		bean.setContent3("10");
		bean.setSwitch4(1);
		bean.setGray4("707");
		bean.setContent4("20");
		bean.setSwitch5(1);
		bean.setGray5("654");
		bean.setContent5("50");
		// Slot 6 has switch 0, yet its gray and content fields are still filled; the second entry
		// repeats the same 840 and 10.
		bean.setSwitch6(0);
		bean.setGray6("840");
		bean.setContent6("10");
		datas.add(bean);

		ShenlvBean bean1=new ShenlvBean();
		bean1.setXiangmu("有机磷农药");
		bean1.setK("0.03677043");
		bean1.setB("-16.02335");
		bean1.setR("0.937922");
		bean1.setDanwei("mg/kg");
		bean1.setShuoming("");
		bean1.setA_("0.001574085");
		bean1.setB_("-2.597389");
		bean1.setC_("1073.769");
		bean1.setD_("0");
		bean1.setE_("0");
		bean1.setMode("折线图");
		bean1.setXianliang("2");
		bean1.setBiaozhun("GB");
		bean1.setHege("合格");
		bean1.setTianjiashijian("2015-6-14-15-21-41");
		bean1.setSwitch1(1);
		// In this entry gray rises with content, from 420 at 0 to 550 at 5, and K is positive.
		bean1.setGray1("420");
		bean1.setContent1("0");
		bean1.setSwitch2(1);
		bean1.setGray2("450");
		bean1.setContent2("0.5");
		bean1.setSwitch3(1);
		bean1.setGray3("480");
		bean1.setContent3("1");
		bean1.setSwitch4(1);
		bean1.setGray4("510");
		bean1.setContent4("2");
		bean1.setSwitch5(1);
		bean1.setGray5("550");
		bean1.setContent5("5");
		bean1.setSwitch6(0);
		bean1.setGray6("840");
		bean1.setContent6("10");
		datas.add(bean1);

		ShenlvBean bean2=new ShenlvBean();
		bean2.setXiangmu("海水盐度");
		bean2.setK("0.1011624");
		bean2.setB("-22.21944");
		bean2.setR("0.9882371");
		bean2.setDanwei("‰");
		bean2.setShuoming("");
		bean2.setA_("0.001574085");
		bean2.setB_("-2.597389");
		bean2.setC_("1073.769");
		bean2.setD_("0");
		bean2.setE_("0");
		bean2.setMode("折线图");
		bean2.setXianliang("2");
		bean2.setBiaozhun("stander");
		bean2.setHege("合格");
		bean2.setTianjiashijian("2015-5-14-16-21-41");
		bean2.setSwitch1(1);
		bean2.setGray1("208");
		bean2.setContent1("0");
		bean2.setSwitch2(1);
		bean2.setGray2("237");
		bean2.setContent2("2");
		bean2.setSwitch3(1);
		bean2.setGray3("254");
		bean2.setContent3("5");
		bean2.setSwitch4(1);
		bean2.setGray4("363");
		bean2.setContent4("10");
		bean2.setSwitch5(1);
		bean2.setGray5("418");
		bean2.setContent5("20");
		// Only this entry turns slot 6 on, giving six points from content 0 to 40.
		bean2.setSwitch6(1);
		bean2.setGray6("599");
		bean2.setContent6("40");
		datas.add(bean2);

		return datas;
	}
}
