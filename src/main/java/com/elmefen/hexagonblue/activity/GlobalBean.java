/*
 * Serves as the app-wide store: public static fields hold preference keys, file paths, screen
 * metrics, instrument identity and version data that activities read and write directly. When the
 * process starts, onCreate makes sure the download directory exists, reads the installed
 * versionCode and versionName from PackageManager, then starts GetVersionFromNet. That thread
 * queries the appversion table over JDBC and writes the server version fields and
 * serverVersionFlag. Readers see the default values until the thread has run, and
 * serverVersionFlag starts at 0, the same value it gets on success, so the flag alone does not
 * show whether the query has finished.
 */
package com.elmefen.hexagonblue.activity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.elmefen.hexagonblue.bean.CheckBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.wpc.FileUtils;
import com.mysql.jdbc.Statement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class GlobalBean extends Application {

	/**
	 * SHARE_TAG names the SharedPreferences file, and LoginActivity stores the account, the
	 * password and the remember flag under ZHANGHAOTEXT, MIMATEXT and LOGIN_JIZHUMIMA in it.
	 */
	public static final String SHARE_TAG = "cp_hexagon";	//共享参数，程序的标识
	public static final String LIUSHUIBIANHAO = "cp_liushuibianhao";
	public static final String InstrumentserialSave = "cp_Instrumentserial";
	public static final String SHEZHI_DATA = "cp_shezhi";
	public static final String SHEZHI_SURE_STATE = "cp_shezhi_sure_state";
	public static final String SHEZHI_BAOCUN_STATE = "cp_shezhi_baocun_state";
	public static final String SHEZHI_TUPIAN_STATE = "cp_shezhi_tupian_state";
	public static final String LOGIN_JIZHUMIMA = "cp_jizhumima";
	public static final String ZHANGHAOTEXT = "cp_zhanghao_text";
	public static final String MIMATEXT = "cp_mima_text";
	/**
	 * Both external-storage paths are built once, when the class is loaded.
	 */
	public static final String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/people.txt";
	
	public static CheckBean check;		//主页面显示的检测项目信息
	public static List<ShenlvBean> shenlv;	//主页面检测项目选择的百分比&单位信息，用于初始化控件
	public static ShezhiBean shezhi;		//方案一设置
	public static List<JinbiaoBean> jinbiao;	//生成表格缓存，这个是总的生成表格列表
	public static boolean change0 = false;	//主页面nongduzhi是否存在
	public static boolean change1 = false;	//方案几主页面nongduzhi告警
	public static boolean change2 = false;	//主页面nongdudanwei是否存在
	public static boolean change3 = false;	//方案几主页面nongdudanwei告警
	public static boolean change4 = false;	//主页面biaozhun是否存在
	public static boolean change5 = false;	//方案几主页面biaozhun告警
	public static boolean change6 = false;	//主页面xiangpinleibie是否存在
	public static boolean change7 = false;	//方案几主页面xiangpinleibie告警
	public static boolean change8 = false;	//主页面taipian是否存在
	public static boolean change9 = false;	//方案几主页面taipian告警
	public static boolean change10 = false;	//判定方案几主页面没有基本信息告警，所有参数是否都拥有了
	public static int ZIDONG_BULE = 0;
	public static final String excel_path = Environment.getExternalStorageDirectory().getPath() + "/Liujiaoti/";
	/**
	 * Twenty column headings.
	 */
	public static final String[] excel_title = { "卡类别", "检测项目", "测量结果", "合格状态", "单位", "依据标准", "标准限量", "食物种类", "抽样时间", "测试时间", "稀释倍数", "样品名称", "检测单位", "生产企业", "受检企业", "食品名称", "产品商标", "批次", "规格", "检测人员"};
	public static int KaLeiBie = 0;		//当前卡类别，初始为国际卡0
	public static int jinbiaoPostion = 0;		//当前检测项目选择哪一项的报表，初始为默认的食品农药残留快速检测卡报表0
	public static int shenlvPostion = 0;		//当前检测项目哪一项去选择判定标准，初始为无0
	public static int SureChange=0;		//当前编辑的项目序号
	
	public static int IsSaoyisao=0;	//标识是否来自与扫一扫界面，扫一扫界面可以连接仪器，但是上传密码文件过程需要设定标志来区分
	public static int localVersion = 0;		//本地版本号，从AndroidManifest.xml读取的android:versionCode信息
	public static String localVersionName = "";		//本地版本号名称，从AndroidManifest.xml读取的android:versionName信息
	public static int serverVersion = 0;	//服务器appversion表中的version字段
	public static int serverVersionFlag = 0;	//0表示读取appversion表成功，1表示数据库读取失败
	public static String serverVersionName = "";	//appversion表中的versionName字段
	public static String downloadPath = "";		//appversion表中的downloadpath字段
	public static int duankailianjie = 0;	//判断是否是连接上了服务器
	
	public static int nCount = 0;
	
    private PreparedStatement ps = null;
    
	/**
	 * The screen metrics and bar heights start at 0 and are not set in this class;
	 * BasicinfoActivity subtracts the bar heights from screen_height to size its panel.
	 */
	public static int screen_height = 0;	//安卓手机屏幕的高度
	public static int screen_width = 0; //安卓手机屏幕的宽度
	public static float screen_density = 0;
	
	public static int statusBarHeight = 0;
	public static int main_top_height = 0;
	public static int main_bottom_height = 0;

	public static TextView main_top_battery;		
	public static TextView main_top_battery_text;	
	
	/**
	 * These start as empty strings, which BasicinfoActivity reads as "not yet received from the
	 * instrument".
	 */
	public static String Instrumentserial = "";	
	public static String InstrumentModel = "";
	public static String SoftWareVerSion = "";
	
	@Override
	public void onCreate() {
		super.onCreate();		

		createDirsIfNotExist();
		
		try {	
			// If NameNotFoundException is thrown, localVersion and localVersionName keep their
			// defaults of 0 and "".
			PackageInfo packageinfo = getApplicationContext().getPackageManager()
	                .getPackageInfo(getPackageName(),0);	

			localVersion = packageinfo.versionCode;
			localVersionName = packageinfo.versionName;
			
			System.out.println("版本号："+localVersion);
			System.out.println("版本名："+localVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The database query runs on its own thread because Android does not allow network access
		// on the main thread.
		GetVersionFromNet bl_version_thread = new GetVersionFromNet();
		bl_version_thread.start();	//开启线程
	}
	
	private void createDirsIfNotExist(){
		// 创建存储下载文件的目录
		if(FileUtils.MakeDirIfNotexist(FileUtils.FILE_PATH)){
			Log.i("create a not exist dir", "/liujiaoti/file");
		}	
	}
	
	// 从网络获取版本号
	private class GetVersionFromNet extends Thread{
			@Override
			public void run() {	
						
				try {
					// Class.forName registers the MySQL driver with DriverManager; if the class is
					// missing, getConnection then fails with SQLException, which sets
					// serverVersionFlag to 1.
					Class.forName("com.mysql.jdbc.Driver");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				// The connection is local to this run and is closed in finally, whether the query
				// succeeds or throws.
				Connection con = null;		//每个线程用自己的连接，用完关闭
				try 
				{	
					String sql;

					con = DriverManager.getConnection("jdbc:mysql://db.example:3306/liujiaoti", "DB_USER", "DB_PASSWORD");				

					if(con != null){

						Statement stmt = (Statement) con.createStatement();
						
						sql = "select * from appversion";
					    ResultSet rs=stmt.executeQuery(sql);
					    // Each row overwrites all three fields, so the last row returned wins, and
					    // the query has no ORDER BY to fix which row that is. With no rows the
					    // fields keep their previous values, yet the flag is still set to 0.
					    while(rs.next()){	
					    	
					    	serverVersion = rs.getInt("version");
					    	serverVersionName = rs.getString("versionName");
					    	downloadPath = rs.getString("downloadpath");
					    }
					    serverVersionFlag = 0;		//成功
					}

					else{
						serverVersionFlag = 1;		//数据库读取失败
					}
			    }
			    catch (SQLException e) {
			    	serverVersionFlag = 1;		//数据库读取失败
			        e.printStackTrace();
			    }
			    finally {
			    	try {
			    		if (con != null) {
			    			con.close();	//同时释放语句和结果集
			    		}
			    	} catch (SQLException e) {
			    		e.printStackTrace();
			    	}
			    }
				
			}
	}
}
