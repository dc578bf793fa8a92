/*
 * Stores measurement history, "jinbiao" rows and "shenlv" rows in a local SQLite database, and
 * reads them back as beans. Each public method asks SqlFactory for a SQL string, fetches the
 * database from the provider, and runs the string with execSQL or rawQuery. Write methods catch
 * any exception, print it and return false rather than rethrowing. Read methods never return null;
 * they return whatever rows were mapped before an error. Row-to-bean mapping goes by column name
 * through getInt and getString, and the names must match those in SqlFactory's create statements.
 */
package com.elmefen.hexagonblue.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.HistoryBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareProvider {

	/**
	 * Set once in the constructor. Every method fetches its database from it per call instead of
	 * keeping a database in a field.
	 */
	private DatabaseProvider provider = null;
	
	public ShareProvider(Context context){
		// The helper gets SqliteUtil's database name and version and a null cursor factory, and is
		// then handed to DatabaseProvider.getInstance.
		provider = DatabaseProvider.getInstance(new ShareHelper(context,SqliteUtil.DB_NAME,null,SqliteUtil.DB_VERSION));
	}
	
	
	/**
	 * Reads an int column by name. A name the cursor lacks yields -1 rather than an exception, so
	 * -1 can mean a missing _Id or switch column.
	 */
	private int getInt(Cursor cursor,String columnName){
		int result = -1;
		int index = cursor.getColumnIndex(columnName);
		if(index != -1){
			result = cursor.getInt(index);
		}
		return result;
	}
	
	/**
	 * Reads a text column by name and falls back to "" when the cursor has no such column. A
	 * stored SQL NULL still comes back as null from Android's cursor, not as "".
	 */
	private String getString(Cursor cursor,String columnName){
		String result = "";
		int index = cursor.getColumnIndex(columnName);
		if(index != -1){
			result = cursor.getString(index);
		}
		return result;
	}
	
	
	/**
	 * 插入数据到历史表中
	 * @param celiang
	 * @param shezhi
	 * @return
	 */
	public boolean insertHistory(CeliangBean celiang,ShezhiBean shezhi){
		boolean sucess = false;
		// SqlFactory reads celiang's insert date here, so a null date throws at this point,
		// outside the try, instead of returning false. The statement is a replace, so a record
		// with the same insert time as an existing row overwrites that row.
		String sql = SqlFactory.inserHistory(celiang, shezhi);
		
		SQLiteDatabase database = provider.getReadableDB();
		
		try{
			database.execSQL(sql);
			
			sucess = true;
		}catch(Exception e){
			e.printStackTrace();
			sucess = false;
		}
		
		return sucess;
	}
	
	/**
	 * 向金标共用插入数据
	 * @param beans
	 * @return
	 */
	public boolean insertJinbiao(List<JinbiaoBean> beans){
		boolean success = true;
		
		// A null or empty list leaves the table untouched and returns true.
		if(beans != null && beans.size() > 0){
			
			// Every existing row is deleted first, so the list becomes the table's whole content.
			// If the delete fails, the failure is recorded but the inserts still run on top of
			// whatever rows remain.
			String sqldel = SqlFactory.deletealljinbiaoprogram();
			SQLiteDatabase databasedel = provider.getReadableDB();
			try{
				databasedel.execSQL(sqldel);
				
			}catch(Exception e){
				e.printStackTrace();
				success = false;
			}
			
			
			SQLiteDatabase database = null;
			
			// Each bean is inserted by its own statement, with no transaction around them. A
			// failing row sets success to false and the loop carries on. The result is false if
			// any single statement failed, while all the others stay applied.
			for(int i = 0;i < beans.size();i ++){
				
				JinbiaoBean bean = beans.get(i);
				String sql = SqlFactory.insertJinbiao(bean);
			
				database = provider.getReadableDB();
				try{
					database.execSQL(sql);
					
				}catch(Exception e){
					e.printStackTrace();
					success = false;
				}
			}
			
		}
		
		return success;
	}
	
	/**
	 * 更新深绿方案
	 * @param bean
	 * @return
	 */
	public boolean updateShenLv(CeliangBean bean){
		// The bean's id picks the shenlv row to change. An id that matches no row still returns
		// true, since an update touching zero rows raises no error.
		boolean success = true;
		
		String sql = SqlFactory.updateShenLv(bean);
		SQLiteDatabase database = provider.getReadableDB();
		
		try{
			database.execSQL(sql);
			
		}catch(Exception e){
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	/**
	 * 向深绿方案插入数据
	 * @param beans
	 * @return
	 */
	public boolean insertShenlv(List<ShenlvBean> beans){
		
		boolean success = true;
		
		
		
		// Follows the same clear-then-insert sequence as insertJinbiao. Null or empty input
		// changes nothing and returns true. One failed statement makes the result false without
		// stopping the rest.
		if(beans != null && beans.size() > 0){
			
			String sqldel = SqlFactory.deleteallshenlvprogram();
			SQLiteDatabase databasedel = provider.getReadableDB();
			try{
				databasedel.execSQL(sqldel);
				
			}catch(Exception e){
				e.printStackTrace();
				
				success = false;
			}
			
			SQLiteDatabase database = null;
			
			
			for(int i = 0;i < beans.size();i ++){
				
				ShenlvBean bean = beans.get(i);
				String sql = SqlFactory.insertShenlv(bean);
				
				database = provider.getReadableDB();
				
				try{
					database.execSQL(sql);
					
				}catch(Exception e){
					e.printStackTrace();
					success = false;
				}
				
				
				
			}
		}
		
		
		return success;
	}
	
	
	/**
	 * 查询所有的历史数据
	 * @return
	 */
	public List<HistoryBean> selectAllHistory(){
		// Rows come back with the oldest insert time first. On an empty table moveToFirst returns
		// false and the empty list is returned.
		List<HistoryBean> beans = new ArrayList<HistoryBean>();
		
		String sql = SqlFactory.selectHistory();
		SQLiteDatabase database = provider.getReadableDB();
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do {
					
					HistoryBean bean = changeDateToHistory(cursor);
					
					beans.add(bean);
					
				} while (cursor.moveToNext());
			}
			
		}catch(Exception e){
			// A query or mapping error is printed, and the rows mapped so far are returned.
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor on both the normal and the error path.
			if(cursor != null){
				cursor.close();
			}
		}
		
		return beans;
	}
	
	
	/**
	 * 查询历史数据
	 * @param kaleibie
	 * @param jiance
	 * @param zhonglei
	 * @param date
	 * @return
	 */
	public List<HistoryBean> selectHistory(String kaleibie,String jiance,String zhonglei,String date){
		List<HistoryBean> beans = new ArrayList<HistoryBean>();
		
		// An empty string turns a filter off. SqlFactory.selectHistory builds the where clause
		// from the four arguments.
		String sql = SqlFactory.selectHistory(kaleibie, jiance, zhonglei, date);
		
		SQLiteDatabase database = provider.getReadableDB();
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do {
					
					HistoryBean info = changeDateToHistory(cursor);
					
					beans.add(info);
					
				} while (cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return beans;
	}
	
	/**
	 * 查询所有金标共用数据
	 * @return
	 */
	public List<JinbiaoBean> selectJinbiao(){
		List<JinbiaoBean> beans = new ArrayList<JinbiaoBean>();
		
		// The query has no order by, so rows come in whatever order SQLite returns them.
		String sql = SqlFactory.selectJinbiao();
		SQLiteDatabase database = provider.getReadableDB();
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				do{
					JinbiaoBean bean = changeToJinbiao(cursor);
					
					beans.add(bean);
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
			if(cursor != null){
				cursor.close();
			}
		}
		
		return beans;
	}
	
	/**
	 * 查询深绿方案所有数据
	 * @return
	 */
	public List<ShenlvBean> selectShenlv(){
		List<ShenlvBean> beans = new ArrayList<ShenlvBean>();
		
		// Like selectJinbiao, this is unordered. The switch columns map through getInt and
		// everything else through getString.
		String sql = SqlFactory.selectShenlv();
		SQLiteDatabase database = provider.getReadableDB();
		
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, null);
			
			if(cursor.moveToFirst()){
				do{
					ShenlvBean bean = changeToShenlv(cursor);
					
					beans.add(bean);
				}while(cursor.moveToNext());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
			if(cursor != null){
				cursor.close();
			}
		}
		
		return beans;
	}
	
	
	/**
	 * 删除历史记录所选数据
	 * @param datas
	 * @return
	 */
	public boolean deleteHistory(List<HistoryBean> datas){
		boolean success = true;
		
		// Null or empty input deletes nothing and returns true.
		if(datas != null && datas.size() > 0){
			for(int i = 0;i < datas.size();i ++){
				HistoryBean bean = datas.get(i);
				
				// Only the nested CeliangBean's id is used, so each HistoryBean must carry a
				// celiang whose id was read back from the table. A null celiang throws here,
				// outside the try, and ends the loop.
				String sql = SqlFactory.deleteHistory(bean.getCeliang().getId());
				Log.e("main", "删除选中的id=="+bean.getCeliang().getId());
				SQLiteDatabase database = provider.getReadableDB();
				try{
					database.execSQL(sql);
					
				}catch(Exception e1){
					e1.printStackTrace();
					success = false;
				}
				
				
			}
		}
		
		return success;
	}
	
	/**
	 * 删除深绿所选数据
	 * @param datas
	 * @return
	 */
	public boolean deleteShenLvProgram(List<ShenlvBean> datas){
		boolean success = true;
		
		if(datas != null && datas.size() > 0){
			for(int i = 0;i < datas.size();i ++){
				ShenlvBean bean = datas.get(i);
				
				// Deletion is by _Id alone. An id matching no row deletes nothing and still counts
				// as success.
				String sql = SqlFactory.deleteshenlvprogram(bean.getId());
				SQLiteDatabase database = provider.getReadableDB();
				
				try{
					database.execSQL(sql);
					
				}catch(Exception e){
					e.printStackTrace();
					success = false;
				}
			}
		}
		
		return success;
	}
	
	
	/**
	 * 删除选中金标数据
	 * @param datas
	 * @return
	 */
	public boolean deleteJinBiaoProgram(List<JinbiaoBean> datas){
		boolean success = true;
		
		if(datas != null && datas.size() > 0){
			for(int i = 0;i < datas.size();i ++){
				JinbiaoBean bean = datas.get(i);
				
				// Works like deleteShenLvProgram. Each bean is deleted separately, and any failed
				// statement turns the result false.
				String sql = SqlFactory.deletejinbiaoprogram(bean.getId());
				SQLiteDatabase database = provider.getReadableDB();
				
				try{
					database.execSQL(sql);
					
				}catch(Exception e){
					e.printStackTrace();
					
					success = false;
				}
				
			}
		}
		
		return success;
	}
	
	
	
	
	
	
	/**
	 * Splits one history row into a measurement part (CeliangBean) and a settings part
	 * (ShezhiBean). The column names must match SqlFactory.createHistoryTable.
	 */
	private HistoryBean changeDateToHistory(Cursor cursor){
		HistoryBean info = new HistoryBean();
		
		CeliangBean celiang = new CeliangBean();
		
		celiang.setId(getInt(cursor, "_Id"));
		celiang.setKaleibie(getString(cursor, "kaLei"));
		celiang.setJiancexiangmu(getString(cursor, "project"));
		celiang.setYijubiaozhun(getString(cursor, "stand"));
		celiang.setBiaozhunxianliang(getString(cursor, "limitText"));
		celiang.setDanwei(getString(cursor, "unit"));
		celiang.setJieguo(getString(cursor, "result"));
		celiang.setHegeStr(getString(cursor, "hegeStr"));
		
		String dateStr = getString(cursor, "insertDate");
		// Timestamp.valueOf reads back the java.sql.Timestamp text that SqlFactory.inserHistory
		// stores, whose fraction drops trailing zeros (".5" is 500 ms). If parsing fails, the bean
		// keeps a null insert date.
		Date date = null;
		try {
			date = new Date(Timestamp.valueOf(dateStr).getTime());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		celiang.setInsertDate(date);
		
		info.setCeliang(celiang);
		
		
		ShezhiBean shezhi = new ShezhiBean();
		shezhi.setShiwuzhonglei(getString(cursor, "foodKind"));
		shezhi.setChouyangshijian(getString(cursor, "sampleTime"));
		shezhi.setXishibeishu(getString(cursor, "xishi"));
		shezhi.setYangpinmingcheng(getString(cursor, "sampleName"));
		shezhi.setJiancedanwei(getString(cursor, "jiance"));
		shezhi.setJiancerenyuan(getString(cursor, "jianceren"));
		shezhi.setShengchanqiye(getString(cursor, "shengchan"));
		shezhi.setShoujiandanwei(getString(cursor, "shoujian"));
		shezhi.setShipinmingcheng(getString(cursor, "name"));
		shezhi.setChanpinshangbiao(getString(cursor, "logoName"));
		shezhi.setPici(getString(cursor, "pici"));
		shezhi.setGuige(getString(cursor, "guige"));
		
		info.setShezhi(shezhi);
		
		return info;
	}
	
	/**
	 * Maps one jinbiao row, using the column names from createJinBiaoTable.
	 */
	private JinbiaoBean changeToJinbiao(Cursor cursor){
		JinbiaoBean bean = new JinbiaoBean();
		
		bean.setId(getInt(cursor, "_Id"));
		bean.setXiangmu(getString(cursor, "xiangmu"));
		bean.setMenxian(getString(cursor, "menxian"));
		bean.setDanwei(getString(cursor, "danwei"));
		bean.setHege(getString(cursor, "hege"));
		bean.setTianjiashijian(getString(cursor, "tianjiashijian"));
		bean.setShuoming(getString(cursor, "shuoming"));
		
		return bean;
	}
	
	/**
	 * Maps every column of one shenlv row. switch1 to switch6 are integer columns read with
	 * getInt, and all the rest are read as text.
	 */
	private ShenlvBean changeToShenlv(Cursor cursor){
		ShenlvBean bean = new ShenlvBean();
		
		bean.setId(getInt(cursor, "_Id"));
		bean.setXiangmu(getString(cursor, "xiangmu"));
		bean.setK(getString(cursor, "K"));
		bean.setB(getString(cursor, "B"));
		bean.setR(getString(cursor, "R"));
		bean.setDanwei(getString(cursor, "danwei"));
		bean.setShuoming(getString(cursor, "shuoming"));
		bean.setA_(getString(cursor, "A_"));
		bean.setB_(getString(cursor, "B_"));
		bean.setC_(getString(cursor, "C_"));
		bean.setD_(getString(cursor, "D_"));
		bean.setE_(getString(cursor, "E_"));
		bean.setMode(getString(cursor, "mode"));
		bean.setXianliang(getString(cursor, "xianliang"));
		bean.setBiaozhun(getString(cursor, "biaozhun"));
		bean.setHege(getString(cursor, "hege"));
		bean.setTianjiashijian(getString(cursor, "tianjiashijian"));
		bean.setSwitch1(getInt(cursor, "switch1"));
		bean.setGray1(getString(cursor, "gray1"));
		bean.setContent1(getString(cursor, "content1"));
		bean.setSwitch2(getInt(cursor, "switch2"));
		bean.setGray2(getString(cursor, "gray2"));
		bean.setContent2(getString(cursor, "content2"));
		bean.setSwitch3(getInt(cursor, "switch3"));
		bean.setGray3(getString(cursor, "gray3"));
		bean.setContent3(getString(cursor, "content3"));
		bean.setSwitch4(getInt(cursor, "switch4"));
		bean.setGray4(getString(cursor, "gray4"));
		bean.setContent4(getString(cursor, "content4"));
		bean.setSwitch5(getInt(cursor, "switch5"));
		bean.setGray5(getString(cursor, "gray5"));
		bean.setContent5(getString(cursor, "content5"));
		bean.setSwitch6(getInt(cursor, "switch6"));
		bean.setGray6(getString(cursor, "gray6"));
		bean.setContent6(getString(cursor, "content6"));
		
		return bean;
	}
	
}
