/*
 * Builds every SQL statement the sqlite package runs as a plain string, with values spliced in as
 * quoted literals rather than bound parameters. The create methods define the three tables. The
 * insert methods list values by position in the same column order, starting with null so
 * autoincrement assigns _Id, so adding or moving a column means changing both. Text values go
 * through getString, which doubles single quotes and writes null as an empty literal. Integer ids
 * and switch values are concatenated unquoted.
 */
package com.elmefen.hexagonblue.sqlite;

import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;

import java.sql.Timestamp;

public class SqlFactory {

	/**
	 * 建立历史表
	 * @return
	 */
	public static String createHistoryTable(){
		
		// Measurement columns come first, then settings columns, then insertDate.
		// unique(insertDate) is what lets the replace in inserHistory overwrite a row that has the
		// same timestamp.
		String sql = "create table if not exists "+SqliteUtil.TABLE_HISTORY+"(_Id integer primary key autoincrement,"+
				"kaLei Text,"+
				"project Text,"+
				"stand Text,"+
				"limitText Text,"+
				"unit Text,"+
				"result Text,"+
				"hegeStr Text,"+
				"foodKind Text,"+
				"sampleTime Text,"+
				"xishi Text,"+
				"sampleName Text,"+
				"jiance Text,"+
				"shengchan Text,"+
				"shoujian Text,"+
				"name Text,"+
				"logoName Text,"+
				"pici Text,"+
				"guige Text,"+
				"jianceren Text,"+
				"insertDate datetime,"+
				 
				"unique(insertDate)"
				+" )";
				
				return sql;
	}
	
	/**
	 * 建立金标表
	 * @return
	 */
	public static String createJinBiaoTable(){
		// Six text columns follow _Id, and insertJinbiao must supply its values in exactly this
		// order.
		String sql = "create table if not exists "+SqliteUtil.TABLE_JINBIAO+"(_Id integer primary key autoincrement,"+
				"xiangmu Text,"+
				"menxian Text,"+
				"danwei Text,"+
				"hege Text,"+
				"tianjiashijian Text,"+
				"shuoming Text, "+
				"unique(_Id)"
				+" )";
		
		return sql;
	}
	
	/**
	 * 建立深绿方案表
	 * @return
	 */
	public static String createShenlvTable(){
		// switch1 to switch6 are declared integer, and each is followed by its gray and content
		// text columns. insertShenlv lists its values in exactly this column order.
		String sql = "create table if not exists "+SqliteUtil.TABLE_SHENLV+"(_Id integer primary key autoincrement,"+
				"xiangmu Text,"+
				"K Text,"+
				"B Text,"+
				"R Text,"+
				"danwei Text,"+
				"shuoming Text,"+
				"A_ Text,"+
				"B_ Text,"+
				"C_ Text,"+
				"D_ Text,"+
				"E_ Text,"+
				"mode Text,"+
				"xianliang Text,"+
				"biaozhun Text,"+
				"hege Text,"+
				"tianjiashijian Text,"+
				"switch1 integer,"+
				"gray1 Text,"+
				"content1 Text,"+
				"switch2 integer,"+
				"gray2 Text,"+
				"content2 Text,"+
				"switch3 integer,"+
				"gray3 Text,"+
				"content3 Text,"+
				"switch4 integer,"+
				"gray4 Text,"+
				"content4 Text,"+
				"switch5 integer,"+
				"gray5 Text,"+
				"content5 Text,"+
				"switch6 integer,"+
				"gray6 Text,"+
				"content6 Text,"+
				"unique(_Id)"
				+" )";
		
		return sql;
	}
	
	
	
	/**
	 * 插入历史记录
	 * @param celiang
	 * @param shezhi
	 * @return
	 */
	public static String inserHistory(CeliangBean celiang,ShezhiBean shezhi){
		
		// "replace into" removes any row whose insertDate equals the new one before inserting, so
		// the new row gets a fresh _Id. The time is written in Timestamp.toString form, year first
		// down to a fraction of a second, and celiang's insert date must be non-null.
		String sql = "replace into "
				+SqliteUtil.TABLE_HISTORY+" values(null,"+
				getString(celiang.getKaleibie())+","+
				getString(celiang.getJiancexiangmu())+","+
				getString(celiang.getYijubiaozhun())+","+
				getString(celiang.getBiaozhunxianliang())+","+
				getString(celiang.getDanwei())+","+
				getString(celiang.getJieguo())+","+
				getString(celiang.getHegeStr())+","+
				getString(shezhi.getShiwuzhonglei())+","+
				getString(shezhi.getChouyangshijian())+","+
				getString(shezhi.getXishibeishu())+","+
				getString(shezhi.getYangpinmingcheng())+","+
				getString(shezhi.getJiancedanwei())+","+
				getString(shezhi.getShengchanqiye())+","+
				getString(shezhi.getShoujiandanwei())+","+
				getString(shezhi.getShipinmingcheng())+","+
				getString(shezhi.getChanpinshangbiao())+","+
				getString(shezhi.getPici())+","+
				getString(shezhi.getGuige())+","+
				getString(shezhi.getJiancerenyuan())+","+
				"'"+new Timestamp(celiang.getInsertDate().getTime())+"'"+")";
		
		return sql;
	}
	
	/**
	 * 插入金标共用
	 * @param jin
	 * @return
	 */
	public static String insertJinbiao(JinbiaoBean jin){
		// The leading null lets SQLite assign _Id, and the six values follow createJinBiaoTable's
		// column order.
		String sql = "insert into "+SqliteUtil.TABLE_JINBIAO+" values(null,"+
					getString(jin.getXiangmu())+","+
					getString(jin.getMenxian())+","+
					getString(jin.getDanwei())+","+
					getString(jin.getHege())+","+
					getString(jin.getTianjiashijian())+","+
					getString(jin.getShuoming())+")";
		
		return sql;
	}
	
	/**
	 * 更新深绿方案
	 * @param bean
	 * @return
	 */
	public static String updateShenLv(CeliangBean bean){
		
		// Writes the bean's limit text into xianliang and its standard text into biaozhun, on the
		// shenlv row whose _Id equals the bean's id. The quotes are added here because escape only
		// doubles them.
		String sql = "update "+SqliteUtil.TABLE_SHENLV+" set xianliang = '"+escape(bean.getBiaozhunxianliang())+
				"',biaozhun = '"+escape(bean.getYijubiaozhun())+
				"' where _Id = " + bean.getId();
		
		return sql;
	}
	
	
	/**
	 * 插入深绿方案
	 * @param shen
	 * @return
	 */
	public static String insertShenlv(ShenlvBean shen){
		// The switch values are written without quotes because their columns are integer. Every
		// other value is a quoted text literal, in createShenlvTable's column order.
		String sql = "insert into "+SqliteUtil.TABLE_SHENLV+" values(null,"+
					getString(shen.getXiangmu())+","+
					getString(shen.getK())+","+
					getString(shen.getB())+","+
					getString(shen.getR())+","+
					getString(shen.getDanwei())+","+
					getString(shen.getShuoming())+","+
					getString(shen.getA_())+","+
					getString(shen.getB_())+","+
					getString(shen.getC_())+","+
					getString(shen.getD_())+","+
					getString(shen.getE_())+","+
					getString(shen.getMode())+","+
					getString(shen.getXianliang())+","+
					getString(shen.getBiaozhun())+","+
					getString(shen.getHege())+","+
					getString(shen.getTianjiashijian())+","+
					shen.getSwitch1()+","+
					getString(shen.getGray1())+","+
					getString(shen.getContent1())+","+
					shen.getSwitch2()+","+
					getString(shen.getGray2())+","+
					getString(shen.getContent2())+","+
					shen.getSwitch3()+","+
					getString(shen.getGray3())+","+
					getString(shen.getContent3())+","+
					shen.getSwitch4()+","+
					getString(shen.getGray4())+","+
					getString(shen.getContent4())+","+
					shen.getSwitch5()+","+
					getString(shen.getGray5())+","+
					getString(shen.getContent5())+","+
					shen.getSwitch6()+","+
					getString(shen.getGray6())+","+
					getString(shen.getContent6())+")";
		
		return sql;
	}
	
	
	/**
	 * 查询所有历史记录
	 * @return
	 */
	public static String selectHistory(){
		// The timestamp text from inserHistory starts with the year and uses fixed-width date and
		// time fields, so ordering by this text follows time order.
		String sql = "select * from "+SqliteUtil.TABLE_HISTORY + " order by insertDate asc";
		return sql;
	}
	
	/**
	 * 查询历史记录
	 * @param kaleibie
	 * @param jiance
	 * @param zhonglei
	 * @param date
	 * @return
	 */
	public static String selectHistory(String kaleibie,String jiance,String zhonglei,String date){
		// Each non-empty argument adds one equality test, joined with "and". For example, kaleibie
		// "A" with the others "" gives " where kaLei = 'A'". A null argument is not skipped; it
		// filters on the empty string, because getString turns null into ''. Rows come in insert
		// time order.
		String tiaojian = "";
		
		if(!"".equals(kaleibie)){
			tiaojian = " where kaLei = " + getString(kaleibie);
		}
		
		if(!"".equals(jiance)){
			if(tiaojian.startsWith(" where")){
				tiaojian += " and project = " + getString(jiance);
			}else{
				tiaojian = " where project = " + getString(jiance);
			}
		}
		
		if(!"".equals(zhonglei)){
			if(tiaojian.startsWith(" where")){
				tiaojian += " and foodKind = " + getString(zhonglei);
			}else{
				tiaojian = " where foodKind = " + getString(zhonglei);
			}
		}
		
		if(!"".equals(date)){
			if(tiaojian.startsWith(" where")){
				tiaojian += " and sampleTime = " + getString(date);
			}else{
				tiaojian = " where sampleTime = " + getString(date);
			}
		}
		
		String sql = "select * from "+SqliteUtil.TABLE_HISTORY + tiaojian + " order by insertDate asc";
		
		return sql;
	}
	
	
	/**
	 * 查询金标
	 * @return
	 */
	public static String selectJinbiao(){
		// There is no order by here, so row order is whatever SQLite returns.
		String sql = "select * from "+SqliteUtil.TABLE_JINBIAO;
		return sql;
	}
	
	
	/**
	 * 查询深绿方案
	 * @return
	 */
	public static String selectShenlv(){
		String sql = "select * from "+SqliteUtil.TABLE_SHENLV;
		return sql;
	}
	
	
	
	
	/**
	 * 删除历史表中指定数据
	 * @param _id
	 * @return
	 */
	public static String deleteHistory(int _id){
		// _id is an int, so it is concatenated without quotes.
		String sql = "delete from "+SqliteUtil.TABLE_HISTORY + " where _Id = "+ _id;
		return sql;
	}
	
	/**
	 * 删除深绿选中数据
	 * @param _id
	 * @return
	 */
	public static String deleteshenlvprogram(int _id){
		String sql = "delete from "+SqliteUtil.TABLE_SHENLV+" where _Id = " + _id;
		return sql;
	}
	
	/**
	 * 删除金标选中数据
	 * @param _id
	 * @return
	 */
	public static String deletejinbiaoprogram(int _id){
		String sql = "delete from "+SqliteUtil.TABLE_JINBIAO+" where _Id = " + _id;
		return sql;
	}
	
	
	public static String deleteallshenlvprogram(){
		// With no where clause every row is deleted. ShareProvider runs this before re-inserting a
		// full list.
		String sql = "delete from "+SqliteUtil.TABLE_SHENLV;
		return sql;
	}
	
	public static String deletealljinbiaoprogram(){
		String sql = "delete from "+SqliteUtil.TABLE_JINBIAO;
		return sql;
	}
	
	
	/**
	 * Turns a Java string into a SQL text literal. For example, a'b becomes 'a''b', and null
	 * becomes '', so a missing field is stored as empty text rather than SQL NULL.
	 */
	private static String getString(String str){
		
		if(str == null){
			return "''";
		}
		
		return "'"+escape(str)+"'";
		
	}
	
	// 转义单引号，防止值破坏SQL语句
	private static String escape(String str){
		// getString tests for null before calling, so only updateShenLv can reach this branch.
		if(str == null){
			return null;
		}
		
		return str.replace("'", "''");
	}
	
}
