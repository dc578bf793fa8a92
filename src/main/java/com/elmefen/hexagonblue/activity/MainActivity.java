/*
 * Sets up the app's main screen: a title bar, a bottom RadioGroup and three tab activities that a
 * TabHost shows one at a time. The RadioGroup's check listener switches the TabHost and restyles
 * the three buttons, using the same index order as the tabs were added. During creation it writes
 * screen size, density, status bar height, the battery views and the title and bottom bar heights
 * into GlobalBean static fields. The bar heights are polled every 100 ms until layout gives
 * non-zero values. It can offer an app update, asks before exiting on Back, and closes the
 * database provider when destroyed.
 */
package com.elmefen.hexagonblue.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.sqlite.DatabaseProvider;
import com.elmefen.hexagonblue.sqlite.ShareHelper;
import com.elmefen.hexagonblue.sqlite.SqliteUtil;

import java.lang.reflect.Field;

public class MainActivity extends TabActivity {
	private RelativeLayout main_top_rl;
	private TextView main_top_liujiaoti;
	private RadioGroup main_radiogroup;
	private RadioButton tab_icon_celiang;
	private RadioButton tab_icon_shezhi;
	private RadioButton tab_icon_tongji;
	private TabHost tabhost;
	private TextView main_top_battery;// 电池显示
	private TextView main_top_battery_text;//电池百分比
	private int color_gray;//未选中颜色
	private int color_blue;//选中颜色
	/**
	 * Static, so it is shared by every instance and readable without one; it starts as null.
	 */
	static public PrinterClass pl = null;	//打印机

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layout);
		// 获取Wdiget实例并注册监听
		main_top_rl = (RelativeLayout) findViewById(R.id.main_top_rl);
		main_top_battery = (TextView) findViewById(R.id.main_top_battery);
		main_top_battery_text = (TextView) findViewById(R.id.main_top_battery_text);
		main_top_liujiaoti = (TextView) findViewById(R.id.main_top_liujiaoti);
		//标题栏软件升级
		main_top_liujiaoti.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SoftUpdateActivity.class); 
		        startActivity(intent);
			}
		});
		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		tab_icon_celiang = (RadioButton) findViewById(R.id.tab_icon_celiang);
		tab_icon_shezhi = (RadioButton) findViewById(R.id.tab_icon_shezhi);
		tab_icon_tongji = (RadioButton) findViewById(R.id.tab_icon_tongji);
		tabhost = getTabHost();
		// Tabs get indices 0, 1 and 2 in the order they are added, and checkListener and
		// setCurrentTabDisplay rely on that order.
		tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0").setContent(new Intent(this, CeliangActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1").setContent(new Intent(this, ShezhiActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2").setContent(new Intent(this, TongjiActivity.class)));
		color_gray = getResources().getColor(R.color.text_gray);
		color_blue = getResources().getColor(R.color.text_blue);
		// 通过RadioGroup的check的checkTabId跳转不同布局的类
		checkListener checkradio = new checkListener();
		main_radiogroup.setOnCheckedChangeListener(checkradio);
		// Runs inside onCreate, before the first layout pass, so the bar heights usually read 0
		// here and the retry path in getMidu is taken.
		getMidu();
		// Only recolours the buttons; the TabHost already shows tab 0 because it was the first tab
		// added.
		setCurrentTabDisplay(0);// 首先选中Tab
		// Compares whatever GlobalBean holds when onCreate runs; if serverVersion has not been
		// filled in with a higher value, no dialog appears.
		if(GlobalBean.localVersion < GlobalBean.serverVersion){//如果本地版本号小于服务器版本号  提示并更新APP
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
			.setMessage("发现新版本,建议立即更新使用。")
			.setPositiveButton("更新",new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	Intent updateIntent = new Intent(MainActivity.this,UpdateService.class);
	                // Passes the app-name string resource id, not the string itself.
	                updateIntent.putExtra("titleId",R.string.app_name);
	                startService(updateIntent);
	            }
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        alert.create().show();
		}
	}

	//获取手机分辨率
	private  void getMidu(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		System.out.println("DPI:" + densityDPI);
		System.out.println("屏幕密度:" + density);
		System.out.println("屏幕高度:" + h_screen);
		System.out.println("屏幕宽度:" + w_screen);
		// Heights read before measurement are 0, which is why both are checked below.
		int top_height = main_top_rl.getHeight();
		int bottom_height = main_radiogroup.getHeight();
		
		GlobalBean.screen_height = h_screen;//屏幕高度
		GlobalBean.screen_width= w_screen;//屏幕宽度
		GlobalBean.screen_density = density;//屏幕密度
		GlobalBean.main_top_battery = main_top_battery;//标题栏电池图标
		GlobalBean.main_top_battery_text = main_top_battery_text;//标题栏电池百分比
		// See getStatusBarHeight; its fallback can also return 0 this early.
		GlobalBean.statusBarHeight = getStatusBarHeight();//状态栏的高度
		System.out.println("标题栏高度："+GlobalBean.statusBarHeight);
		// Both heights must be non-zero before they are stored, so GlobalBean never receives a
		// partly measured pair from this method.
		if(top_height != 0 && bottom_height != 0){
			GlobalBean.main_top_height = top_height;//标题栏的高度  
			GlobalBean.main_bottom_height = bottom_height;//RadioGroup 的高度
		}else{
			// 布局尚未测量完成，稍后重试
			myhanlder.postDelayed(measureRunnable, 100);
			System.out.println("Main进入");
		}
	}
	/**
	 * Created during field initialisation on the thread that builds the activity, so posted
	 * runnables run on that thread's looper.
	 */
	private Handler myhanlder = new Handler();
	/**
	 * Re-posts itself every 100 ms until both bars report a non-zero height; there is no retry
	 * limit.
	 */
	private Runnable measureRunnable = new Runnable(){
	@Override
	public void run() {
		int top_height = main_top_rl.getHeight();
		int bottom_height = main_radiogroup.getHeight();
		if(top_height != 0 && bottom_height != 0){
			GlobalBean.main_top_height = top_height;//标题栏的高度  
			GlobalBean.main_bottom_height = bottom_height;//RadioGroup 的高度
		}else{
			myhanlder.postDelayed(measureRunnable, 100);
		}
	}
	};
	/**
	 * 获取当前手机的状态栏高度
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the resource id of the platform's internal status_bar_height dimension by
			// reflection and converts it to pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = (Integer) field.get(o);
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback: the top of the window's visible frame, which is 0 if the window has not
			// been laid out yet.
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}
		return statusBarHeight;
	}
	/**
	 * 设置当前tab的被选中状态
	 */
	private void setCurrentTabDisplay(int tag) {
		// Tags other than 0, 1 or 2 leave all three buttons unchanged.
		switch (tag) {
		case 0:
			setCeliangDisplay(true);
			setShezhiDisplay(false);
			setTongjiDisplay(false);
			break;
		case 1:
			setCeliangDisplay(false);
			setShezhiDisplay(true);
			setTongjiDisplay(false);
			break;
		case 2:
			setCeliangDisplay(false);
			setShezhiDisplay(false);
			setTongjiDisplay(true);
			break;

		default:
			break;
		}
	}
	/**
	 * 设置测量tab状态
	 */
	private void setCeliangDisplay(boolean isSelect) {
		tab_icon_celiang.setTextColor(isSelect ? color_blue : color_gray);
		// Both icons are loaded on every call and only one is kept; the selected button gets the
		// blue text and the "_click" icon.
		Drawable celiang = this.getResources().getDrawable(R.drawable.main_celiang);
		Drawable celiang_click = this.getResources().getDrawable(R.drawable.main_celiang_click);
		// Only the top drawable is set, so any left, right or bottom drawables are cleared.
		tab_icon_celiang.setCompoundDrawablesWithIntrinsicBounds(null, !isSelect ? celiang : celiang_click, null, null);
	}
	/**
	 * 设置设置tab状态
	 */
	private void setShezhiDisplay(boolean isSelect) {
		tab_icon_shezhi.setTextColor(isSelect ? color_blue : color_gray);
		Drawable shezhi = this.getResources().getDrawable(R.drawable.main_shezhi);
		Drawable shezhi_click = this.getResources().getDrawable(R.drawable.main_shezhi_click);
		tab_icon_shezhi.setCompoundDrawablesWithIntrinsicBounds(null, !isSelect ? shezhi : shezhi_click, null, null);
	}
	/**
	 * 设置统计tab状态
	 */
	private void setTongjiDisplay(boolean isSelect) {
		tab_icon_tongji.setTextColor(isSelect ? color_blue : color_gray);
		Drawable tongji = this.getResources().getDrawable(R.drawable.main_tongji);
		Drawable tongji_click = this.getResources().getDrawable(R.drawable.main_tongji_click);
		tab_icon_tongji.setCompoundDrawablesWithIntrinsicBounds(null, !isSelect ? tongji : tongji_click, null, null);
	}
	/**
	 * tab初始化监听类
	 */
	public class checkListener implements RadioGroup.OnCheckedChangeListener {
		// 当RadioButton选中状态改变时调用以下方法
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each button id to the tab index it was added with. For example, checking
			// tab_icon_tongji selects tab 2 and highlights only that button.
			switch (checkedId) {
			// 对应ID，使用switch语句，
			case R.id.tab_icon_celiang:
				MainActivity.this.tabhost.setCurrentTab(0);
				setCurrentTabDisplay(0);
				break;
			case R.id.tab_icon_shezhi:
				MainActivity.this.tabhost.setCurrentTab(1);
				setCurrentTabDisplay(1);
				break;
			case R.id.tab_icon_tongji:
				MainActivity.this.tabhost.setCurrentTab(2);
				setCurrentTabDisplay(2);
				break;
			default:
			}
		}
	}
	/**
	 * 当用户点击退出键时的弹出框
	 */
	@Override
	public void onBackPressed() {
		// A null negative listener just lets the dialog close, and the activity stays open.
		new AlertDialog.Builder(this).setTitle("退出").setMessage("确定吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onDestroy() {
		try{	
			// Builds a helper with the shared database name and version only to obtain the
			// provider and close it.
			ShareHelper  sh = new ShareHelper(this, SqliteUtil.DB_NAME, null, SqliteUtil.DB_VERSION);
			DatabaseProvider prov = DatabaseProvider.getInstance(sh);
			prov.close();
		}catch(Exception e){}
		// Exceptions from closing are ignored above, so super.onDestroy always runs.
		super.onDestroy();
	}

}
