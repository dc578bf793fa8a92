/*
 * Shows a read-only information panel sized to fit between the app's shared top and bottom bars,
 * filled once in onCreate from static fields on GlobalBean. The three instrument rows fall back to
 * a prompt while their GlobalBean value is still empty, and the two app-version rows always show
 * the installed package's versionCode and versionName. A touch that no child view handles closes
 * the screen, and a click on basicinfo_beijingliujiaoti opens a web address in whatever app
 * handles ACTION_VIEW.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;

public class BasicinfoActivity extends Activity {
	private RelativeLayout basicinfo_layout;
	private TextView basicinfo_yiqixinghao_tv,basicinfo_yiqiruanjianbanbenhao_tv,basicinfo_yiqixuliehao_tv;
	private TextView basicinfo_Appruanjianbanbenhao_tv,basicinfo_Appruanjianbanbenming_tv,basicinfo_beijingliujiaoti_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_information_layout);
		// getWidgets must run first, because registerListener attaches the click handler to a view
		// that getWidgets looks up.
		getWidgets();
		registerListener();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	@SuppressLint("NewApi") private void getWidgets(){
		// The available height is the screen minus both bars and the status bar, e.g. 1920 - 150 -
		// 120 - 60 = 1590 px; all four values must already be stored in GlobalBean.
		int height = GlobalBean.screen_height-GlobalBean.main_top_height-GlobalBean.main_bottom_height;
		height = height-GlobalBean.statusBarHeight;
		
		basicinfo_layout=(RelativeLayout)findViewById(R.id.basicinfo_layout);
		// FrameLayout params are used here, so basicinfo_layout is expected to sit inside a
		// FrameLayout, and topMargin pushes it below the top bar.
		FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
		param.topMargin=GlobalBean.main_top_height;
		basicinfo_layout.setLayoutParams(param);
		
		basicinfo_yiqixinghao_tv=(TextView)findViewById(R.id.basicinfo_yiqixinghao);
		basicinfo_yiqiruanjianbanbenhao_tv=(TextView)findViewById(R.id.basicinfo_yiqiruanjianbanbenhao);
		basicinfo_yiqixuliehao_tv=(TextView)findViewById(R.id.basicinfo_yiqixuliehao);
		basicinfo_Appruanjianbanbenhao_tv=(TextView)findViewById(R.id.basicinfo_Appruanjianbanbenhao);
		basicinfo_Appruanjianbanbenming_tv=(TextView)findViewById(R.id.basicinfo_Appruanjianbanbenming);
		basicinfo_beijingliujiaoti_tv=(TextView)findViewById(R.id.basicinfo_beijingliujiaoti);
		
		String strXianshi;
		// GlobalBean starts these three fields as empty strings, so an empty value means the
		// instrument data has not been read yet and a prompt is shown instead.
		if(GlobalBean.InstrumentModel.equals("")){
			strXianshi="请先连接仪器获取";
		}else{
			strXianshi=GlobalBean.InstrumentModel;
		}
		basicinfo_yiqixinghao_tv.setText(strXianshi);
		
		if(GlobalBean.SoftWareVerSion.equals("")){
			strXianshi="请先连接仪器获取";
		}else{
			strXianshi=GlobalBean.SoftWareVerSion;
		}
		basicinfo_yiqiruanjianbanbenhao_tv.setText(strXianshi);
		
		if(GlobalBean.Instrumentserial.equals("")){
			strXianshi="请先连接仪器获取";
		}else{
			strXianshi=GlobalBean.Instrumentserial;
		}
		basicinfo_yiqixuliehao_tv.setText(strXianshi);
			
		// localVersion is an int, and appending "" turns it into a String so that
		// setText(CharSequence) is called rather than the setText(int) overload, which would look
		// the number up as a resource id.
		basicinfo_Appruanjianbanbenhao_tv.setText(GlobalBean.localVersion+"");
		basicinfo_Appruanjianbanbenming_tv.setText(GlobalBean.localVersionName);
	}
	
	private void registerListener(){
		basicinfo_beijingliujiaoti_tv.setOnClickListener(new ViewClick());
	}
	
	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only basicinfo_beijingliujiaoti is given this listener, so the default branch does
			// nothing.
			switch (v.getId()) {			
				case R.id.basicinfo_beijingliujiaoti:					
					Intent intent= new Intent();      
					intent.setAction(Intent.ACTION_VIEW);    
					// startActivity throws ActivityNotFoundException if no installed app can view
					// an http address.
					Uri content_url = Uri.parse("http://www.store.example/");   
					intent.setData(content_url);  
					startActivity(intent);
					break;
				default:
					break;
			}
		}	
	}
}
