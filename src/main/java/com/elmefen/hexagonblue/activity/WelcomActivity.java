/*
 * Shows a splash screen built in code, then loads stored records before opening MainActivity.
 * onCreate sets a layout with a rotating background image, a centred picture and a bottom text
 * line, then starts the SearchKaDatas chain. That chain reads jinbiao rows into
 * GlobalBean.jinbiao, then reads shenlv rows into GlobalBean.shenlv, and only then posts
 * MyRunnable on the Handler. InsertKaDatas first inserts the TestData samples, jinbiao then
 * shenlv, and then runs the same searches. Every task uses the shared provider field, which must
 * be set before any task executes.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.sqlite.ShareProvider;
import com.elmefen.hexagonblue.sqlite.SqliteTask;
import com.elmefen.hexagonblue.wpc.ScreenUtils;

import java.util.List;

public class WelcomActivity extends Activity {

	private ImageView img_bg;
	private ShareProvider provider;
	/**
	 * Built while the activity is created on the main thread, so posted runnables run there, where
	 * touching img_bg and starting activities is allowed.
	 */
	private Handler myHanlder = new Handler();

	@SuppressLint("ResourceAsColor")
	private RelativeLayout getWelcomView() {
		RelativeLayout root = new RelativeLayout(this);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);

		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.welcom_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		img_bg = new ImageView(this);
		img_bg.setBackgroundResource(R.drawable.welcom_loading);
		// img_bg is added before img, so RelativeLayout draws the picture on top of the rotating
		// background.
		root.addView(img_bg, param);

		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.liujiao_bg);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				ScreenUtils.DP2PIX(this, 300), ScreenUtils.DP2PIX(this, 240));
		param2.addRule(RelativeLayout.CENTER_IN_PARENT);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(img, param2);

		img_bg.startAnimation(operatingAnim); // 开始动画
		// 开始转动

		TextView mTextView = new TextView(this);
		mTextView.setTextSize(11);
		mTextView.setTextColor(0xff217ca6);
		mTextView
				.setText("Copyright@2012-2020 sample-vendor.example.All rights reserved.");
		mTextView.setId(1);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.bottomMargin = 40;
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(mTextView, mLayoutParams);

		return root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout welconview = getWelcomView();
		setContentView(welconview);
		// 开始加载数据
		// Only reads existing rows; initKaDatas is what writes the sample rows first.
		initprogramDatas();
	}

	@Override
	protected void onDestroy() {
		// 启动页关闭后不再打开主界面
		myHanlder.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initKaDatas() {
		provider = new ShareProvider(WelcomActivity.this);
		InsertKaDatas insert = new InsertKaDatas(true);
		insert.execute();
	}

	private void initprogramDatas() {
		// provider is assigned here rather than at construction, so either task chain depends on
		// one of the two init methods running first.
		provider = new ShareProvider(WelcomActivity.this);
		SearchKaDatas search = new SearchKaDatas(true);
		search.execute();
	}

	class SearchKaDatas extends SqliteTask {

		boolean isJin;

		public SearchKaDatas(boolean isJin) {
			this.isJin = isJin;
		}

		@Override
		protected Object executeTask() {
			// isJin picks the table: true reads jinbiao and false reads shenlv.
			return isJin ? provider.selectJinbiao() : provider.selectShenlv();
		}

		@Override
		protected void result(Object result) {
			// A null result ends the chain, so nothing is stored, MyRunnable is never posted and
			// the splash keeps spinning.
			if (result!=null) {
				if (isJin) {
					GlobalBean.jinbiao = (List) result;
					SearchKaDatas search = new SearchKaDatas(false);
					search.execute();
				} else {
					GlobalBean.shenlv = (List) result;
					// Navigation waits 1500 ms after both lists have been stored.
					myHanlder.postDelayed(new MyRunnable(), 1500);

				}
			} 
		}
	}

	class MyRunnable implements Runnable {
		@Override
		public void run() {
			img_bg.clearAnimation();
			Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from MainActivity does not
			// return here.
			WelcomActivity.this.finish();
		}
	}

	class InsertKaDatas extends SqliteTask {

		boolean isJin;

		public InsertKaDatas(boolean isJin) {
			this.isJin = isJin;
		}

		@Override
		protected Object executeTask() {
			return isJin ? provider.insertJinbiao(TestData.getJinDatas())
					: provider.insertShenlv(TestData.getShenDatas());
		}

		@Override
		protected void result(Object result) {
			// The insert result is not checked, so the next step runs whether or not the insert
			// succeeded. The shenlv insert is followed by the same search chain that onCreate
			// starts.
			if (isJin) {
				InsertKaDatas insert = new InsertKaDatas(false);
				insert.execute();
			} else {
				SearchKaDatas search = new SearchKaDatas(true);
				search.execute();
			}

		}
	}
}
