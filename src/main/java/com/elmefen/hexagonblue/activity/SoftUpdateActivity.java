/*
 * Shows a small menu overlaid below the title bar with four actions: scan a code, check for
 * updates, disconnect, and about. The update check runs on a background thread that reads the
 * appversion table over JDBC, writes the results into GlobalBean and posts message 1. The handler,
 * on the UI thread, then shows a failure toast, an update dialog or an up-to-date toast. Scan
 * starts a capture activity for a result that is shown as a toast. Touches that reach the activity
 * close the menu.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.hexagonblue.R;
import com.mysql.jdbc.Statement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SoftUpdateActivity extends Activity {
	private RelativeLayout softupdate_layout;
	private TextView softupdate_saoma_tv;//扫码
	private TextView softupdate_jiancegengxin_tv;//检测更新
	private TextView softplayvideo,softupdate_ppt_tv;
	private TextView softupdate_duankailianjie_tv;//断开连接
	private TextView softupdate_guanyu_tv;//关于	
	private int nCurrentTab = 0;
	/**
	 * Request code for the scan activity, matched again in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * 显示扫描结果
	 */
	private TextView mTextView;
	/**
	 * 显示扫描拍的图片
	 */
	private ImageView mImageView;
	private String strFile;
	/*************数据库****************/
	private PreparedStatement ps=null;
	/**handler处理**/
	private Handler MessageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					softupdate_layout.setVisibility(View.GONE);
					String str;
					// Flag 1 is set by the check thread when getConnection returns null or an
					// SQLException occurs.
					if(GlobalBean.serverVersionFlag == 1){
						str = "连接服务器失败,请连网重试";
						Toast.makeText(SoftUpdateActivity.this, str, Toast.LENGTH_SHORT).show();
					}else{
						if(GlobalBean.localVersion < GlobalBean.serverVersion){//比对版本号 如果有新版本 提示并更新
							AlertDialog.Builder alert = new AlertDialog.Builder(SoftUpdateActivity.this);
							alert.setTitle("软件升级")
							.setMessage("发现新版本,建议立即更新使用。")
							.setPositiveButton("更新",new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					            	// The activity finishes first; the service is still started
					            	// through this context.
					            	finish();
					            	Intent updateIntent = new Intent(SoftUpdateActivity.this,UpdateService.class);
					                updateIntent.putExtra("titleId",R.string.app_name);
					                startService(updateIntent);
					            }
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					    			finish();
					                dialog.dismiss();
					            }
					        });
					        // The thread can finish after the user has already closed the screen,
					        // for example by a touch, so the dialog is skipped in that case.
					        if (!isFinishing()) {//界面已关闭时不再弹框
					        	alert.create().show();
					        }
						}else{
							finish();
							str = "当前版本:"+GlobalBean.localVersionName+",已是最新版本。";
							Toast.makeText(SoftUpdateActivity.this, str, Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softupdate_layout);
		// 获取Widget实例
		getWidgets();
		// 注册监听
		registerListener();
	}
	/**
	 * 当用户触屏时将此界面退出
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event; touches that child views do not handle reach this
		// method and close the screen.
		finish();
		return true;
	}
	/**
	 * 获取Wdiget实例
	 */
	private void getWidgets() {
		softupdate_layout = (RelativeLayout) findViewById(R.id.softupdate_rela);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		// Places the menu just below the title bar height measured by MainActivity; this is 0 if
		// that measurement has not succeeded yet.
		param.topMargin = GlobalBean.main_top_height;
		softupdate_layout.setLayoutParams(param);
		softupdate_saoma_tv = (TextView) findViewById(R.id.softupdate_sama);
		softupdate_jiancegengxin_tv = (TextView) findViewById(R.id.softupdate_jiancegengxin);
		softupdate_duankailianjie_tv = (TextView) findViewById(R.id.softupdate_duankailianjie);
		softupdate_guanyu_tv = (TextView) findViewById(R.id.softupdate_guanyu);
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		// Every view gets its own ViewClick, and the action is chosen by switching on the clicked
		// view's id.
		softupdate_saoma_tv.setOnClickListener(new ViewClick());
		softupdate_jiancegengxin_tv.setOnClickListener(new ViewClick());
		softupdate_duankailianjie_tv.setOnClickListener(new ViewClick());
		softupdate_guanyu_tv.setOnClickListener(new ViewClick());
	}

	class ViewClick implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.softupdate_sama://扫码
				Intent intent = new Intent();
				intent.setClass(SoftUpdateActivity.this,MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SoftUpdateActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.softupdate_jiancegengxin://检测更新
				// Each click starts a new thread, so repeated clicks run several checks at once,
				// and each one posts its own message.
				GetVersionFromNet getversionfromnet = new GetVersionFromNet();
				getversionfromnet.start();
				break;
			case R.id.softupdate_duankailianjie://断开连接
				// Sets a shared flag for other screens to read; this screen only records it and
				// closes.
				GlobalBean.duankailianjie = 1;
				finish();
				break;
			case R.id.softupdate_guanyu://关于
				softupdate_layout.setVisibility(View.GONE);
				Intent basicinfo = new Intent(SoftUpdateActivity.this,BasicinfoActivity.class);
				startActivity(basicinfo);
				finish();
				break;
		}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The scan result is read from the "result" extra.
				Bundle bundle = data.getExtras();
				//显示扫描到的内容
				Toast.makeText(SoftUpdateActivity.this, bundle.getString("result"), Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Runs for any request or result code, so returning from the scanner always closes this
		// menu.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 从服务器获取最新版本信息
	 */
	private class GetVersionFromNet extends Thread{
		@Override
		public void run() {
			//打开数据库连接
			try {
			    // A failure here is only printed; getConnection then throws an SQLException, which
			    // sets the failure flag.
			    Class.forName("com.mysql.jdbc.Driver");//java中配置数据库的加载
			} catch (ClassNotFoundException e) {
			    e.printStackTrace();													
			}
			Connection con = null;//每次检测用自己的连接，用完关闭
			try {
			    //Connection 连接类，Statement 连接声明类，ResultSet 结果集类	
			    con = DriverManager.getConnection("jdbc:mysql://db.example:3306/liujiaoti","YOUR_DB_USER","YOUR_DB_PASSWORD");
			    if(con != null){
			    	Statement stmt = (Statement) con.createStatement();//声明连接类，用来执行数据库的连接语句
			    	ResultSet rs = stmt.executeQuery("select * from appversion");//此处的rs接受从数据库中返回的值
			    	// Every row overwrites the same fields, so the last row wins; with no rows the
			    	// old values remain but the flag is still set to 0.
			    	while (rs.next()) {//读取版本号、版本名称和下载地址
			    		GlobalBean.serverVersion = rs.getInt("version");
			    		GlobalBean.serverVersionName = rs.getString("versionName");
			    		GlobalBean.downloadPath = rs.getString("downloadpath");
					}
			    	GlobalBean.serverVersionFlag = 0;
			    }else{
			    	GlobalBean.serverVersionFlag = 1;
			    }
			} catch (SQLException e) {
				GlobalBean.serverVersionFlag = 1;
				e.printStackTrace();
			} finally {
				try {
					if (con != null) {
						// Closing the connection also closes its statement and result set.
						con.close();//同时释放语句和结果集
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The message is sent after both success and SQLException, so the handler always gets
			// a result to act on.
			Message msg = new Message();
			msg.what = 1;
			MessageHandler.sendMessage(msg);
		}
	};
}
