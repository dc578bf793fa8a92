/*
 * Drives a form screen whose thirteen fields mirror a ShezhiBean that is kept both in
 * GlobalBean.shezhi and, as a string from LocalShezhiUtil, in SharedPreferences. onResume loads
 * that bean and the toggle and confirm flags, fills the widgets, and reloads five history slots
 * from SPUtils. Each later edit flows through a TextChange watcher into setShezhiBean and then
 * setSureClickable. Confirming writes the widget text into the next slot of a five-slot history
 * ring and persists the bean, after which the button is labelled and disabled as confirmed on
 * later loads. A "ui" broadcast copies a chosen history slot back into the form and saves it the
 * same way, and the other buttons toggle persisted flags or open other screens and dialogs.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.MessageBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.util.LocalShezhiUtil;
import com.elmefen.hexagonblue.util.SPUtils;
import com.elmefen.hexagonblue.util.ToastFactory;
import com.fenletro.app.zxing.view.HisMessDialogFragment;
import com.fenletro.app.zxing.view.LanYaDialogFragment;
import com.fenletro.app.zxing.view.MyDialogFragment;
import com.fenletro.app.zxing.view.UpdataDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设置界面
 */
@SuppressLint("NewApi") public class ShezhiActivity extends Activity implements View.OnLayoutChangeListener{
	private Button shangchuang_shezhi;	//上传设置
	private Button his_message_bt;		//历史记录
	private EditText shiwuzhonglei_et;      //试物种类
	private TextView chouyangshijian_tv;    //抽样时间
	private EditText xishibeishu_et;        //稀释倍数
	private EditText yangpinmingcheng_et;   //样品名称
	private EditText jiancedanwei_et;       //检测单位
	private EditText shengchanqiye_et;      //生产企业
	private EditText shoujianqiye_et;       //受检企业
	private EditText shipinmingcheng_et;    //食品名称
	private EditText chanpinshangbiao_et;   //产品商标
	private EditText jiancerenyuan_et;      //检测人员
	private EditText pici_et;               //批次
	private EditText guige_et;              //规格
	private EditText beizhu_et;             //备注
	private Button shezhi_dayinxuanze_bt;   //打印选择
	private Button shezhi_baocun_setbt;     //保存设置
	private Button shezhi_tupian_setbt;     //图片设置
	private Button shezhi_sure_bt;          //设置确认
	private Button shezhi_updateprogram_bt; //升级程序
	private Button shezhi_manageprogram_bt; //管理程序
	private Button xuanze_lanya;			//选择蓝牙
	
	private Spinner spinner_xuanze;
	private Spinner spinner_bulel;
	
	private RelativeLayout shezhi_bottom_rl;
	private LinearLayout xianmuxuanze;


	
	/**
	 * Set by setShezhiBean whenever an edit differs from the stored value, and cleared only after
	 * a save; while it is true, setSureClickable switches the confirm label back to 确认.
	 */
	private boolean dataHasChange = false;   //数据是否有变化
	/**
	 * Loaded from SHEZHI_SURE_STATE in initDisplay, so after any save it stays true on later
	 * visits and setViewDisplay disables the confirm button.
	 */
	private boolean isSure = false;          //是否已确认
	private boolean baocunState = false;     //保存状态
	/**
	 * The initializer is replaced in initDisplay, which reads SHEZHI_TUPIAN_STATE with a default
	 * of false before anything is displayed.
	 */
	private boolean tupianState = true;      //图片状态
	
    /**
     * Assigned in initDisplay during onResume; changeBaocun, changeTuPian, changeSure and the
     * broadcast save all write through it, so they rely on onResume having run first.
     */
    private SharedPreferences sharedPreferences;

	/**
	 * After initDisplay this is the same object as GlobalBean.shezhi, so edits made through
	 * setShezhiBean change the global bean at once, before any confirm.
	 */
	private ShezhiBean shezhiBean;
	
	/**
	 * Holds just GlobalBean.shezhi at index 0; setViewDisplay reads the form values from that
	 * element.
	 */
	private List<ShezhiBean> sList;

	private MyDialogFragment dayinDialogFragment;
	
	//项目数据相关
	private List<MessageBean> messageBeanList;

	private View activityRootView;
	private int screenHeight = 0;
	/**
	 * Pixel threshold for onLayoutChange, one third of the display height: a display 1800 pixels
	 * tall gives 600, so the root layout's bottom must move by more than 600 to count as the soft
	 * keyboard opening or closing.
	 */
	private int keyHeight = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi_layout);
		
		// Widgets are looked up after setContentView and before registerListener, because the
		// listeners are attached to those references; the receiver registered here is removed in
		// onDestroy.
		getWidgets();
		registerListener();
		registerMyReceiver();
		
		activityRootView=findViewById(R.id.root_layout);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
		keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
	}
	
	/**
	 * 广播相关
	 */
    private void registerMyReceiver() {
    	// Both actions are delivered, but onReceive acts only on "ui"; an "adapter" broadcast just
    	// logs.
    	IntentFilter filter=new IntentFilter();
    	filter.addAction("ui");
    	filter.addAction("adapter");
		registerReceiver(receiver, filter);
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);	// onCreate 注册的广播在销毁时注销
		super.onDestroy();
	}

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int position;
			Log.e("main", "广播444");
			if (intent.getAction().equals("ui")) {
				Log.e("main", "广播33333");
					// The index comes from SPUtils key "arg0" (default 0) and selects one of the
					// five entries built by updata, so index 2 holds the values stored under keys
					// "31" to "312"; messageBeanList must already have been loaded in onResume.
					position = (Integer) SPUtils.get(ShezhiActivity.this,"arg0",0);
					// Each setText on an EditText below also runs that field's TextChange watcher,
					// which writes the value into the current shezhiBean and can set
					// dataHasChange; chouyangshijian_tv has no watcher, so its value reaches the
					// saved bean only through the copy further down.
					chouyangshijian_tv.setText(messageBeanList.get(position).getTime());
					xishibeishu_et.setText(messageBeanList.get(position).getXishibeishu());
					yangpinmingcheng_et.setText(messageBeanList.get(position).getYangpingname());
					jiancedanwei_et.setText(messageBeanList.get(position).getJiancedanwei());
					shengchanqiye_et.setText(messageBeanList.get(position).getShengchangqiye());
					shoujianqiye_et.setText(messageBeanList.get(position).getShoujianqiye());
					shipinmingcheng_et.setText(messageBeanList.get(position).getShipingname());
					chanpinshangbiao_et.setText(messageBeanList.get(position).getChangpingshanbiao());
					jiancerenyuan_et.setText(messageBeanList.get(position).getJiancerenyuan());
					pici_et.setText(messageBeanList.get(position).getPici());
					guige_et.setText(messageBeanList.get(position).getGuige());
					beizhu_et.setText(messageBeanList.get(position).getBeizhu());
					shezhi_sure_bt.setText("已确认");
					// The fields are copied into a new bean and persisted only when a bean already
					// exists. History entries have no shiwuzhonglei, so it keeps the field's text.
					if (shezhiBean!= null) {
						if (GlobalBean.shezhi == null) {
							GlobalBean.shezhi = new ShezhiBean();
						}
						// A new bean replaces the one the watchers just updated, so the saved
						// record is built from the history entry rather than from earlier edits.
						shezhiBean = new ShezhiBean();
						shezhiBean.setChouyangshijian(messageBeanList.get(position).getTime());
						shezhiBean.setXishibeishu(messageBeanList.get(position).getXishibeishu());
						shezhiBean.setYangpinmingcheng(messageBeanList.get(position).getYangpingname());
						shezhiBean.setJiancedanwei(messageBeanList.get(position).getJiancedanwei());
						shezhiBean.setShengchanqiye(messageBeanList.get(position).getShengchangqiye());
						shezhiBean.setShipinmingcheng(messageBeanList.get(position).getShipingname());
						shezhiBean.setChanpinshangbiao(messageBeanList.get(position).getChangpingshanbiao());
						shezhiBean.setPici(messageBeanList.get(position).getPici());
						shezhiBean.setGuige(messageBeanList.get(position).getGuige());
						shezhiBean.setBeizhu(messageBeanList.get(position).getBeizhu());
						shezhiBean.setJiancerenyuan(messageBeanList.get(position).getJiancerenyuan());
						shezhiBean.setShoujiandanwei(messageBeanList.get(position).getShoujianqiye());
						shezhiBean.setShiwuzhonglei(shiwuzhonglei_et.getText().toString());

						// Pointing GlobalBean.shezhi at the new bean keeps memory in step with the
						// stored string, so the next initDisplay uses this record without parsing.
						GlobalBean.shezhi = shezhiBean;
						//LocalShezhiUtil把设置实体转成字符串保存
						String str = LocalShezhiUtil.shezhiToString(shezhiBean);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(GlobalBean.SHEZHI_DATA, str);
						// Committed synchronously, so the string and the confirmed flag are both
						// written before the toast appears.
						editor.putBoolean(GlobalBean.SHEZHI_SURE_STATE,true);
						editor.commit();
						
						ToastFactory.getToast(ShezhiActivity.this, "信息已保存！").show();
						
						shezhi_sure_bt.setText("已确认");
						// Reset after the setText calls above, whose watchers set dataHasChange;
						// if it stayed true, the next setSureClickable would switch the label back
						// to 确认.
						dataHasChange = false;
						isSure = true;
					}
				
				}
			}
		};

	@Override
	protected void onResume() {
		// initDisplay runs first so that sharedPreferences and shezhiBean exist before changeSure
		// may use them.
		initDisplay();
		// GlobalBean.SureChange acts as a one-shot request: it is cleared, then a confirm runs as
		// if the button were pressed; when SHEZHI_SURE_STATE is true, setViewDisplay has already
		// labelled the button 已确认, so changeSure saves nothing.
		if (GlobalBean.SureChange == 1) {
			GlobalBean.SureChange = 0;
			changeSure();	//修改确定
		}
		int count = (Integer)SPUtils.get(this, "zongshu2", 1);
		Log.e("main", "count=="+count);
		List<String> beanss = new ArrayList<String>();
		beanss.add("重新扫描");
			for (int i = 1; i < count+1; i++) {
				String blue = (String) SPUtils.get(this, "position+" + i, "");
				beanss.add(blue);
			}
			// Reloads the history slots so the "ui" broadcast handler indexes the latest saved
			// entries.
			updata();
		// Registers this activity for layout changes of the root view, which onLayoutChange uses
		// to detect the soft keyboard.
		activityRootView.addOnLayoutChangeListener(this);
		super.onResume();
	}
	
	/**
	 * 更新显示数据
	 */
	private void updata() {
		
		// Rebuilt on every call, always with five entries for slots 1 to 5, in slot order rather
		// than save order; keys that were never set read as empty strings.
		messageBeanList = new ArrayList<MessageBean>();
		for (int i = 1; i < 6; i++) {
			// Each key is the slot digit followed by a field number from 1 to 12, so slot 3's time
			// is "31" and slot 1's field 12 is "112"; because the slot is a single digit, each key
			// maps to exactly one slot and field. These numbers must match the ones changeSure
			// writes.
			String beizhu = (String) SPUtils.get(this, i + "12","");
			String time = (String) SPUtils.get(ShezhiActivity.this, i + "1","");
			String xishibeishu = (String) SPUtils.get(ShezhiActivity.this, i + "2","");
			String yangpingname = (String) SPUtils.get(ShezhiActivity.this, i + "3","");
			String jiancedanwei = (String) SPUtils.get(ShezhiActivity.this, i + "4","");	
			String shengchangqiye = (String) SPUtils.get(ShezhiActivity.this, i + "5","");
			String shoujianqiye = (String) SPUtils.get(ShezhiActivity.this, i + "6","");
			String shipingname = (String) SPUtils.get(ShezhiActivity.this, i + "7","");
			String changpingshanbiao = (String) SPUtils.get(ShezhiActivity.this, i + "8","");
			String jiancerenyuan = (String) SPUtils.get(ShezhiActivity.this, i + "9","");
			String pici = (String) SPUtils.get(ShezhiActivity.this, i + "10","");
			String guige = (String) SPUtils.get(ShezhiActivity.this, i + "11","");
			// The constructor takes beizhu first and then the fields in key order 1 to 11, so the
			// arguments must stay in this order.
			messageBeanList.add(new MessageBean(beizhu,time, xishibeishu,
					yangpingname,  jiancedanwei, shengchangqiye,shoujianqiye, shipingname,  changpingshanbiao,jiancerenyuan, pici, guige));
		}
		
	}

	/**
	 * 获取控件
	 */
    private void getWidgets(){
		shangchuang_shezhi = (Button) findViewById(R.id.shangchuang_shezhi);
		his_message_bt = (Button) findViewById(R.id.his_message_bt);
		shiwuzhonglei_et = (EditText) findViewById(R.id.shiwuzhonglei_et); //试物种类
		chouyangshijian_tv = (TextView) findViewById(R.id.chouyangshijian_tv);//抽样时间
		xishibeishu_et = (EditText) findViewById(R.id.xishibeishu_et);//稀释倍数
		yangpinmingcheng_et = (EditText) findViewById(R.id.yangpinmingcheng_et);//样品名称
		jiancedanwei_et = (EditText) findViewById(R.id.jiancedanwei_et);//检测单位
		shengchanqiye_et = (EditText) findViewById(R.id.shengchanqiye_et);//生产企业
		shoujianqiye_et = (EditText) findViewById(R.id.shoujianqiye_et);//受检企业
		shipinmingcheng_et = (EditText) findViewById(R.id.shipinmingcheng_et);//食品名称
		chanpinshangbiao_et = (EditText) findViewById(R.id.chanpinshangbiao_et);//产品商标
		jiancerenyuan_et = (EditText) findViewById(R.id.jiancerenyuan_et);//检测人员
		pici_et = (EditText) findViewById(R.id.pici_et);//批次
		guige_et = (EditText) findViewById(R.id.guige_et);//规格
		// beizhu_et is looked up by the id shiwuzhonglei_et0, so the layout must keep that id on
		// the field this reference edits.
		beizhu_et = (EditText) findViewById(R.id.shiwuzhonglei_et0);//备注
		shezhi_dayinxuanze_bt = (Button) findViewById(R.id.shezhi_dayinxuanze_bt);
		shezhi_baocun_setbt = (Button) findViewById(R.id.shezhi_baocun_setbt);
		shezhi_tupian_setbt = (Button) findViewById(R.id.shezhi_tupian_setbt);
		shezhi_sure_bt = (Button) findViewById(R.id.shezhi_sure_bt);
		shezhi_updateprogram_bt = (Button) findViewById(R.id.shezhi_updateprogram_bt);
		shezhi_manageprogram_bt = (Button) findViewById(R.id.shezhi_manageprogram_bt);
		xuanze_lanya = (Button) findViewById(R.id.xuanze_lanya);
		shezhi_bottom_rl = (RelativeLayout) findViewById(R.id.shezhi_bottom_rl);
	}
	
	/**
	 * 显示设置
	 */
	private void initDisplay(){
		sharedPreferences = getSharedPreferences(GlobalBean.SHARE_TAG,Context.MODE_PRIVATE);
		
		// An in-memory GlobalBean.shezhi takes precedence; only when it is null is the stored
		// string parsed, and whatever stringToShezhi returns for a missing or empty string becomes
		// the global bean.
		if (GlobalBean.shezhi == null) {
			//保存设置获取,这里是取出保存的字符串设置，然后在转化成保存或者判断的设置实体
			String shezhiStr = sharedPreferences.getString(GlobalBean.SHEZHI_DATA, "");
			GlobalBean.shezhi = LocalShezhiUtil.stringToShezhi(shezhiStr);
		}
		//获取保存的按钮状态
		baocunState = sharedPreferences.getBoolean(GlobalBean.SHEZHI_BAOCUN_STATE, false);
		tupianState = sharedPreferences.getBoolean(GlobalBean.SHEZHI_TUPIAN_STATE, false);
		isSure = sharedPreferences.getBoolean(GlobalBean.SHEZHI_SURE_STATE, false);
		
		shezhiBean = GlobalBean.shezhi;
		sList = new ArrayList<ShezhiBean>();		
		sList.add(GlobalBean.shezhi);
		
		setViewDisplay();
		
	}
	/**
	 * 设置显示数据
	 */
	private void setViewDisplay() {
		// With no bean, the fields keep their current text. Each setText fires the field's
		// TextChange watcher; a null getter value is shown as empty text, and because "" differs
		// from null, the watcher stores "" in the bean and sets dataHasChange.
		if (shezhiBean != null) {
			shiwuzhonglei_et.setText(sList.get(0).getShiwuzhonglei());
			chouyangshijian_tv.setText(sList.get(0).getChouyangshijian());
			xishibeishu_et.setText(sList.get(0).getXishibeishu());
			yangpinmingcheng_et.setText(sList.get(0).getYangpinmingcheng());
			jiancedanwei_et.setText(sList.get(0).getJiancedanwei());
			shengchanqiye_et.setText(sList.get(0).getShengchanqiye());
			shoujianqiye_et.setText(sList.get(0).getShoujiandanwei());
			shipinmingcheng_et.setText(sList.get(0).getShipinmingcheng());
			chanpinshangbiao_et.setText(sList.get(0).getChanpinshangbiao());
			jiancerenyuan_et.setText(sList.get(0).getJiancerenyuan());
			pici_et.setText(sList.get(0).getPici());
			guige_et.setText(sList.get(0).getGuige());
			beizhu_et.setText(sList.get(0).getBeizhu());
		}
		// The toggles and the confirm label are applied after the fields on purpose: the watchers
		// fired by the setText calls above run setSureClickable, and these lines then set the
		// final label and enabled state from isSure.
		shezhi_baocun_setbt.setBackgroundResource(baocunState?R.drawable.shezhi_baocun_set:R.drawable.shezhi_baocun_unset);
		shezhi_tupian_setbt.setBackgroundResource(tupianState?R.drawable.shezhi_baocun_set:R.drawable.shezhi_baocun_unset);
		
		shezhi_sure_bt.setText(isSure?"已确认":"确认");
		shezhi_sure_bt.setEnabled(!isSure);

	}
	
	/**
	 * 根据设置实体标记已填写的编辑框
	 */
	private boolean[] shezhiStates = {true,true,true,true,true,true,true,true,true,true,true,true,true};
	private void initShezhiStates() {
		if (shezhiBean.getShiwuzhonglei()!= null && !"".equals(shezhiBean.getShiwuzhonglei())) {
			shezhiStates[0] = true;
		}
		if (shezhiBean.getChouyangshijian()!= null && !"".equals(shezhiBean.getChouyangshijian())) {
			shezhiStates[1] = true;
		}
		if (shezhiBean.getXishibeishu()!= null && !"".equals(shezhiBean.getXishibeishu())) {
			shezhiStates[2] = true;
		}
		if (shezhiBean.getYangpinmingcheng()!= null && !"".equals(shezhiBean.getYangpinmingcheng())) {
			shezhiStates[3] = true;
		}
		if (shezhiBean.getJiancedanwei()!= null && !"".equals(shezhiBean.getJiancedanwei())) {
			shezhiStates[4] = true;
		}
		if (shezhiBean.getShengchanqiye()!= null && !"".equals(shezhiBean.getShengchanqiye())) {
			shezhiStates[5] = true;
		}
		if (shezhiBean.getShoujiandanwei()!= null && !"".equals(shezhiBean.getShoujiandanwei())) {
			shezhiStates[6] = true;
		}
		if (shezhiBean.getShipinmingcheng()!= null && !"".equals(shezhiBean.getShipinmingcheng())) {
			shezhiStates[7] = true;
		}
		if (shezhiBean.getChanpinshangbiao()!= null && !"".equals(shezhiBean.getChanpinshangbiao())) {
			shezhiStates[8] = true;
		}
		if (shezhiBean.getPici()!= null && !"".equals(shezhiBean.getPici())) {
			shezhiStates[9] = true;
		}
		if (shezhiBean.getGuige()!= null && !"".equals(shezhiBean.getGuige())) {
			shezhiStates[10] = true;
		}
		
	}
	

    /**
     * 注册监听器
     */
    private void registerListener(){
    	// Each tag is both the setShezhiBean case for its field and its index in shezhiStates, so
    	// the numbers follow that switch rather than screen order (jiancerenyuan_et is 11, pici_et
    	// 9, beizhu_et 12); tag 1 has no watcher because chouyangshijian_tv is set through
    	// DateSetListener.
    	shiwuzhonglei_et.addTextChangedListener(new TextChange(0));
    	chouyangshijian_tv.setOnClickListener(new ViewClick());
    	xishibeishu_et.addTextChangedListener(new TextChange(2));
    	yangpinmingcheng_et.addTextChangedListener(new TextChange(3));
    	jiancedanwei_et.addTextChangedListener(new TextChange(4));
    	shengchanqiye_et.addTextChangedListener(new TextChange(5));
    	shoujianqiye_et.addTextChangedListener(new TextChange(6));
    	shipinmingcheng_et.addTextChangedListener(new TextChange(7));
    	chanpinshangbiao_et.addTextChangedListener(new TextChange(8));
    	jiancerenyuan_et.addTextChangedListener(new TextChange(11));
    	pici_et.addTextChangedListener(new TextChange(9));
    	guige_et.addTextChangedListener(new TextChange(10));
    	beizhu_et.addTextChangedListener(new TextChange(12));
    	
    	// One ViewClick class serves every button and tells them apart by view id.
    	shezhi_dayinxuanze_bt.setOnClickListener(new ViewClick());
    	shezhi_baocun_setbt.setOnClickListener(new ViewClick());
    	shezhi_tupian_setbt.setOnClickListener(new ViewClick());
    	shezhi_sure_bt.setOnClickListener(new ViewClick());
    	shezhi_updateprogram_bt.setOnClickListener(new ViewClick());
    	shezhi_manageprogram_bt.setOnClickListener(new ViewClick());
    	xuanze_lanya.setOnClickListener(new ViewClick());
    	his_message_bt.setOnClickListener(new ViewClick());
    	shangchuang_shezhi.setOnClickListener(new ViewClick());
    	
    	// These focus listeners only log when a field gains focus.
    	pici_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	shiwuzhonglei_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	xishibeishu_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	yangpinmingcheng_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	jiancedanwei_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	shengchanqiye_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	shoujianqiye_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	shipinmingcheng_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	chanpinshangbiao_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	jiancerenyuan_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	guige_et.setOnFocusChangeListener(new MyFocusChangeListener());
    	beizhu_et.setOnFocusChangeListener(new MyFocusChangeListener());
    }
    
    /**
     * 控件监听器实现
     */
    class ViewClick implements View.OnClickListener {
    	
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			if (v.getId() == R.id.chouyangshijian_tv) { //抽样时间点击
				showDateDialog();
			}else if (v.getId() == R.id.shezhi_baocun_setbt){	//保存设置点击
				changeBaocun(!baocunState);
			}else if (v.getId() == R.id.shezhi_tupian_setbt) {	//图片设置点击
				changeTuPian(!tupianState);
			}else if (v.getId() == R.id.shezhi_sure_bt) {		//确认设置点击
				// changeSure saves only while the button is not labelled 已确认; updata then reloads
				// the history so the slot just written is visible to the broadcast handler.
				changeSure();	//修改确定
				updata();
			}else if (v.getId() == R.id.shezhi_updateprogram_bt) {		//升级程序点击
				Intent i = new Intent();
				i.setClass(ShezhiActivity.this, LoginActivity.class);
				startActivity(i);
			}else if (v.getId() == R.id.shezhi_manageprogram_bt) {		//管理程序点击
				Intent i = new Intent();
				i.setClass(ShezhiActivity.this, ProgramActivity.class);
				i.putExtra("nFlag", 1);
				startActivity(i);
			}else if (v.getId() == R.id.shezhi_dayinxuanze_bt) {	//打印选择点击
				// The print dialog is kept in dayinDialogFragment; the other dialogs are local
				// variables, each shown under its own fragment tag.
				dayinDialogFragment = new MyDialogFragment(ShezhiActivity.this);
				dayinDialogFragment.show(getFragmentManager(), "EditNameDialog");
			}else if (v.getId() == R.id.xuanze_lanya) {	//蓝牙选择点击
				LanYaDialogFragment lanYaDialogFragment = new LanYaDialogFragment(ShezhiActivity.this);
				lanYaDialogFragment.show(getFragmentManager(), "EditNameDialog2");
			}else if (v.getId() == R.id.his_message_bt) {
				logMessage("历史记录选择");
				HisMessDialogFragment hisMessDialogFragment = new HisMessDialogFragment(ShezhiActivity.this);
				hisMessDialogFragment.show(getFragmentManager(), "EditNameDialog4");
			}else if (v.getId() == R.id.shangchuang_shezhi) {
				UpdataDialogFragment updataDialogFragment = new UpdataDialogFragment(ShezhiActivity.this);
				updataDialogFragment.show(getFragmentManager(), "EditNameDialog3");
				logMessage("上传设置");
			}
		}
	}
    
    
    /**
     * Watcher shared by all edit fields; textTag selects both the shezhiStates flag and the
     * setShezhiBean case.
     */
    class TextChange implements TextWatcher {

    	int textTag;
    	
		public TextChange(int textTag) {
			this.textTag = textTag; //每个编辑框都添加一个TextChange监听器，textTag对应设置项
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// A non-null edit marks its flag as filled and copies the whole text into the bean;
			// the button state is refreshed in either branch.
			if (s != null) {
				shezhiStates[textTag] = true;
				setShezhiBean(textTag, s.toString());
			}else{
				shezhiStates[textTag] = false;
			}
			
			setSureClickable();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
    class MyFocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Log.e("main", "得到焦点");
			}
		}
    	
    }
    
    /**
     * 设置设置Bean
     * @param tag 设置项
     * @param str 输入内容
     */
    private void setShezhiBean(int tag,String str){
    	// Creates a bean on demand when none was loaded; that bean becomes GlobalBean.shezhi only
    	// when a confirm saves it.
    	if (shezhiBean == null) {
			shezhiBean = new ShezhiBean();
		}
    	// Each case compares before storing and only ever sets dataHasChange, never clears it:
    	// with pici stored as "A1", typing "A12" sets the flag, and typing "A1" again leaves it
    	// set. str must be non-null because equals is called on it, and unknown tags are ignored.
    	switch (tag) {
    	case 0:
    		if (!str.equals(shezhiBean.getShiwuzhonglei())) {
				dataHasChange = true;
			}
    		shezhiBean.setShiwuzhonglei(str);
    		break;
		case 1:
			if (!str.equals(shezhiBean.getChouyangshijian())) {
				dataHasChange = true;
			}
			shezhiBean.setChouyangshijian(str);
			break;
		case 2:
			if (!str.equals(shezhiBean.getXishibeishu())) {
				dataHasChange = true;
			}
			shezhiBean.setXishibeishu(str);
			break;
		case 3:
			if (!str.equals(shezhiBean.getYangpinmingcheng())) {
				dataHasChange = true;
			}
			shezhiBean.setYangpinmingcheng(str);
			break;
		case 4:
			if (!str.equals(shezhiBean.getJiancedanwei())) {
				dataHasChange = true;
			}
			shezhiBean.setJiancedanwei(str);
			break;
		case 5:
			if (!str.equals(shezhiBean.getShengchanqiye())) {
				dataHasChange = true;
			}
			shezhiBean.setShengchanqiye(str);
			break;
		case 6:
			if (!str.equals(shezhiBean.getShoujiandanwei())) {
				dataHasChange = true;
			}
			shezhiBean.setShoujiandanwei(str);
			break;
		case 7:
			if (!str.equals(shezhiBean.getShipinmingcheng())) {
				dataHasChange = true;
			}
			shezhiBean.setShipinmingcheng(str);
			break;
		case 8:
			if (!str.equals(shezhiBean.getChanpinshangbiao())) {
				dataHasChange = true;
			}
			shezhiBean.setChanpinshangbiao(str);
			break;
		case 9:
			if (!str.equals(shezhiBean.getPici())) {
				dataHasChange = true;
			}
			shezhiBean.setPici(str);
			break;
		case 10:
			if (!str.equals(shezhiBean.getGuige())) {
				dataHasChange = true;
			}
			shezhiBean.setGuige(str);
			break;
		case 11:
			if (!str.equals(shezhiBean.getJiancerenyuan())) {
				dataHasChange = true;
			}
			shezhiBean.setJiancerenyuan(str);
			break;
		case 12:
			if (!str.equals(shezhiBean.getBeizhu())) {
				dataHasChange = true;
			}
			shezhiBean.setBeizhu(str);
			break;
		default:
			break;
		}
    	
    }
    /**
     * 设置确定可点击
     */
    private void setSureClickable(){
		// shezhiStates has thirteen flags indexed by textTag, all starting true; the button is
		// enabled only while every flag is true, and the first false one ends the scan.
		boolean canClick = true;	
		for (boolean state : shezhiStates) {
			if (!state) {
				canClick = false;
				break;
			}
		}
		// This only switches the label to 确认 after an edit; the 已确认 label comes from changeSure,
		// the broadcast handler and setViewDisplay.
		if (dataHasChange) {
			shezhi_sure_bt.setText("确认");
		}
		shezhi_sure_bt.setEnabled(canClick);
		shezhi_sure_bt.setBackgroundResource(canClick?R.drawable.button_selector:R.drawable.button_bg);
	}
	
	private void logMessage(String message){
		Log.e("main", message);
	}
	
	/**
	 * 显示时间选择框
	 */
	private void showDateDialog(){
		// 显示日期对话框
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so the
		// dialog opens on today's date without adjustment.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 实例化监听器对象
		DateSetListener dateSetListener = new DateSetListener();
		DatePickerDialog dateDialog = new DatePickerDialog(this, dateSetListener, year, month, day);

		dateDialog.show();
	}
	
	/**
	 * 日期设置监听器
	 */
	class DateSetListener implements DatePickerDialog.OnDateSetListener{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear is zero-based, hence the +1, and no zero padding is added, so month
			// index 0 with day 5 gives year-1-5.
			String dateStr = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
			
			shezhiStates[1] = true;
			// chouyangshijian_tv is a TextView with no TextChange watcher, so its flag and bean
			// value are set here by hand before the text and button are refreshed.
			setShezhiBean(1, dateStr);
			//刷新显示数据
			chouyangshijian_tv.setText(dateStr);
			setSureClickable();
		}
		
	}
	
	
	
	/**
	 * 缓存：修改保存设置
	 * @param baocun
	 */
	private void changeBaocun(boolean baocun){
		
		// The background, the field and the stored flag are updated together and committed
		// synchronously, so initDisplay restores the same state on the next resume.
		shezhi_baocun_setbt.setBackgroundResource(baocun?R.drawable.shezhi_baocun_set:R.drawable.shezhi_baocun_unset);
		baocunState = baocun;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(GlobalBean.SHEZHI_BAOCUN_STATE,baocunState);
		editor.commit();	
	}
	
	/**
	 * 缓存：修改图片设置状态
	 * @param tupian
	 */
	private void changeTuPian(boolean tupian){
		// Same pattern as changeBaocun, for the SHEZHI_TUPIAN_STATE flag.
		shezhi_tupian_setbt.setBackgroundResource(tupian?R.drawable.shezhi_baocun_set:R.drawable.shezhi_baocun_unset);
		tupianState = tupian;
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(GlobalBean.SHEZHI_TUPIAN_STATE,tupianState);
		editor.commit();
	}
	
	/**
	 * 缓存：修改确定按钮
	 */
	
	private void changeSure(){
		// The button label doubles as the saved state: while it reads 已确认 nothing is written, so
		// after loading a confirmed record a save happens only once an edit has switched the label
		// back to 确认.
		if (shezhi_sure_bt.getText().equals("已确认")) {
			
		}else{
			int i;
			// cishu counts saves and picks the history slot: a stored 0 gives slot 1, while a
			// stored 5 becomes 6, wraps to 1 and overwrites slot 1, so only the last five confirms
			// are kept.
			i = (Integer)SPUtils.get(this, "cishu", 0);
			i++;
			SPUtils.put(this, "cishu",i);
			// The history record is read from the widgets, not from shezhiBean, and holds twelve
			// fields under the same slot-plus-field keys that updata reads.
			String time =  chouyangshijian_tv.getText().toString();
			String xishibeishu = xishibeishu_et.getText().toString();
			String yangpingname = yangpinmingcheng_et.getText().toString();
			String jiancedanwei = jiancedanwei_et.getText().toString();
			String shengchangqiye =  shengchanqiye_et.getText().toString();
			String shoujianqiye = shoujianqiye_et.getText().toString();
			String shipingname = shipinmingcheng_et.getText().toString();
			String changpingshanbiao = chanpinshangbiao_et.getText().toString();
			String jiancerenyuan = jiancerenyuan_et.getText().toString();
			String pici =  pici_et.getText().toString();
			String guige = guige_et.getText().toString();
			String beizhu =beizhu_et.getText().toString();
			
			if (i > 5) {
				i =1;
				SPUtils.put(this, "cishu",i);
			}
			SPUtils.put(this,  i + "1", time);
			SPUtils.put(this,  i + "2", xishibeishu);
			SPUtils.put(this,  i + "3", yangpingname);
			SPUtils.put(this,  i + "4", jiancedanwei);
			SPUtils.put(this,  i + "5", shengchangqiye);
			SPUtils.put(this,  i + "6", shoujianqiye);
			SPUtils.put(this,  i + "7", shipingname);
			SPUtils.put(this,  i + "8", changpingshanbiao);
			SPUtils.put(this,  i + "9", jiancerenyuan);
			SPUtils.put(this,  i + "10", pici);
			SPUtils.put(this,  i + "11", guige);
			SPUtils.put(this,  i + "12", beizhu);
			
			// History is written even when shezhiBean is null; the bean, the global reference and
			// the confirmed flag are saved only when a bean exists.
			if (shezhiBean!= null) {
				if (GlobalBean.shezhi == null) {
					GlobalBean.shezhi = new ShezhiBean();
				}
				GlobalBean.shezhi = shezhiBean;
				//保存设置
				String str = LocalShezhiUtil.shezhiToString(shezhiBean);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(GlobalBean.SHEZHI_DATA, str);
				editor.putBoolean(GlobalBean.SHEZHI_SURE_STATE,true);
				editor.commit();
				
				ToastFactory.getToast(this, "信息已保存！").show();
				
				shezhi_sure_bt.setText("已确认");
				dataHasChange = false;
				isSure = true;
			}
		}
	}
	
	/**
	 * 重写返回监听
	 */
	@Override
	public void onBackPressed() {
		
		// Back asks for confirmation: 确定 finishes the activity, and 取消, with a null listener, just
		// closes the dialog, so super.onBackPressed is never called.
		new AlertDialog.Builder(this) 
		.setTitle("退出") 
		.setMessage("确定退出？") 
		.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int which) { 
			dialog.dismiss();
			finish();
			} 
		}) 
		.setNegativeButton("取消", null)
		.show();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped so a first layout pass is ignored; a bottom value that shrinks
		// by more than keyHeight means the keyboard opened, and that case only logs.
		if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
           Log.e("main", "2333666");
           } else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
        	   //软键盘关闭
        	   shiwuzhonglei_et.clearFocus();
        	   // When the bottom value grows by more than keyHeight, focus is cleared from every
        	   // edit field, starting with shiwuzhonglei_et above, and shezhi_bottom_rl is made
        	   // visible.
        	   beizhu_et.clearFocus();
        	   xishibeishu_et.clearFocus();
        	   yangpinmingcheng_et.clearFocus();
        	   jiancedanwei_et.clearFocus();
        	   shengchanqiye_et.clearFocus();
        	   shoujianqiye_et.clearFocus();
        	   shipinmingcheng_et.clearFocus();
        	   chanpinshangbiao_et.clearFocus();
        	   jiancerenyuan_et.clearFocus();
        	   pici_et.clearFocus();
        	   guige_et.clearFocus();
        	   shezhi_bottom_rl.setVisibility(View.VISIBLE);
           }
	}
}
