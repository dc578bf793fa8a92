/*
 * Runs the login screen. Fields are pre-filled from shared preferences, and the password is
 * restored only when the remember flag was saved. Tapping the login button saves the entries and
 * starts ConnectMysql, which looks up a matching account/password row on a background thread. The
 * thread reports the result to MessageHandler on the main thread as code 1 (success), 2 (wrong
 * credentials), 3 (query error) or 4 (no connection). canClick blocks a new attempt until the
 * handler receives one of these codes, and code 1 opens ProgramActivity with the row's category
 * and closes this screen.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.hexagonblue.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoginActivity extends Activity {
	
	private TextView login_zhanghao_tv, login_mima_tv;
	private EditText login_zhanghao_et, login_mima_et;
	private CheckBox login_jizhumima_cb;
	private Button login_denglu_bt;	
	
	private SharedPreferences sharedPreferences;
	private boolean bConnectMysql = false;
	private boolean isjizhumima = false;
	private String login_mima = "", login_zhanghao = "", yun_zhanghao = "", yun_mima = "";
	private String userpassword, username, sql;
			
	private Connection con = null;
	private PreparedStatement ps = null;
	private ResultSet rs = null;
	private ConnectMysql connectmysql = null;	// 连线服务器的子线程
	
	private String strProgramV = "";
	
	private boolean canClick = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		getWidgets();
		
		sharedPreferences = getSharedPreferences(GlobalBean.SHARE_TAG, Context.MODE_PRIVATE);	//获取共享参数对象
		login_zhanghao = sharedPreferences.getString(GlobalBean.ZHANGHAOTEXT, "");
		isjizhumima = sharedPreferences.getBoolean(GlobalBean.LOGIN_JIZHUMIMA, false);
		// The password field stays blank and the checkbox unchecked unless the remember flag was
		// stored as true.
		login_mima = "";
		login_jizhumima_cb.setChecked(false);
		if (isjizhumima) {//记住密码的时候
			login_mima = sharedPreferences.getString(GlobalBean.MIMATEXT, "");
			login_jizhumima_cb.setChecked(true);
		}
		login_zhanghao_et.setText(login_zhanghao);
		login_mima_et.setText(login_mima);
		registerListener();
	}

	private void getWidgets(){
		login_zhanghao_tv = (TextView)findViewById(R.id.tv_zh);
		login_zhanghao_et = (EditText)findViewById(R.id.et_zh);
		login_mima_tv = (TextView)findViewById(R.id.tv_mima);
		login_mima_et = (EditText)findViewById(R.id.et_mima);
		login_jizhumima_cb = (CheckBox)findViewById(R.id.cb_mima);
		login_denglu_bt = (Button)findViewById(R.id.btn_login);
	}
	
	private void registerListener(){
		login_denglu_bt.setOnClickListener(new BtClick());
	}
	
	class BtClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_login:
					// This guard stops a second thread from starting while one is still running;
					// only MessageHandler sets canClick back to true.
					if(canClick){
						canClick = false;
						
						// The input is copied into fields before the thread starts, because the
						// thread reads these strings and must not touch the views.
						login_zhanghao = login_zhanghao_et.getText().toString();
						login_mima = login_mima_et.getText().toString();
						
						connectmysql = new ConnectMysql();	// 实例化服务器子线程
			            connectmysql.start();				// 开启线程
						
						// Preferences are written as soon as the button is tapped, whatever the
						// login result turns out to be; commit writes synchronously.
						SharedPreferences.Editor edit= sharedPreferences.edit();    //获取编辑器  
						if (login_jizhumima_cb.isChecked()){  //保存记住密码中的账号、密码
							edit.putBoolean(GlobalBean.LOGIN_JIZHUMIMA,true);   
						}else {
							edit.putBoolean(GlobalBean.LOGIN_JIZHUMIMA,false);  
						}  
						
						edit.putString(GlobalBean.ZHANGHAOTEXT,login_zhanghao);		
						edit.putString(GlobalBean.MIMATEXT,login_jizhumima_cb.isChecked() ? login_mima : "");	// 不记住密码时不保存密码
						edit.commit();
					}					
					break;
				default:
					break;
			}
		}
	}
	
	// 与服务器相连，进行账号和密码的验证，并记录程序类别
	private class ConnectMysql extends Thread {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			// bConnectMysql records whether a connection was opened, which decides between code 3
			// (query failed after connecting) and code 4 (connecting failed).
			bConnectMysql = false;
			try {
				Class.forName("com.mysql.jdbc.Driver");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			try {
				String sql;
				con = DriverManager
						.getConnection(
								"jdbc:mysql://db.example:3306/liujiaoti",
								"DB_USER", "DB_PASSWORD");
				if (con != null) {
					bConnectMysql = true;
					// 只查询与所填账号、密码相符的记录，账号和密码在服务器上比对
					sql = "select * from programloadtable where binary trim(账号) = ? and binary trim(密码) = ?";
					ps = con.prepareStatement(sql);
					ps.setString(1, login_zhanghao.trim());
					ps.setString(2, login_mima.trim());
					rs = ps.executeQuery();
					while (rs.next()) {
						yun_zhanghao = rs.getString("账号");
						yun_mima = rs.getString("密码");

						// A returned row is treated as wrong credentials when either side is
						// blank, e.g. input "" matches a row whose trimmed account is "" and gives
						// code 2.
						if (login_zhanghao.isEmpty() || login_mima.isEmpty()
								|| yun_zhanghao.isEmpty() || yun_mima.isEmpty()) {
							Message msg = new Message();
							msg.what = 2;
							MessageHandler.sendMessage(msg);		//发送到消息队列		
							return; // 结束验证
						}

						// Each row is checked again with Java's trim and equals. The first row
						// that passes supplies strProgramV from its 类别 column and sends code 1.
						// Returning from inside try still runs finally, so the connection is
						// closed, but the check after finally is skipped.
						if (login_zhanghao.trim().equals(yun_zhanghao.trim())
								&& login_mima.trim().equals(yun_mima.trim())) {
							// 记录下载程序的类别
							strProgramV = rs.getString("类别");
							Message msg = new Message();
							msg.what = 1;
							MessageHandler.sendMessage(msg);		//发送到消息队列
							return; // 结束验证
						}
					}

					// Reached when no returned row passed the checks above, including when the
					// query returned no rows.
					Message msg = new Message();
					msg.what = 2;
					MessageHandler.sendMessage(msg);
				}
			} catch (SQLException e) {
				Message msg = new Message();
				msg.what = 3;
				// A failure before the connection opened leaves bConnectMysql false, so nothing is
				// sent here and code 4 is sent after finally instead.
				if (bConnectMysql) {	// 连不上服务器时只提示4
					MessageHandler.sendMessage(msg);
				}
				e.printStackTrace();
			} finally {
				try {
					if (con != null) {
						con.close();	// 同时释放语句和结果集
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (!bConnectMysql) {
				Message msg = new Message();
				msg.what = 4;	// 表示连接地址不成功
				MessageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, which here is the main
	 * thread, because the field is set when the activity is constructed. handleMessage therefore
	 * runs on the UI thread, where Toast and startActivity may be used.
	 */
	private Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		//登陆成功
				canClick = true;
				String str = "登录成功，更新"+strProgramV+"类项目";
				Toast.makeText(LoginActivity.this, str, Toast.LENGTH_SHORT).show();	
				
				Intent i = new Intent();
				i.setClass(LoginActivity.this, ProgramActivity.class);
				i.putExtra("nFlag", 0);	// 0为正常跳转(从登陆界面)
				i.putExtra("strProgramV", strProgramV);
				startActivity(i);
				// finish removes the login screen, so Back from ProgramActivity does not return to
				// it.
				finish();
				break;
			case 2:		//账号或密码错误
				canClick = true;
				Toast.makeText(LoginActivity.this, "账号或密码不正确", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				canClick = true;
				Toast.makeText(LoginActivity.this, "未创建登录功能，请联系我们", Toast.LENGTH_SHORT).show();
				break;
			case 4:		//没有连接上服务器
				canClick = true;
				Toast.makeText(LoginActivity.this, "连接服务器失败，请连网后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
