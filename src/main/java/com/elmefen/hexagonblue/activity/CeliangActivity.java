/*
 * Runs the measurement screen for a Bluetooth test instrument and an optional Bluetooth receipt
 * printer. ConnectThread opens an RFCOMM link to the instrument. manageConnectedSocket then
 * rebuilds fixed 1024-byte frames and posts numbered messages to LinkDetectedHandler, which
 * updates the result views on the main thread. Several Handler and Runnable pairs poll the
 * battery, watch the link every two seconds and resend test or image requests when replies are
 * late. Results come from countShenlv or countJinbiao using the calibration beans held in
 * GlobalBean and are copied into nowBean, which SqliteTask subclasses save and DayinClick prints
 * as gb2312 text mixed with printer commands. Shared flags such as blueResult, dianState,
 * baocunClickState and bFlagClick are set and cleared across these callbacks and decide which
 * action may start.
 */
package com.elmefen.hexagonblue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.CeliangBean;
import com.elmefen.hexagonblue.bean.CheckBean;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.bean.ShezhiBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;
import com.elmefen.hexagonblue.sqlite.SqliteTask;
import com.elmefen.hexagonblue.util.BatteryUtil;
import com.elmefen.hexagonblue.util.LocalShezhiUtil;
import com.elmefen.hexagonblue.util.SPUtils;
import com.elmefen.hexagonblue.util.ToastFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** 检测 */
public class CeliangActivity extends Activity
{
	public static BluetoothSocket pl = null;
	/**
	 * Standard Serial Port Profile UUID; both ConnectThread and ConnectDaYinJiThread open their
	 * RFCOMM sockets with it, so the instrument and the printer must both offer that service.
	 */
	private String uuid = "00001101-0000-1000-8000-00805F9B34FB"; // UUID
	private TextView yiqi_islianjei;
	private TextView dayiji_islianjei;
	private CheckBox zidong_check;
	
	public static int imageWidth = 48;
	private ImageView celiang_result_img;
	private EditText danwei_tv, yijubiaozhun_tv, biaozhunxianliang_tv;
	private String yiqiDeviceAddres = "";
	/**
	 * Set to 1 by ConnectThread once a link opens and cleared by the first instrument-info frame;
	 * while it is 1 that frame also completes the connection through ConnectBlueHandler message 2
	 * and cancels the two-second powerRunnable timeout.
	 */
	private int getpower = 0;
	/**
	 * True once the current result has been stored; cleared whenever a new result, item or
	 * category replaces it, so BaocunClick refuses to store the same test twice.
	 */
	private boolean bSaved = false;
	/**
	 * Cleared by KaleiSelect when the card category really changes and set again when the test
	 * button is pressed, so saveDataToLocal does nothing between a category switch and the next
	 * test.
	 */
	private boolean changbaocunState = true;
	/**
	 * False from the moment a test command is sent until a result, an error frame or a timeout
	 * arrives; printing, manual saving and the battery poll all wait while it is false, and
	 * conntedRunnable leaves the busy button label alone.
	 */
	private boolean blueResult = true;
	/**
	 * Auto-save setting read in getShezhiState; when true every displayed result calls
	 * saveDataToLocal and the manual save button is hidden.
	 */
	private boolean baocunState;
	
	private Spinner celiang_kaleibie_sp, celiang_xiangmu_sp;
	private LinearLayout celiang_root_rl, celiang_yijubiaozhun_ll, celiang_biaozhunxianliang_ll, celiang_danwei_ll;
	private RelativeLayout celiang_blues_rl;
	private LinearLayout progress_lanya;
	/**
	 * Calibration bean matched by item name in setXiangmuDisplay and passed by the reader thread
	 * to countShenlv; it keeps its previous value when no name matches.
	 */
	private ShenlvBean selectShen;
	private JinbiaoBean selectJin;
	/**
	 * Item names behind the item spinner; JianceSelect indexes it by spinner position, so it has
	 * to be replaced together with the spinner adapter.
	 */
	private String[] xiangmus;
	private Button celiang_bt, celiang_blues_saomiao_tv, celiang_baocun_bt, celiang_dayin_bt;
	private TextView celiang_result_tv, celiang_state, celiang_baocun_setstate, celiang_baocun_setstate_tv,
			celiang_result_danwei_tv, celiang_reasult_text_tv;
	private ProgressBar celiang_bt_process_tv, celiang_blues_state;
	private TextView celiang_progressBar_text;
	private ListView celiang_blues_lv, celiang_blues_search_lv;
	/**
	 * Decides what a tap in the device list connects: 0 the instrument, 1 the printer. The connect
	 * and print buttons set it before they open the device panel.
	 */
	private int dayinFlag = 0;
	
	ArrayAdapter<String> kaAdapter, xiangmuAdapter;
	private BluetoothAdapter blueAdapter;
	private BluetoothSocket client;
	
	private manageConnectedSocket managesocket;
	
	/**
	 * conntedDevicesList backs the bonded-device list view; conntedDevicesLists and
	 * conntedDevicesListss are filled from the same bonded set for the auto-reconnect lookup and
	 * for recording the tapped position.
	 */
	private List<BluetoothDevice> conntedDevicesList,conntedDevicesListss;
	private DeviceAdapter adapter, conntedAdapter;
	private List<BluetoothDevice> devicesList,conntedDevicesLists;
	
	/**
	 * Written by the reader thread from an info frame and read by LinkDetectedHandler message 1:
	 * the battery byte, and the number of characters before the terminator in serial, version and
	 * model.
	 */
	private int bettery = 0, nCountSer = 0, nCountVer = 0,
			nCountMod = 0;
	
	/* 接收数据图片 */
	private char[] datapic = new char[11000];
	/**
	 * datapic collects image bytes at the addresses carried by type 0x02 chunks: nine chunks of
	 * 1014 bytes and a last one of 874 fill exactly 10000. databytepic holds those 10000 values as
	 * opaque gray ARGB pixels for a 100 x 100 bitmap.
	 */
	private int[] databytepic = new int[10000];
	// 错误代码
	private char celianferror = 0xFF;
	// 屏幕进度
	private int nprocess;
	/**
	 * Three little-endian floats taken from offsets 8, 12 and 16 of a result frame; only fdatagray
	 * is passed on to the result calculation.
	 */
	private float fdataorg;
	private float fdatagray;
	private float fdatawhite;
	// 仪器信息
	private String instrumentModel;
	/**
	 * Character buffers built from an info frame, trailing terminators included;
	 * LinkDetectedHandler cuts each to its counted length before publishing it to GlobalBean.
	 */
	private String instrumentSerial;
	private String SoftwareVersion;
	/**
	 * 100 x 100 bitmap built after the last image chunk and shown by LinkDetectedHandler message
	 * 2.
	 */
	private Bitmap bitmap;
	/**
	 * Cleared by an error frame and set again when a test starts; a shenlv result requests the
	 * card image only while it is true.
	 */
	boolean noerror = true;
	/**
	 * Index of the selected card category, set by KaleiSelect: 0 for shenlv and 1 for jinbiao. It
	 * chooses the calculation, the timeout runnable, and which fields are saved and printed.
	 */
	private int pos;
	// 处理进度
	private int process;
	// 打印机指令
	static final int DY_Default = 0x00;
	/**
	 * Tags accepted by getDaYinJinSendBytes, each mapped there to one fixed printer command; any
	 * other value yields a single zero byte.
	 */
	static final int DY_Vison = 0x01;
	static final int DY_BigText = 0x02;
	static final int DY_SmallText = 0x03;
	static final int DY_NotBold = 0x04;
	static final int DY_Bold = 0x05;
	
	static final int DY_Left = 0x06;
	static final int DY_Right = 0x07;
	static final int DY_Center = 0x08;
	
	static final int DY_Pic = 0x09;
	static final int DY_Hdouble = 0x0A;
	static final int DY_Alldouble = 0x0B;
	static final int DY_Linespace = 0x0C;
	
	boolean connectstate = true;
	/**
	 * Each flag is cleared when a device-list tap starts a connection thread and set again by that
	 * thread on every outcome, so repeated taps cannot start a second connection to the same kind
	 * of device.
	 */
	boolean bFlagClick = true, bdayinFlagClick = true;
	
	private SharedPreferences sharedPreferences;
	private ShareProvider provider;
	/**
	 * Image setting: when true, a test also fetches the card image, and the numeric result is
	 * shown only after the image arrives (message 2) instead of with messages 3 and 4.
	 */
	private boolean tupianState;
	/**
	 * Printer link and its reader are static, so they outlive this instance; ConnectDaYinJiThread
	 * sets them, while dayinRunnable and onDestroy close them and set them to null.
	 */
	public static managedayinConnectedSocket managedayinsocket;
	public static BluetoothSocket dayinclient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.celiang_layout);
		
		getWidgets();
		sharedPreferences = getSharedPreferences(GlobalBean.SHARE_TAG, Context.MODE_PRIVATE);
		celiang_root_rl.setFocusable(true);
		celiang_root_rl.setFocusableInTouchMode(true);
		celiang_root_rl.requestFocus();
		
		// Reset to the first category on every creation; onResume then selects it in the spinner,
		// which runs KaleiSelect.
		GlobalBean.KaLeiBie = 0;
		
		// Registered here because onDestroy unregisters blueReceiver without checking, and an
		// unregistered receiver would make that call fail.
		registerReceiver();
		registerListener();
		
		// Settings are rebuilt from preferences only while GlobalBean.shezhi is still null.
		if (GlobalBean.shezhi == null){
			String shezhiStr = getSharedPreferences(GlobalBean.SHARE_TAG, Context.MODE_PRIVATE).getString(GlobalBean.SHEZHI_DATA, "");
			GlobalBean.shezhi = LocalShezhiUtil.stringToShezhi(shezhiStr);
		}
		
	}
	
	private void getWidgets()
	{
		progress_lanya = (LinearLayout) findViewById(R.id.progress_lanya);
		celiang_root_rl = (LinearLayout) findViewById(R.id.ce_bottom_rl);
		celiang_kaleibie_sp = (Spinner) findViewById(R.id.celiang_kaleibie_sp);
		celiang_xiangmu_sp = (Spinner) findViewById(R.id.celiang_xiangmu_sp);
		celiang_yijubiaozhun_ll = (LinearLayout) findViewById(R.id.celiang_yijubiaozhun_ll);
		yijubiaozhun_tv = (EditText) findViewById(R.id.yijubiaozhun_tv);
		celiang_biaozhunxianliang_ll = (LinearLayout) findViewById(R.id.celiang_biaozhunxianliang_ll);
		biaozhunxianliang_tv = (EditText) findViewById(R.id.biaozhunxianliang_tv);
		celiang_danwei_ll = (LinearLayout) findViewById(R.id.celiang_danwei_ll);
		danwei_tv = (EditText) findViewById(R.id.danwei_tv);
		celiang_bt_process_tv = (ProgressBar) findViewById(R.id.celiang_bt_process_tv);
		celiang_bt = (Button) findViewById(R.id.celiang_bt);
		celiang_blues_rl = (RelativeLayout) findViewById(R.id.celiang_blues_rl);
		celiang_blues_state = (ProgressBar) findViewById(R.id.celiang_blues_search_pb);
		celiang_progressBar_text = (TextView) findViewById(R.id.celiang_process_text);
		celiang_blues_lv = (ListView) findViewById(R.id.celiang_blues_lv);
		celiang_blues_saomiao_tv = (Button) findViewById(R.id.celiang_blues_saomiao_tv);
		celiang_blues_search_lv = (ListView) findViewById(R.id.celiang_blues_search_lv);
		celiang_result_img = (ImageView) findViewById(R.id.celiang_result_img);
		celiang_result_tv = (TextView) findViewById(R.id.celiang_result_tv);
		celiang_state = (TextView) findViewById(R.id.celiang_state);
		celiang_baocun_setstate = (TextView) findViewById(R.id.celiang_baocun_setstate);
		celiang_baocun_setstate_tv = (TextView) findViewById(R.id.celiang_baocun_setstate_tv);
		celiang_baocun_bt = (Button) findViewById(R.id.celiang_baocun_bt);
		celiang_dayin_bt = (Button) findViewById(R.id.celiang_dayin_bt);
		celiang_reasult_text_tv = (TextView) findViewById(R.id.celiang_result_top_tv);
		celiang_result_danwei_tv = (TextView) findViewById(R.id.celiang_result_danwei_tv);
		yiqi_islianjei = (TextView) findViewById(R.id.yiqi_islianjei);
		dayiji_islianjei = (TextView) findViewById(R.id.dayiji_islianjei);
		zidong_check = (CheckBox) findViewById(R.id.zidong_check);
	}
	
	@Override
	protected void onResume()
	{
		// The category adapter is rebuilt on every resume and the saved category is selected
		// again, which runs KaleiSelect and rebuilds the item spinner from the lists GlobalBean
		// holds at that moment.
		initDisplay();
		getShezhiState();
		celiang_kaleibie_sp.setSelection(GlobalBean.KaLeiBie);
		super.onResume();
	}
	
	private void getShezhiState()
	{
		// Loads only what is missing: with jinbiao present but shenlv empty, only shenlv is
		// queried; with jinbiao missing, SearchKaDatas(true) loads jinbiao and then chains to a
		// shenlv load.
		if (GlobalBean.jinbiao!=null&&GlobalBean.jinbiao.size()>0)
		{
			if (GlobalBean.shenlv==null||GlobalBean.shenlv.size()<=0)
			{
				SearchKaDatas search = new SearchKaDatas(false);
				search.execute();
			}
			
		} else {
			SearchKaDatas search = new SearchKaDatas(true);
			search.execute();
		}
		// Read on every resume so that changes made on the settings screen apply as soon as this
		// screen returns.
		SharedPreferences sharepre = this.getSharedPreferences(GlobalBean.SHARE_TAG, Context.MODE_PRIVATE);
		baocunState = sharepre.getBoolean(GlobalBean.SHEZHI_BAOCUN_STATE, false);
		tupianState = sharepre.getBoolean(GlobalBean.SHEZHI_TUPIAN_STATE, false);
		celiang_baocun_setstate
				.setBackgroundResource(baocunState ? R.drawable.celiang_set : R.drawable.celiang_unset);
		celiang_baocun_setstate_tv.setText(baocunState ? "已启用自动保存" : "未启用自动保存");
		celiang_baocun_bt.setVisibility(baocunState?Button.INVISIBLE:Button.VISIBLE);
	}
	
	private void initDisplay()
	{
		// Called again after each list load, so the category listener runs with fresh data and
		// rebuilds the item spinner.
		kaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TestData.getKaLeiBie());
		celiang_kaleibie_sp.setAdapter(kaAdapter);
		celiang_kaleibie_sp.setOnItemSelectedListener(new KaleiSelect());
	}
	
	private void onDestory(){
		SPUtils.put(this, "weizhi", 0);
	}
	
	/** 获取金标项目数组 */
	private String[] getJinStrs()
	{
		// An empty list yields a single blank entry so the spinner still has a row;
		// setXiangmuDisplay treats that blank as no item.
		if (GlobalBean.jinbiao.size() > 0) {
			String[] strss = new String[GlobalBean.jinbiao.size()];
			for (int i = 0; i < GlobalBean.jinbiao.size(); i++) {
				JinbiaoBean bean = GlobalBean.jinbiao.get(i);
				strss[i] = bean.getXiangmu();
			}
			return strss;
		} else {
			return new String[] { " " };
		}
	}
	
	/** 获取渗滤项目数组 */
	private String[] getShenStrs()
	{
		if (GlobalBean.shenlv != null && GlobalBean.shenlv.size() > 0) {
			String[] strss = new String[GlobalBean.shenlv.size()];
			for (int i = 0; i < GlobalBean.shenlv.size(); i++) {
				ShenlvBean bean = GlobalBean.shenlv.get(i);
				strss[i] = bean.getXiangmu();
			}
			return strss;
		} else {
			return new String[] { " " };
		}
	}
	
	/** 设置所选项目的显示 */
	private void setXiangmuDisplay(String xiangmu)
	{
		// Matches by item name, not by index, and leaves selectShen or selectJin unchanged when no
		// name matches, so nowBean is then rebuilt from the last matched bean. Only the shenlv
		// category copies standard, limit and unit into the edit fields; jinbiao rows get blank
		// standard and limit.
		if (pos == 0) { // 为渗滤卡选择
			if (GlobalBean.shenlv == null) {
				return;
			}
			for (int i = 0; i < GlobalBean.shenlv.size(); i++) {
				ShenlvBean bean = GlobalBean.shenlv.get(i);
				if (xiangmu != null && xiangmu.equals(bean.getXiangmu())) {
					selectShen = bean;
					break;
				}
			}
			if (selectShen != null) {
				// A fresh CeliangBean for each selection, so an earlier test's result and date do
				// not carry over to the new item.
				nowBean = new CeliangBean();
				nowBean.setId(selectShen.getId());
				nowBean.setKaleibie(TestData.getKaLeiBie()[pos]);
				nowBean.setJiancexiangmu(selectShen.getXiangmu());
				nowBean.setYijubiaozhun(selectShen.getBiaozhun());
				nowBean.setBiaozhunxianliang(selectShen.getXianliang());
				nowBean.setDanwei(selectShen.getDanwei());
			}
		} else {
			for (int i = 0; i < GlobalBean.jinbiao.size(); i++) {
				JinbiaoBean bean = GlobalBean.jinbiao.get(i);
				if (xiangmu != null && xiangmu.equals(bean.getXiangmu())) {
					selectJin = bean;
					break;
				}
			}
			if (selectJin != null) {
				nowBean = new CeliangBean();
				nowBean.setId(selectJin.getId());
				nowBean.setKaleibie(TestData.getKaLeiBie()[pos]);
				nowBean.setJiancexiangmu(selectJin.getXiangmu());
				nowBean.setYijubiaozhun("");
				nowBean.setBiaozhunxianliang("");
				nowBean.setDanwei(selectJin.getDanwei());
			}
		}
		if (nowBean != null&&pos==0) {
			// The blank placeholder row clears the three fields instead of showing the values of
			// the previously matched bean.
			if(celiang_xiangmu_sp.getSelectedItem().toString().equals(" ")){
				yijubiaozhun_tv.setText("");
				biaozhunxianliang_tv.setText("");
				danwei_tv.setText("");
			}else{
				yijubiaozhun_tv.setText(nowBean.getYijubiaozhun());
				biaozhunxianliang_tv.setText(nowBean.getBiaozhunxianliang());
				danwei_tv.setText(nowBean.getDanwei());
			}
		}
	}
	
	/**注册广播**/
	private void registerReceiver()
	{
		// All four actions go to one receiver instance, so the single unregisterReceiver call in
		// onDestroy removes all of them.
		IntentFilter startFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		IntentFilter endFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(blueReceiver, startFilter);
		registerReceiver(blueReceiver, foundFilter);
		registerReceiver(blueReceiver, endFilter);
		registerReceiver(blueReceiver, stateFilter);
	}
	
	/**注册监听器**/
	private void registerListener()
	{
		celiang_bt.setOnClickListener(new CeLiangClick());
		celiang_baocun_bt.setOnClickListener(new BaocunClick());
		celiang_dayin_bt.setOnClickListener(new DayinClick());
		// Touching the background moves focus to the root layout, which takes focus from the edit
		// fields and so fires their focus listeners below.
		celiang_root_rl.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				celiang_root_rl.setFocusable(true);
				celiang_root_rl.setFocusableInTouchMode(true);
				celiang_root_rl.requestFocus();
				return false;
			}
		});
		
		// Leaving either field copies both texts into nowBean and writes them to the database, so
		// an edited standard or limit persists for the selected shenlv item.
		yijubiaozhun_tv.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus) {
					if (GlobalBean.shenlv != null && GlobalBean.shenlv.size() > 0) {
						String strYiJuBiaoZhun = yijubiaozhun_tv.getText().toString();
						String strXianLiang = biaozhunxianliang_tv.getText().toString();
						Log.e("error", "nowBean==" + nowBean);
						Log.e("error", "strXianLiang==" + strXianLiang);
						nowBean.setBiaozhunxianliang(strXianLiang);
						nowBean.setYijubiaozhun(strYiJuBiaoZhun);
						UpDateProgram();
						initprogramDatas();
					}
				}
				
			}
		});
		biaozhunxianliang_tv.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus) {
					if (GlobalBean.shenlv.size() > 0) {
						String strYiJuBiaoZhun = yijubiaozhun_tv.getText().toString();
						String strXianLiang = biaozhunxianliang_tv.getText().toString();
						nowBean.setBiaozhunxianliang(strXianLiang);
						nowBean.setYijubiaozhun(strYiJuBiaoZhun);
						UpDateProgram();
						initprogramDatas();
					}
				}
			}
		});
	}
	
	/** 更新程序数据 **/
	private void UpDateProgram()
	{
		// Uses a fresh provider; UpdateShenLvDatas reloads the item lists itself once its update
		// finishes.
		provider = new ShareProvider(this);
		
		UpdateShenLvDatas update = new UpdateShenLvDatas(false);
		update.execute();
		
	}
	
	/** 初始化数据库数据的 */
	private void initprogramDatas()
	{
		provider = new ShareProvider(this);
		SearchProgramDatas search = new SearchProgramDatas(false);
		search.execute();
	}
	
	/**
	 * 搜索蓝牙
	 */
	private void searchBlues()
	{
		blueAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueAdapter == null) {
			Toast.makeText(this, "该设备不支持蓝牙连接,本程序即将推出", Toast.LENGTH_SHORT).show();
			return;
		}
		// enable() returns before the radio is on, so the bonded list shown next may be empty; the
		// STATE_ON broadcast handled in blueReceiver fills it in later.
		if (!blueAdapter.isEnabled()) {
			blueAdapter.enable();
		}
		// Cleared first because setConntedDisplay appends the bonded set instead of replacing the
		// list contents.
		if (conntedDevicesList != null) {
			conntedDevicesList.clear();
		}
		if (devicesList != null) {
			devicesList.clear();
		}
		setConntedDisplay();
		// The scan button is wired only here, so scanning works only after the device panel has
		// been opened through this method.
		celiang_blues_saomiao_tv.setOnClickListener(new SearchBlues());
	}
	
	/**
	 * 显示已配对列表
	 */
	private void setConntedDisplay()
	{
		if (blueAdapter != null) {
			// Appends bonded devices to conntedDevicesList; which list object the adapter wraps
			// matters, because DeviceAdapter records row positions only for this list.
			Set<BluetoothDevice> connteds = blueAdapter.getBondedDevices();
			if (connteds != null && connteds.size() > 0) {
				if (conntedDevicesList == null) {
					conntedDevicesList = new ArrayList<BluetoothDevice>();
				}
				conntedDevicesList.addAll(connteds);
				conntedAdapter = new DeviceAdapter(conntedDevicesList);
				celiang_blues_lv.setAdapter(conntedAdapter);
			}
		}
	}
	
	/**
	 * 发送数据 
	 * @param mess 要发送的字节
	 */
	private void sendMessageHandle(byte[] mess)
	{
		// Writes on the calling thread straight to the instrument socket; write errors are only
		// logged, so a lost command is noticed only by the timeout runnables.
		if (client == null) {
			Toast.makeText(this, "没有连接", Toast.LENGTH_SHORT).show();
		} else {
			try {
				OutputStream os = client.getOutputStream();
				os.write(mess);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes printer commands to the same socket stream that managedayinsocket.write uses, so text
	 * and command calls must be made in the order the printout needs.
	 */
	@SuppressLint("NewApi")
	private void sendDaYinJiMessageHandle(byte[] mess)
	{
		if (dayinclient == null) {
			Toast.makeText(this, "没有连接", Toast.LENGTH_SHORT).show();
		} else {
			if (!dayinclient.isConnected()){
				Toast.makeText(this, "没有连接", Toast.LENGTH_SHORT).show();
			}else{
				try {
					OutputStream os = dayinclient.getOutputStream();
					os.write(mess);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 发送唤醒 */
	private void sendMessagWakeup()
	{
		// Sends the single byte 0xF0 and then blocks the calling thread for 500 ms; every caller
		// sends its real command right after, so that pause always comes before the command.
		if (client == null) {
			Toast.makeText(this, "没有连接", Toast.LENGTH_SHORT).show();
		} else {
			byte[] sendbuff = new byte[1];
			sendbuff[0] = (byte) 0xF0;
			try {
				OutputStream os = client.getOutputStream();
				os.write(sendbuff[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a 10-byte request: 0xBB, 0x02, the address little-endian in bytes 2 to 5, and 0xFF
	 * last. For address 2028 (0x07EC), byte 2 is 0xEC and byte 3 is 0x07. Type 0x02 reply frames
	 * carry their address in the same positions, and the reader decodes it from there.
	 */
	private void sendMessageGetPic(int naddress)
	{
		if (client == null) {
			Toast.makeText(this, "没有连接", Toast.LENGTH_SHORT).show();
		} else {
			try {
				OutputStream os = client.getOutputStream();
				byte[] sendbuffer = new byte[10];
				sendbuffer[0] = (byte) 0xBB;
				sendbuffer[1] = 0x02;
				sendbuffer[5] = (byte) (naddress >> 24 & 0xFF);
				sendbuffer[4] = (byte) (naddress >> 16 & 0xFF);
				sendbuffer[3] = (byte) (naddress >> 8 & 0xFF);
				sendbuffer[2] = (byte) (naddress >> 0 & 0xFF);
				
				sendbuffer[9] = (byte) 0xFF;
				os.write(sendbuffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 获取signal */
	private byte[] getSendBytes(int tag)
	{
		// Every request is 10 bytes, starting with 0xBB and ending with 0xFF. Tag 1 asks for type
		// 0, whose replies are parsed as instrument info. Tags 2 and 3 ask for type 1 with
		// sub-byte 0 or 1, matching the shenlv and jinbiao result replies. Tag 4 asks for the
		// image at address 0. Other tags return ten zero bytes.
		byte[] sendbuff = new byte[10];
		switch (tag) {
		case 1:
			sendbuff[0] = (byte) 0xBB;
			sendbuff[1] = 0;
			sendbuff[9] = (byte) 0xFF;
			break;
		case 2:
			sendbuff[0] = (byte) 0xBB;
			sendbuff[1] = 1;
			sendbuff[2] = 0;
			sendbuff[9] = (byte) 0xFF;
			break;
		case 3:
			sendbuff[0] = (byte) 0xBB;
			sendbuff[1] = 1;
			sendbuff[2] = 1;
			sendbuff[9] = (byte) 0xFF;
			break;
		case 4:
			sendbuff[0] = (byte) 0xBB;
			sendbuff[1] = 2;
			sendbuff[5] = 0x00;
			sendbuff[4] = 0x00;
			sendbuff[3] = 0x00;
			sendbuff[2] = 0x00;
			sendbuff[9] = (byte) 0xFF;
			break;
		}
		return sendbuff;
	}
	
	private byte[] getDaYinJinSendBytes(int tag)
	{
		// Maps each DY_ tag to its fixed byte sequence, building a new array per call; unknown
		// tags fall through to a single zero byte.
		byte[] returnbuf = new byte[] { 0x00 };
		return tag == DY_Default ? new byte[] { 0x1B, 0x40 }
				: tag == DY_Vison ? new byte[] { 0x1B, 0x2C }
						: tag == DY_BigText ? new byte[] { 0x1B, 0x4D, 0x00 }
								: tag == DY_SmallText ? new byte[] { 0x1B, 0x4D, 0x01 }
										: tag == DY_NotBold ? new byte[] { 0x1B, 0x45, 0x00 }
												: tag == DY_Bold ? new byte[] { 0x1B, 0x45, 0x01 }
														: tag == DY_Left ? new byte[] { 0x1B, 0x61, 0x00 }
																: tag == DY_Right ? new byte[] { 0x1B, 0x61, 0x02 }
																		: tag == DY_Center ? new byte[] { 0x1B, 0x61, 0x01 }
																				: tag == DY_Pic ? new byte[] { 0x1F, 0x10,
																						0x30, 0x00 }
																						: tag == DY_Hdouble ? new byte[] { 0x1D,
																								0x21, 0x01 }
																								: tag == DY_Alldouble ? new byte[] {
																										0x1D, 0x21, 0x11 }
																										: tag == DY_Linespace ? new byte[] {
																												0x1B, 0x33, 0x02 }
																												: returnbuf;
	}
	
	/**
	 * 转换进度
	 * @param process 进度值
	 */
	private void changeCeliangProcess(final int process)
	{
		// Skips the update until the button has been laid out and has a width. Callers pass
		// nprocess, which the reader keeps between 0 and 11.
		int widthSum = celiang_bt.getWidth();
		if (widthSum > 0) {
			celiang_bt_process_tv.setProgress(process);
		}
	}
	
	/**
	 * Assembles four bytes little-endian, with b[index] as the lowest, and reinterprets the bits
	 * as an IEEE float: bytes 00 00 80 3F give 0x3F800000, which is 1.0f. Masking with 0xff stops
	 * negative bytes from sign-extending into the higher bytes.
	 */
	public static float getFloat(byte[] b, int index)
	{
		int s0 = b[index + 0] & 0xff;
		int s1 = b[index + 1] & 0xff;
		int s2 = b[index + 2] & 0xff;
		int s3 = b[index + 3] & 0xff;
		int s;
		s = s3;
		s <<= 8;
		s |= s2;
		s <<= 8;
		s |= s1;
		s <<= 8;
		s |= s0;
		return Float.intBitsToFloat(s);
	}
	
	/** 保存到本地数据库 */
	private void saveDataToLocal()
	{
		// Three gates apply: changbaocunState (no category switch since the last test press),
		// baocunClickState (no save already running), and a result text other than the
		// placeholder. The stored result is taken again from the last calculation, not read from
		// the view.
		if (changbaocunState) {
			if (provider == null) {
				provider = new ShareProvider(this);
			}
			if (baocunClickState) {
				if (nowBean != null) {
					if (celiang_result_tv.getText().toString().equals("--")) {
						Toast.makeText(this, "没有检测数据,请先检测再保存", Toast.LENGTH_SHORT).show();
					} else {
						if (pos == 0) {
							nowBean.setHegeStr(shenlv_Judge);
							
							// Two decimals, so 1.236 is saved as 1.24, the same text the result
							// view shows.
							DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
							String resultvalue = decimalFormat.format(shenlv_reasult);
							
							
							nowBean.setJieguo(resultvalue);
						} else {
							nowBean.setHegeStr(jin_Judge);
							nowBean.setJieguo(jin_result);
						}
						// testTime was set when the result message arrived, so the stored time is
						// the test time and not the time of saving.
						nowBean.setInsertDate(testTime);
						nowBean.setyiqixuliehao(GlobalBean.Instrumentserial);
						// The flag stays false while the save task runs; its result sets it back.
						baocunClickState = false;
						SaveDataTask task = new SaveDataTask();
						task.execute();
					}
				}
			} else {
				ToastFactory.getToast(CeliangActivity.this, "正在保存中...").show();
			}
		}
		
	}
	
	/**
	 * One button has two jobs, chosen by its current label: 检测 runs a test, and any other label
	 * starts the connection flow. ConnectBlueHandler and conntedRunnable switch the label.
	 */
	class CeLiangClick implements View.OnClickListener
	{
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			celiang_root_rl.setFocusable(true);
			celiang_root_rl.setFocusableInTouchMode(true);
			celiang_root_rl.requestFocus();
			if ("检测".equals(((Button) v).getText().toString())) { // 检测按钮
				changbaocunState = true;
				// dianState is false while a battery request is unanswered; the test then waits,
				// and dianResetRunnable frees the flag after 10 seconds if no reply has done so
				// first.
				if (dianState) {
					if (pos == 0) { // 为渗滤卡检测
						if (GlobalBean.shenlv.size() == 0) {
							Toast.makeText(CeliangActivity.this, "没有项目,不能检测", Toast.LENGTH_SHORT).show();
							return;
						}
						String strYiJuBiaoZhun = yijubiaozhun_tv.getText().toString().trim();
						String strXianLiang = biaozhunxianliang_tv.getText().toString().trim();
						if (strYiJuBiaoZhun.isEmpty() || strXianLiang.isEmpty()) {
							Toast.makeText(CeliangActivity.this, "依据标准或标准限量,不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
					} else { // 金标的检测
						if (GlobalBean.jinbiao.size() == 0) {
							Toast.makeText(CeliangActivity.this, "没有项目,不能检测", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// Without a connected client nothing is sent and the click has no further
					// effect.
					if (client != null && client.isConnected()) {
						if (pos == 0) {
							// Wake the instrument, send the shenlv command, then arm
							// jieshouShenRunnable for 2.5 s; message 4 or 6 cancels it, otherwise
							// it resends up to three times before giving up.
							sendMessagWakeup();
							sendMessageHandle(getSendBytes(2));
							retryShenCount = 0;
							noerror = true;
							bSaved = false;
							celiang_reasult_text_tv.setText("检测结果");
							celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
							celiang_state.setText("--");
							celiang_result_tv.setText("--");
							celiang_result_danwei_tv.setText("");
							jieshouShenHanlder.postDelayed(jieshouShenRunnable, 2500);
						} else {
							sendMessagWakeup();
							sendMessageHandle(getSendBytes(3));
							retryJinCount = 0;
							noerror = true;
							bSaved = false;
							celiang_reasult_text_tv.setText("检测结果");
							celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
							celiang_state.setText("--");
							celiang_result_tv.setText("--");
							celiang_result_danwei_tv.setText("");
							jieshouJinHanlder.postDelayed(jieshouJinRunnable, 2500);
						}
						
						// Button and spinners stay disabled until a result, an error frame or a
						// timeout enables them again.
						blueResult = false;
						celiang_bt.setEnabled(false);
						celiang_kaleibie_sp.setEnabled(false);
						celiang_xiangmu_sp.setEnabled(false);
						celiang_bt.setText("检测中...");
						celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang_click));
						celiang_bt_process_tv.setVisibility(ProgressBar.VISIBLE);
						nprocess = 0;
						
						changeCeliangProcess(nprocess);
					}
				} else {
					// Removing dianRunnable keeps a new battery request from being queued before
					// the reset runs.
					dianliangHanlder.postDelayed(dianResetRunnable, 10 * 1000);
					dianliangHanlder.removeCallbacks(dianRunnable);
					ToastFactory.getToast(CeliangActivity.this, "正在获取电量信息，请稍后再试").show();
				}
				
			} else { // 连接仪器
				SPUtils.put(CeliangActivity.this, "weizhi", 0);
				// A non-zero GlobalBean.ZIDONG_BULE skips the device panel and reconnects directly
				// to a remembered bonded device.
				if(GlobalBean.ZIDONG_BULE!=0){
					Log.e("main","progress_lanya=="+progress_lanya);
					progress_lanya.setVisibility(View.VISIBLE);
					blueAdapter = BluetoothAdapter.getDefaultAdapter();
					if (blueAdapter == null) {
						Toast.makeText(CeliangActivity.this, "该设备不支持蓝牙连接,本程序即将推出", Toast.LENGTH_SHORT).show();
					}
					//是否启用蓝牙
					if (blueAdapter.isEnabled()) {
						Log.e("main","1");
	                }else {
	                	Log.e("main","2");
	                	//没有蓝牙启用
	                	blueAdapter.enable();
	                }
					if (blueAdapter == null) {
						Log.e("main","3");
						dayinFlag = 0;
						SPUtils.put(CeliangActivity.this, "weizhi", 0);
						celiang_blues_rl.setVisibility(View.VISIBLE);
						blueAdapter = BluetoothAdapter.getDefaultAdapter();
						if (blueAdapter != null) {
							Set<BluetoothDevice> connteds = blueAdapter.getBondedDevices();
							if (connteds != null && connteds.size() > 0) {
								if (conntedDevicesLists == null) {
									conntedDevicesLists = new ArrayList<BluetoothDevice>();
								}
								conntedDevicesLists.addAll(connteds);
								conntedAdapter = new DeviceAdapter(conntedDevicesList);
								celiang_blues_lv.setAdapter(conntedAdapter);
								conntedAdapter.notifyDataSetChanged();
							}
						}
						celiang_blues_rl.setOnClickListener(new BluesCancelClick());
						searchBlues();
						Log.e("main","4");
	                } else {
						//获取上次连接设备
						int devicePos = GlobalBean.ZIDONG_BULE - 1;
						// ZIDONG_BULE holds a list position plus one, with 0 meaning none, so 3
						// connects to index 2; clearing it before connecting means the automatic
						// attempt happens once.
						GlobalBean.ZIDONG_BULE = 0;		
						blueAdapter = BluetoothAdapter.getDefaultAdapter();
						if (blueAdapter != null) {
							Set<BluetoothDevice> connteds = blueAdapter.getBondedDevices();
							if (connteds != null && connteds.size() > 0) {
								if (conntedDevicesLists == null) {
									conntedDevicesLists = new ArrayList<BluetoothDevice>();
								}
								conntedDevicesLists.addAll(connteds);
								conntedAdapter = new DeviceAdapter(conntedDevicesList);
								celiang_blues_lv.setAdapter(conntedAdapter);
								conntedAdapter.notifyDataSetChanged();
							}
						}
						// conntedDevicesLists is created only when bonded devices exist; without
						// it no connection is attempted.
						if(conntedDevicesLists!=null){
							ConnectThread connectblue = new ConnectThread(conntedDevicesLists.get(devicePos));
							connectblue.start();
						}	        
					}
				}else{
					// Manual path: opens the device panel in instrument mode, and a tap in the
					// list then starts ConnectThread through BlueDeviceClick.
					dayinFlag = 0;
					SPUtils.put(CeliangActivity.this, "weizhi", 0);
					celiang_blues_rl.setVisibility(View.VISIBLE);
					blueAdapter = BluetoothAdapter.getDefaultAdapter();
					if (blueAdapter != null) {
						Set<BluetoothDevice> connteds = blueAdapter.getBondedDevices();
						if (connteds != null && connteds.size() > 0) {
							if (conntedDevicesLists == null) {
								conntedDevicesLists = new ArrayList<BluetoothDevice>();
							}
							conntedDevicesLists.addAll(connteds);
							conntedAdapter = new DeviceAdapter(conntedDevicesList);
							celiang_blues_lv.setAdapter(conntedAdapter);
							conntedAdapter.notifyDataSetChanged();
						}
					}
					celiang_blues_rl.setOnClickListener(new BluesCancelClick());
					searchBlues();
				}
			}
		}
		
	}
	
	/** 打印检测结果，未连接打印机时先连接打印机 */
	class DayinClick implements View.OnClickListener{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			// Printing needs the instrument link first; without a connected printer, the same
			// button opens the device panel in printer mode (dayinFlag 1).
			if (client != null && client.isConnected()) { // 判断是否已经连接了仪器
				if (dayinclient != null) { // 判断是否已经连接了打印机
					if (dayinclient.isConnected()) { // 打印
						if (nowBean != null) {
							// When nowBean has no stored result yet, one is filled in from the
							// last calculation; the on-screen placeholder means no test has run.
							if (nowBean.getJieguo().isEmpty()) {
								String strTestResult = celiang_result_tv.getText().toString();
								if (!strTestResult.equals("--")) {
									if (pos == 0) { // 渗滤卡
										nowBean.setHegeStr(shenlv_Judge);
										DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
										String resultvalue = decimalFormat.format(shenlv_reasult);
										nowBean.setJieguo(resultvalue);
									} else {
										nowBean.setHegeStr(jin_Judge);
										nowBean.setJieguo(jin_result);
									}
									nowBean.setInsertDate(testTime);
								} else {
									Toast.makeText(CeliangActivity.this, "没有检测数据,请先检测再打印", Toast.LENGTH_SHORT).show();
									return;
								}
								
							}
							// blueResult is false during a test, so printing waits until the
							// result has arrived.
							if(!blueResult){
								Toast.makeText(CeliangActivity.this, "检测完成后再打印...", Toast.LENGTH_SHORT).show();
							}else{
								celiang_dayin_bt.setEnabled(false);
								// dayinclickRunnable enables the print button again after 1.5 s,
								// so one press cannot start overlapping printouts.
								dayinclickHandler.postDelayed(dayinclickRunnable, 1500);
								// 构建打印信息
								String strHengxian = "*******************************\n"; // 横线
								String strTitle = " 快速检测报告单 "; // 打印标识
								String strKonghang = "\n\n"; // 两个空行
								
								String strLiuShuiHao = ""; // 流水号
								String strCompany = ""; // 抬头
								String strKongg = " "; // 占位空格
								
								String strBeijiandanwei = ""; // 被检单位
								String strYangpin = ""; // 样品名称
								String strXiangmu = ""; // 检测项目
								String strJieguo = ""; // 检测结果
								String strPanduan = ""; // 判断
								String strJianceshijian = ""; // 检测时间
								String strJiancerenyuan = ""; // 检测人员
								String strKaleibie = ""; // 卡类别
								String strChouyangshijian = "";// 抽样时间
								String strXishibeishu = "稀释倍数:\n"; // 稀释倍数
								String strJiancedanwei = "检测单位:\n"; // 检测单位
								String strShengchanqiye = "生产企业:\n"; // 生产企业
								String strShipinmingcheng = "食品名称:\n"; // 食品名称
								String strChanpinshangbiao = "产品商标:\n"; // 产品商标
								String strPici = "批次:\n"; // 批次
								String strGuige = "规格:\n"; // 规格
								String strBiaozhunxianliang = ""; // 标准限量
								
								
								SharedPreferences sharedPreferences = getSharedPreferences(GlobalBean.SHARE_TAG,
										Context.MODE_PRIVATE);
								// The serial line is nine spaces, then the last digit of the year,
								// the two-digit month, and the stored counter padded to four
								// digits; counter 12 becomes 0012, giving a 16-character string.
								int counter = sharedPreferences.getInt(GlobalBean.LIUSHUIBIANHAO, 0);
								// 构建8位时间
								Date now = new Date();
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								String strDate = format.format(now);
								String[] dateParts = strDate.split("-");
								String strYearDigit = dateParts[0].substring(3);
								String strMonth = dateParts[1];
								
								DecimalFormat decimalFormat = new DecimalFormat("0000"); 
								String strCounter = decimalFormat.format(counter);
								
								strLiuShuiHao = "         " + strYearDigit + strMonth + strCounter;
								
								Log.e("main", "GlobalBean.shezhi==" + GlobalBean.shezhi);
								if (GlobalBean.shezhi == null) {
									strBeijiandanwei = "\r\n被检单位:\n";
									strYangpin = "检测样品:\n";
									strJiancerenyuan = "检测人员:\n";
								} else {
									strBeijiandanwei = "\r\n被检单位:" + (GlobalBean.shezhi.getShoujiandanwei() == null ? "" : GlobalBean.shezhi.getShoujiandanwei()) + "\n";
									strYangpin = "检测样品:" + (GlobalBean.shezhi.getYangpinmingcheng() == null ? "" : GlobalBean.shezhi.getYangpinmingcheng()) + "\n";
									strChouyangshijian = "抽样时间:" + (GlobalBean.shezhi.getChouyangshijian() == null ? "" : GlobalBean.shezhi.getChouyangshijian()) + "\n";
									strXishibeishu = "稀释倍数:" + (GlobalBean.shezhi.getXishibeishu() == null ? "" : GlobalBean.shezhi.getXishibeishu()) + "\n";
	
									strJiancedanwei = "检测单位:" + (GlobalBean.shezhi.getJiancedanwei() == null ? "" : GlobalBean.shezhi.getJiancedanwei()) + "\n";
									strShengchanqiye = "生产企业:" + (GlobalBean.shezhi.getShengchanqiye() == null ? "" : GlobalBean.shezhi.getShengchanqiye()) + "\n";
									strShipinmingcheng = "食品名称:" + (GlobalBean.shezhi.getShipinmingcheng() == null ? "" : GlobalBean.shezhi.getShipinmingcheng()) + "\n";
									strChanpinshangbiao = "产品商标:" + (GlobalBean.shezhi.getChanpinshangbiao() == null ? "" : GlobalBean.shezhi.getChanpinshangbiao()) + "\n";
									strPici = "批次:" + (GlobalBean.shezhi.getPici() == null ? "" : GlobalBean.shezhi.getPici()) + "\n";
									strGuige = "规格:" + (GlobalBean.shezhi.getGuige() == null ? "" : GlobalBean.shezhi.getGuige()) + "\n";
									strJiancerenyuan = "检测人员:" + (GlobalBean.shezhi.getJiancerenyuan() == null ? "" : GlobalBean.shezhi.getJiancerenyuan()) + "\n";
								}
								strXiangmu = "检测项目:" + nowBean.getJiancexiangmu() + "\n";
								
								strBiaozhunxianliang = "标准限量:" + nowBean.getBiaozhunxianliang() + nowBean.getDanwei() + "\n";
								
								strJieguo = "检测结果:" + nowBean.getJieguo() + nowBean.getDanwei()+"\n";
								strPanduan = "结果判断:" + nowBean.getHegeStr() + "\n";
								
								SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String strtime = format1.format(nowBean.getInsertDate());
								strJianceshijian = "检测时间:"+strtime+"\n";
								strKaleibie = "卡类别:"+nowBean.getKaleibie() + "\n";
								if (GlobalBean.shezhi != null && GlobalBean.shezhi.getJiancedanwei() != null && !GlobalBean.shezhi.getJiancedanwei().isEmpty()) {
									strCompany = GlobalBean.shezhi.getJiancedanwei();
								} else {
									strCompany = " ";
								}
								
								byte[] bty;
								String strGBK = null;
								try {
									// Re-reading the GBK bytes as ISO-8859-1 gives one char per
									// byte, so strGBK.length() is the GBK byte count: four Chinese
									// characters give 8.
									bty = strCompany.getBytes("GBK");
									try {
										strGBK = new String(bty, "ISO8859_1");
									} catch (UnsupportedEncodingException e1) {
									
										e1.printStackTrace();
									}
								} catch (UnsupportedEncodingException e1) {
								
									e1.printStackTrace();
								}
								
								// With a 16-character serial and an 8-byte title, the sum 24 fits
								// in 30, so nkongg = 31 - 16 - 2 - 8 = 5, and the serial follows
								// on the same line after 6 spaces (the initial one plus 5). Past
								// 30, the title gets its own line and the serial is shifted right
								// by 1 + 13 spaces.
								if ((strLiuShuiHao.length() + strGBK.length()) > 30) { // 换行
									strCompany += "\r\n"; // 折行
									int nkongg = 31 - strLiuShuiHao.length() - 2;
									if (nkongg <= 0) {
										strKongg = " ";
									} else {
										for (int ii = 0; ii < nkongg; ii++) {
											strKongg += " ";
										}
									}
									strLiuShuiHao = strKongg + strLiuShuiHao + "\r\n";
								} else {
									int nkongg = 31 - strLiuShuiHao.length() - 2 - strGBK.length();
									if (nkongg <= 0) {
										strKongg = " ";
									} else {
										for (int ii = 0; ii < nkongg; ii++) {
											strKongg += " ";
										}
									}
									strLiuShuiHao = strKongg + strLiuShuiHao + "\r\n";
								}
								
								// 解码打印图标
								Bitmap btt = BitmapFactory.decodeResource(getResources(), R.drawable.dayin);
								// 初始化打印机
								sendDaYinJiMessageHandle(getDaYinJinSendBytes(DY_Default));
								
								// 获取打印设置
								String checkedStr = (String) SPUtils.get(CeliangActivity.this, "checked", "");
								CheckBean bean = LocalShezhiUtil.stringToChecked(checkedStr);
								
								// A null parse falls back to a default CheckBean; each
								// getCheckedN() value is then compared with the text true.
								if (bean == null) {
									bean = new CheckBean();
								}else{
									Log.e("main", "bean.getChecked8()=="+bean.getChecked8());
									Log.e("main", "bean.getChecked9()=="+bean.getChecked9());
									Log.e("main", "bean.getChecked12()=="+bean.getChecked12());
									Log.e("main", "bean.getChecked13()=="+bean.getChecked13());
									Log.e("main", "bean.getChecked14()=="+bean.getChecked14());
									Log.e("main", "bean.getChecked15()=="+bean.getChecked15());
									Log.e("main", "bean.getChecked16()=="+bean.getChecked16());
									
								}
								
								try {
									// Text goes through managedayinsocket.write as gb2312, and
									// format commands go through sendDaYinJiMessageHandle; both
									// reach the same stream, so the double-size command applies
									// only to the title written between it and the reset.
									managedayinsocket.write(strKonghang.getBytes("gb2312"));
									// 打印抬头
									managedayinsocket.write(strCompany.getBytes("gb2312"));
									// 打印流水号
									managedayinsocket.write(strLiuShuiHao.getBytes("gb2312"));
									managedayinsocket.write(strHengxian.getBytes("gb2312"));
									sendDaYinJiMessageHandle(getDaYinJinSendBytes(DY_Alldouble));
									managedayinsocket.write(strTitle.getBytes("gb2312"));
									sendDaYinJiMessageHandle(getDaYinJinSendBytes(DY_Default));
									// 打印报告维度
									
									// 是否打印被检单位
									if (bean.getChecked10().equals("true")) {
										// getChecked10 also gates the sampling-time line further
										// down, and getChecked11 gates both the sample line and
										// the testing-unit line.
										managedayinsocket.write(strBeijiandanwei.getBytes("gb2312"));
									}
									// 检测样品
									if (bean.getChecked11().equals("true")) {
										managedayinsocket.write(strYangpin.getBytes("gb2312"));
									}
									
									// 检测项目
									managedayinsocket.write(strXiangmu.getBytes("gb2312"));
									
									// The standard-limit line is printed only when the card
									// category text equals the one compared here.
									if (nowBean.getKaleibie().trim().equals("渗滤化学显色卡")) {
										managedayinsocket.write(strBiaozhunxianliang.getBytes("gb2312"));
									}
									
									managedayinsocket.write(strJieguo.getBytes("gb2312"));

									managedayinsocket.write(strPanduan.getBytes("gb2312"));
									managedayinsocket.write(strJianceshijian.getBytes("gb2312"));
									// 打印检测人员
									if (bean.getChecked8().equals("true")) {
										managedayinsocket.write(strJiancerenyuan.getBytes("gb2312"));
									}
									
									// 卡类别
									if (bean.getChecked9().equals("true")) {
										managedayinsocket.write(strKaleibie.getBytes("gb2312"));
									}
									// 抽样时间
									if (bean.getChecked10().equals("true")) {
										managedayinsocket.write(strChouyangshijian.getBytes("gb2312"));
									}
									
									if (bean.getChecked11().equals("true")) {
										Log.e("main", "strJiancedanwei=="+strJiancedanwei);
										managedayinsocket.write(strJiancedanwei.getBytes("gb2312"));
									}
									if (bean.getChecked12().equals("true")) {
										managedayinsocket.write(strShengchanqiye.getBytes("gb2312"));
									}
									if (bean.getChecked13().equals("true")) {
										managedayinsocket.write(strXishibeishu.getBytes("gb2312"));
									}
									if (bean.getChecked14().equals("true")) {
										managedayinsocket.write(strShipinmingcheng.getBytes("gb2312"));
									}
									if (bean.getChecked15().equals("true")) {
										managedayinsocket.write(strChanpinshangbiao.getBytes("gb2312"));
									}
									if (bean.getChecked16().equals("true")) {
										managedayinsocket.write(strPici.getBytes("gb2312"));
									}
									if (bean.getChecked17().equals("true")) {
										managedayinsocket.write(strGuige.getBytes("gb2312"));
									}

									managedayinsocket.write(strHengxian.getBytes("gb2312"));
									// 打印内容结束后空白两行
									managedayinsocket.write(strKonghang.getBytes("gb2312"));
									managedayinsocket.write(strKonghang.getBytes("gb2312"));
									
									// The counter advances only after every write ran without an
									// encoding exception; commit() stores it synchronously, so the
									// next printout reads the new number.
									counter++;
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putInt(GlobalBean.LIUSHUIBIANHAO, counter);
									editor.commit();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					} else { // 没有连接打印机
						dayinFlag = 1;
						celiang_blues_rl.setVisibility(View.VISIBLE);
						celiang_blues_rl.setOnClickListener(new BluesCancelClick());
						searchBlues();
					}
				} else { // 没有连接打印机
					dayinFlag = 1;
					celiang_blues_rl.setVisibility(View.VISIBLE);
					celiang_blues_rl.setOnClickListener(new BluesCancelClick());
					searchBlues();
				}
			} else {
				Toast.makeText(CeliangActivity.this, "请先连接仪器，再连接打印机", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class BaocunClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			celiang_root_rl.setFocusable(true);
			celiang_root_rl.setFocusableInTouchMode(true);
			celiang_root_rl.requestFocus();
			// Manual save is refused once the result is stored, and does nothing while a test is
			// running.
			if (!bSaved) {
				if (blueResult) {
					saveDataToLocal();
				}
			} else {
				ToastFactory.getToast(CeliangActivity.this, "此次检测已保存").show();
			}
		}
	}
	
	/** 关闭蓝牙连接按钮 */
	class BluesCancelClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Stops a running scan before hiding the panel, so discovery no longer adds devices to
			// a hidden list.
			if (blueAdapter != null && blueAdapter.isDiscovering()) {
				blueAdapter.cancelDiscovery();
			}
			celiang_blues_rl.setVisibility(View.GONE);
		}
	}
	
	/** 搜索蓝牙按钮 */
	class SearchBlues implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (blueAdapter != null) {
				// Any scan in progress is cancelled before a new one starts; found devices arrive
				// through blueReceiver.
				if (blueAdapter.isDiscovering()) {
					blueAdapter.cancelDiscovery();
				}
				blueAdapter.startDiscovery();
			}
		}
		
	}
	
	/**
	 * 配对过的蓝牙设备点击事件
	 * 
	 */
	class BlueDeviceClick implements View.OnClickListener
	{
		BluetoothDevice device2;
		BluetoothDevice device;
		
		public BlueDeviceClick(BluetoothDevice device)
		{
			this.device = device;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			// dayinFlag picks the target. On the instrument path, the tapped device's index in the
			// bonded set is saved under the key position before ConnectThread starts.
			if (dayinFlag == 0) {
				if (bFlagClick) {
					bFlagClick = false;
					blueAdapter = BluetoothAdapter.getDefaultAdapter();
					if (blueAdapter != null) {
						Set<BluetoothDevice> conntedss = blueAdapter.getBondedDevices();
						if (conntedss != null && conntedss.size() > 0) {
							if (conntedDevicesListss == null) {
								conntedDevicesListss = new ArrayList<BluetoothDevice>();
							}
							conntedDevicesListss.addAll(conntedss);
							conntedAdapter = new DeviceAdapter(conntedDevicesList);
							celiang_blues_lv.setAdapter(conntedAdapter);

						}
					}
					
					// BluetoothDevice.equals compares hardware addresses, so the saved index is
					// where the tapped device sits in conntedDevicesListss; if the list holds it
					// more than once, the last match is kept.
					for (int i =0;conntedDevicesListss!=null&&i<conntedDevicesListss.size();i++) {
						device2 = conntedDevicesListss.get(i);
						if(device.equals(device2)){
							SPUtils.put(CeliangActivity.this, "position", i);
						}
					}
	
					ConnectThread connectblue = new ConnectThread(device);
					connectblue.start();
				}
				}else{
					// bdayinFlagClick blocks a second printer connection while
					// ConnectDaYinJiThread is still running.
					if (bdayinFlagClick) {
						bdayinFlagClick = false;
					ConnectDaYinJiThread connectblue = new ConnectDaYinJiThread(device);
					connectblue.start();			
					}
				}

		}
	}
	
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver blueReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Scan start and finish show and hide the progress spinner; each found device not
			// already in the bonded list or the found list is added, and the search adapter is
			// rebuilt on every found device.
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				celiang_blues_state.setVisibility(View.VISIBLE);
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				if (devicesList == null) {
					devicesList = new ArrayList<BluetoothDevice>();
				}
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if ((conntedDevicesList == null || !conntedDevicesList.contains(device))
						&& !devicesList.contains(device)) {
					devicesList.add(device);
				}
				adapter = new DeviceAdapter(devicesList);
				celiang_blues_search_lv.setAdapter(adapter);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				celiang_blues_state.setVisibility(View.GONE);
			}
			
			// STATE_ON arrives some time after enable(); the bonded list, which can be empty while
			// the radio is off, is appended and shown again then.
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
				switch(state){                
	                case BluetoothAdapter.STATE_ON:             
	        			Set<BluetoothDevice> connteds = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
	    				if (connteds != null && connteds.size() > 0) {
	    					if (conntedDevicesList == null) {
	    						conntedDevicesList = new ArrayList<BluetoothDevice>();
	    					}
	    					conntedDevicesList.addAll(connteds);
	    					conntedAdapter = new DeviceAdapter(conntedDevicesList);
	    					celiang_blues_lv.setAdapter(conntedAdapter);
	    					conntedAdapter.notifyDataSetChanged();
	    				}
	                    break;          
	                
	            }      
			}

		}
		
	};
	
	/**
	 * 自定义适配器
	 * 
	 */
	class DeviceAdapter extends BaseAdapter
	{
		
		/**
		 * Holds the list by reference, so rows follow later changes to it after a rebuild or
		 * notifyDataSetChanged.
		 */
		List<BluetoothDevice> devicesList;
		LayoutInflater inflater;
		
		public DeviceAdapter(List<BluetoothDevice> devicesList)
		{
			this.devicesList = devicesList;
			// Each new adapter removes the weizhi preference.
			SPUtils.remove(CeliangActivity.this, "weizhi");
			inflater = LayoutInflater.from(CeliangActivity.this);
		}
		
		@Override
		public int getCount()
		{
			return devicesList == null ? 0 : devicesList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return devicesList == null ? null : devicesList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		/**
		 * Rows reuse their views through Holder; each bind attaches a new BlueDeviceClick for that
		 * row's device, so a tap acts on the device of whichever list this adapter wraps.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.celiang_blues_item, null);
				holder.celiang_blues_item_tv = (TextView) convertView.findViewById(R.id.celiang_blues_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.celiang_blues_item_tv.setText(devicesList.get(position).getName());
			// 蓝牙选择对话框第n行是已配对列表的第n-1项，自动重连按此下标连接
			if (devicesList == conntedDevicesList) {
				// For example, the second bonded device is stored under the key position+2 with
				// its name, and zongshu2 holds the list length.
				SPUtils.put(CeliangActivity.this, "position" + "+" + (position + 1), devicesList.get(position).getName());
				SPUtils.put(CeliangActivity.this, "zongshu2", devicesList.size());
			}

				
			holder.celiang_blues_item_tv.setOnClickListener(new BlueDeviceClick(devicesList.get(position)));
			return convertView;
		}
		
		class Holder
		{
			public TextView celiang_blues_item_tv;
		}
		
	}
	
	/** 渗滤卡或金标卡选择 */
	class KaleiSelect implements AdapterView.OnItemSelectedListener
	{
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// pos follows the category spinner. The views are reset only on a real category change
			// or when GlobalBean.IsSaoyisao is 1, so selecting the saved category again on resume
			// keeps the last result on screen.
			xiangmus = new String[0];
			pos = position;
			switch (position) {
			case 0:
				xiangmus = getShenStrs();
				if(celiang_kaleibie_sp.getSelectedItemPosition()!=GlobalBean.KaLeiBie||GlobalBean.IsSaoyisao==1){
					GlobalBean.IsSaoyisao=0;
					// Saving stays blocked until the next test press, so a result from the old
					// category cannot be stored under the new one.
					changbaocunState = false;
					celiang_yijubiaozhun_ll.setVisibility(View.VISIBLE);
					celiang_biaozhunxianliang_ll.setVisibility(View.VISIBLE);
					celiang_danwei_ll.setVisibility(View.VISIBLE);
					bSaved = false;
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					celiang_state.setText("--");
					celiang_result_tv.setText("--");
					celiang_result_danwei_tv.setText("");
			    }
				GlobalBean.KaLeiBie = 0;
				break;
			case 1:
				xiangmus = getJinStrs();
				if(celiang_kaleibie_sp.getSelectedItemPosition()!=GlobalBean.KaLeiBie||GlobalBean.IsSaoyisao==1){
					GlobalBean.IsSaoyisao=0;
					changbaocunState = false;
					celiang_yijubiaozhun_ll.setVisibility(View.GONE);
					celiang_biaozhunxianliang_ll.setVisibility(View.GONE);
					celiang_danwei_ll.setVisibility(View.GONE);
					bSaved = false;
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					celiang_state.setText("--");
					celiang_result_tv.setText("--");
					celiang_result_danwei_tv.setText("");
			    }
				GlobalBean.KaLeiBie = 1;
				break;
			}
			xiangmuAdapter = new ArrayAdapter<String>(CeliangActivity.this, android.R.layout.simple_spinner_item,
					xiangmus);
			celiang_xiangmu_sp.setAdapter(xiangmuAdapter);
			if (GlobalBean.KaLeiBie==0) {
				// Clamps the remembered item index into the new list: index 5 with 3 items becomes
				// 2, and an empty list gives -1, which is raised to 0.
				if(GlobalBean.shenlv!=null && GlobalBean.shenlvPostion+1>GlobalBean.shenlv.size()){
					GlobalBean.shenlvPostion=GlobalBean.shenlv.size()-1;
				}
				if (GlobalBean.shenlvPostion<0) {
					GlobalBean.shenlvPostion=0;
				}
				celiang_xiangmu_sp.setSelection(GlobalBean.shenlvPostion);
			} else {
				if(GlobalBean.jinbiaoPostion+1>GlobalBean.jinbiao.size()){
					GlobalBean.jinbiaoPostion=GlobalBean.jinbiao.size()-1;
				}
				if (GlobalBean.jinbiaoPostion<0) {
					GlobalBean.jinbiaoPostion=0;
				}
				celiang_xiangmu_sp.setSelection(GlobalBean.jinbiaoPostion);
			}
			// Attached after the selection is set; JianceSelect then handles item selections,
			// reading names from the xiangmus array built above.
			celiang_xiangmu_sp.setOnItemSelectedListener(new JianceSelect());	
		}

		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		
		}
		
	}
	
	/** 检测项目 */
	class JianceSelect implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Clears the shown result only when the item differs from the remembered index, then
			// stores the new index so that the next KaleiSelect restores it.
			if (xiangmus != null && xiangmus.length > 0) {
				String xiangmu = xiangmus[position];
				setXiangmuDisplay(xiangmu);
				if(GlobalBean.KaLeiBie==0){
					if(GlobalBean.shenlvPostion!=position){
					bSaved = false;
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					celiang_state.setText("--");
					celiang_result_tv.setText("--");
					celiang_result_danwei_tv.setText("");
					}
					GlobalBean.shenlvPostion=position;
				} else{
					if(GlobalBean.jinbiaoPostion!=position){
					bSaved = false;
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					celiang_state.setText("--");
					celiang_result_tv.setText("--");
					celiang_result_danwei_tv.setText("");
					}
					GlobalBean.jinbiaoPostion=position;
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
		
	}
	
	private Handler ConnectBlueHandler = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg)
		{
			// Instrument link states posted by ConnectThread and LinkDetectedHandler: 1
			// connecting, 2 connected and first info received, 3 socket not connected after
			// connect(), 4 connect() threw.
			switch (msg.what) {
			case 1:
				celiang_progressBar_text.setVisibility(View.VISIBLE);
				celiang_progressBar_text.setText("正在连接仪器,请稍后..");
				break;
			case 2:
				celiang_blues_rl.setVisibility(View.GONE);
				celiang_bt.setText("检测");
				celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
				GlobalBean.main_top_battery.setVisibility(View.VISIBLE);
				GlobalBean.main_top_battery_text.setVisibility(View.VISIBLE);
				// When the reader marked the previous link as lost, the flag is cleared and the
				// test and battery gates are opened for the new link.
				if (GlobalBean.duankailianjie == 1) {
					GlobalBean.duankailianjie = 0;
					blueResult = true;
					dianState=true;
				}
				
				// Starts conntedRunnable, the two-second link watchdog.
				conntedChange.postDelayed(conntedRunnable, 2 * 1000);
				celiang_progressBar_text.setVisibility(View.GONE);
				celiang_progressBar_text.setText(" ");

				GetPowerFirstHandler.removeCallbacks(powerRunnable);
				progress_lanya.setVisibility(View.GONE);
				Toast.makeText(CeliangActivity.this, "仪器已连接 ", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				celiang_progressBar_text.setVisibility(View.VISIBLE);
				celiang_progressBar_text.setText("连接仪器失败，请重试..");
				progress_lanya.setVisibility(View.GONE);
				break;
			case 4:
				celiang_progressBar_text.setText("连接出错,请重试");
				progress_lanya.setVisibility(View.GONE);
				// 连接错误
				celiang_blues_rl.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	private Handler ConnectDaYinJiBlueHandler = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg)
		{
			// Printer link states: 1 connecting (the toast shows the device name), 2 the printer
			// answered, 3 socket not connected after connect(), 4 connect() threw.
			switch (msg.what) {
			case 1:
				celiang_progressBar_text.setVisibility(View.VISIBLE);
				celiang_progressBar_text.setText("正在连接打印机,请稍后..");
				String text = msg.getData().getString("text");
				Toast.makeText(CeliangActivity.this, text, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				celiang_blues_rl.setVisibility(View.GONE);
				celiang_progressBar_text.setText(" ");
				
				// A reply within two seconds cancels dayinRunnable, which would otherwise close
				// the printer link.
				GetDaYinJiFirstHandler.removeCallbacks(dayinRunnable);
				Toast.makeText(CeliangActivity.this, "打印机已连接 ", Toast.LENGTH_SHORT).show();
				dayiji_islianjei.setText("打印机已连接");	
				break;
			case 3:
				celiang_progressBar_text.setVisibility(View.VISIBLE);
				celiang_progressBar_text.setText("连接仪器失败，请重试..");
				break;
			case 4:
				celiang_progressBar_text.setText("连接出错,请重试");
				celiang_blues_rl.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	
	
	/**
	 * True when no battery request is waiting for its reply; a test may start only then.
	 */
	private boolean dianState = true;
	/**
	 * Write offset into the reader's 1024-byte frame buffer; the main thread also sets it to 0 on
	 * timeouts and resends, so the reply starts a new frame.
	 */
	int receivedCount = 0;
	/**
	 * Runs 10 s after a test press found a battery request unanswered: frees dianState, restarts
	 * frame assembly at offset 0, and schedules the next battery poll five minutes later.
	 */
	private Runnable dianResetRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			dianState = true;
			receivedCount = 0;
			dianliangHanlder.removeCallbacks(dianResetRunnable);
			dianliangHanlder.postDelayed(dianRunnable, 5 * 60 * 1000);
		}
	};
	
	/** 电量 */
	private Handler dianliangHanlder = new Handler();
	/**
	 * Battery and info poll every five minutes. While a test runs it only reschedules itself;
	 * otherwise, if no request is waiting, it marks one as waiting, reschedules, and sends the
	 * wake byte plus the tag 1 request. LinkDetectedHandler message 1 marks it answered.
	 */
	private Runnable dianRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			if (blueResult) {
				if (dianState) {
					dianState = false; // 设置不可点击 
					dianliangHanlder.postDelayed(dianRunnable, 5 * 60 * 1000);
					sendMessagWakeup();
					sendMessageHandle(getSendBytes(1));
				}
			} else {
				dianliangHanlder.postDelayed(dianRunnable, 5 * 60 * 1000);
			}
		}
	};
	// 首次获取电量的超时处理
	private Handler GetPowerFirstHandler = new Handler();
	/**
	 * Armed for two seconds after ConnectThread connects; if the first info frame has not
	 * cancelled it by then, the instrument link is closed and the device panel reappears.
	 */
	private Runnable powerRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			GetPowerFirstHandler.removeCallbacks(powerRunnable);
			celiang_progressBar_text.setText("连接出错,请重试");
			celiang_blues_rl.setVisibility(View.VISIBLE);
			shutdownClient();
			dianliangHanlder.removeCallbacks(dianRunnable);
			dianState = true;
		}
	};
	
	private Handler GetDaYinJiFirstHandler = new Handler();
	/**
	 * Armed for two seconds after the printer connects; message 2 cancels it, otherwise the
	 * printer reader and socket are closed and set to null.
	 */
	private Runnable dayinRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			GetDaYinJiFirstHandler.removeCallbacks(dayinRunnable);
			celiang_progressBar_text.setText("连接出错,请重试");
			celiang_blues_rl.setVisibility(View.VISIBLE);
			
			if (managedayinsocket != null) {
				managedayinsocket.cancel();
				managedayinsocket.interrupt();
				managedayinsocket = null;
			}
			
			if (dayinclient != null) {
				try {
					dayinclient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dayinclient = null;
			}
		}
	};
	/** 是否可以保存 */
	private boolean baocunClickState = true;
	private Handler dayinclickHandler = new Handler();
	/**
	 * Enables the print button again 1.5 s after a printout started.
	 */
	private Runnable dayinclickRunnable = new Runnable()
	{
		@Override
		@SuppressLint("NewApi")
		public void run()
		{
			dayinclickHandler.removeCallbacks(dayinclickRunnable);
			celiang_dayin_bt.setEnabled(true);
		}
	};
	
	/** 得到仪器相关 */
	private Handler LinkDetectedHandler = new Handler(){
		@Override
		@SuppressLint({ "NewApi", "CommitPrefEdits" })
		public void handleMessage(android.os.Message msg) {
			// Messages from the reader thread: 1 info frame, 2 image complete, 3 jinbiao result, 4
			// shenlv result, 5 progress, 6 error frame. All view changes for them happen here on
			// the main thread.
			switch (msg.what) {
			case 1:

				// The first info frame after a connect completes the connection through
				// ConnectBlueHandler message 2.
				if (getpower == 1) {
					getpower = 0;
					dianState = true;
					GetPowerFirstHandler.removeCallbacks(powerRunnable);
					android.os.Message msgg = new android.os.Message();
					msgg.what = 2;
					ConnectBlueHandler.sendMessage(msgg);
				}
				
				if (GlobalBean.main_top_battery != null) {
					int resid = BatteryUtil.getBatteryBg(bettery);
					GlobalBean.main_top_battery.setText("");
					GlobalBean.main_top_battery.setBackgroundResource(resid);
				}
				
				// Each buffer is cut to its counted characters: a model field AB followed by a
				// zero gives nCountMod 2 and the string AB. Only the serial is written to
				// preferences.
				GlobalBean.Instrumentserial = instrumentSerial.substring(0, nCountSer);
				GlobalBean.InstrumentModel = instrumentModel.substring(0, nCountMod);
				GlobalBean.SoftWareVerSion = SoftwareVersion.substring(0, nCountVer);			
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(GlobalBean.InstrumentserialSave, GlobalBean.Instrumentserial);
				editor.commit();	
				// Marks the battery request as answered, so tests and the next poll can run.
				dianState = true;
				break;
			case 2:
				// Image finished: shows the result computed earlier for the current category
				// together with the bitmap, enables the controls again, and saves automatically if
				// that is enabled. The reader posts it only after the last image chunk, and images
				// are requested only when tupianState is on.
				bSaved = false;
				testTime = new Date();
				nowBean.setInsertDate(testTime);
				System.out.println("celiang case 2："+GlobalBean.Instrumentserial);
				if (pos == 0) { // 渗滤卡
					
					// Any judge other than 合格, including an empty one, turns the state red.
					if (shenlv_Judge.equals("")||!shenlv_Judge.equals("合格")) {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.bg_red));
					} else {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					}
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setText(shenlv_Judge);
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String resultvalue = decimalFormat.format(shenlv_reasult);
					celiang_result_tv.setText(resultvalue);
					celiang_result_danwei_tv.setText(nowBean.getDanwei());
					if (nowBean != null) {
						nowBean.setHegeStr(shenlv_Judge);
						nowBean.setJieguo(resultvalue);
					}
				} else if (pos == 1) {
					
					if (jin_Judge.equals("")||!jin_Judge.equals("合格")) {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.bg_red));
					} else {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					}
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setText(jin_Judge);
					celiang_result_tv.setText(jin_result);
					
					if (nowBean != null) {
						nowBean.setHegeStr(jin_Judge);
						nowBean.setJieguo(jin_result);
					}
				}
				celiang_result_img.setImageBitmap(bitmap);
				blueResult = true;
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				celiang_bt.setText("检测");
				celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
				if (baocunState) {
					saveDataToLocal();
				}
				
				break;
			// With tupianState off, the result is shown at once; with it on, the display waits for
			// message 2 after the image.
			case 3://金标的反应
				bSaved = false;
				testTime = new Date();
				nowBean.setInsertDate(testTime);
				System.out.println("celiang 金标检测："+GlobalBean.Instrumentserial);
				jieshouJinHanlder.removeCallbacks(jieshouJinRunnable);
				if (!tupianState) { // 不接收图片时
					
					if (jin_Judge.equals("")||!jin_Judge.equals("合格")) {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.bg_red));
					} else {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					}
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setText(jin_Judge);
					celiang_result_tv.setText(jin_result);
					
					if (nowBean != null) {
						nowBean.setHegeStr(jin_Judge);
						nowBean.setJieguo(jin_result);
					}
					
					blueResult = true;
					celiang_bt.setEnabled(true);
					celiang_kaleibie_sp.setEnabled(true);
					celiang_xiangmu_sp.setEnabled(true);
					celiang_bt.setText("检测");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
					if (baocunState) {
						saveDataToLocal();
					}
				}
				
				break;
			case 4://渗滤的反应
				bSaved = false;
				testTime = new Date();
				nowBean.setInsertDate(testTime);
				System.out.println("celiang 渗滤检测："+GlobalBean.Instrumentserial);
				jieshouShenHanlder.removeCallbacks(jieshouShenRunnable);
				if (!tupianState) { // 不接收图片时
					
					
					if (shenlv_Judge.equals("")||!shenlv_Judge.equals("合格")) {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.bg_red));
					} else {
						celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
					}
					celiang_reasult_text_tv.setText("检测结果");
					celiang_state.setText(shenlv_Judge);
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String resultvalue = decimalFormat.format(shenlv_reasult);
					celiang_result_tv.setText(resultvalue);
					celiang_result_danwei_tv.setText(nowBean.getDanwei());
					
					if (nowBean != null) {
						nowBean.setHegeStr(shenlv_Judge);
						nowBean.setJieguo(resultvalue);
					}
					
					blueResult = true;
					celiang_bt.setEnabled(true);
					celiang_kaleibie_sp.setEnabled(true);
					celiang_xiangmu_sp.setEnabled(true);
					celiang_bt.setText("检测");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
					if (baocunState) {
						saveDataToLocal();
					}
				}
				
				break;
			case 5: //设置进度
				// arg1 is the stage and nprocess is the bar value. Any progress resets retryCount;
				// below stage 10, jieshouRunnable is armed again for 1 s to request the next chunk
				// if no reply comes. Byte-count progress and final results use stage 11, so no
				// retry is armed.
				process = msg.arg1;
				changeCeliangProcess(nprocess);
				retryCount = 0;
				jieshouHanlder.removeCallbacks(jieshouRunnable);
				if (process < 10) {
					jieshouHanlder.postDelayed(jieshouRunnable, 1 * 1000);
				}
				break;
			// Error frame: cancels the test timeout and restores the controls; the error byte
			// picks the toast, and other non-zero codes show none.
			case 6:
				// 解除超时
				if (pos == 0) {
					jieshouShenHanlder.removeCallbacks(jieshouShenRunnable);
				} else {
					jieshouJinHanlder.removeCallbacks(jieshouJinRunnable);
				}
				
				// 错误代码
				noerror = false;
				celiang_reasult_text_tv.setText("检测失败");
				celiang_state.setBackgroundColor(getResources().getColor(R.color.trans));
				celiang_state.setText("--");
				celiang_result_tv.setText("--");
				celiang_result_danwei_tv.setText("");
				blueResult = true;
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				celiang_bt.setText("检测");
				celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
				
				if(celianferror==0x01){
					ToastFactory.getToast(CeliangActivity.this, "检测失败:没有插入卡片").show();
				}else if(celianferror==0x02){
					ToastFactory.getToast(CeliangActivity.this, "检测失败:卡类别错误").show();
				}else if(celianferror==0x03){
					ToastFactory.getToast(CeliangActivity.this, "检测失败:仪器电量不足").show();
				}else if(celianferror==0x04){
					ToastFactory.getToast(CeliangActivity.this, "检测失败:错误000").show();	
				}
				break;
				
			}
		};
	};
	private int retryCount = 0;
	
	/** 接收检测数据 */
	private Handler jieshouHanlder = new Handler();
	/**
	 * Image-chunk watchdog: each tick without progress requests address process * 1014 again, so
	 * stage 3 asks for 3042, the chunk after 2028. The fourth tick in a row gives up, resetting
	 * the whole link if it has dropped or only the test controls if it is still up.
	 */
	private Runnable jieshouRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			retryCount++;
			if (retryCount >= 4) { // 超时，没有接收到数据
				retryCount = 0;
				dianState = true;
				if (client == null || !client.isConnected()) { // 连接断开了
					shutdownClient();
					dianliangHanlder.removeCallbacks(dianRunnable);
					conntedChange.removeCallbacks(conntedRunnable);
					ToastFactory.getToast(CeliangActivity.this, "连接异常，请重新连接仪器").show();
					celiang_bt.setText("连接仪器");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_reasult_text_tv.setText("检测结果");
					GlobalBean.main_top_battery.setVisibility(View.GONE);
					GlobalBean.main_top_battery_text.setVisibility(View.GONE);
				} else {
					ToastFactory.getToast(CeliangActivity.this, "检测出现异常，请重新点击检测").show();
					celiang_bt.setText("检测");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_reasult_text_tv.setText("检测结果");
				}
				
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				blueResult = true;
				receivedCount = 0;
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
			} else {
				receivedCount = 0;
				// receivedCount is set to 0 before the resend, so the reply is assembled from the
				// start of the frame buffer.
				sendMessageGetPic(process * 1014);
				jieshouHanlder.postDelayed(jieshouRunnable, 1 * 1000);
			}
		}
	};
	private int retryShenCount =0;
	/** 接收渗滤卡 */
	private Handler jieshouShenHanlder = new Handler();
	/**
	 * First runs 2.5 s after the test command. Ticks 1 to 3 resend the wake byte plus the shenlv
	 * command and arm it again 2.5 s later; tick 4, about 10 s after the press, ends the test as
	 * failed. Messages 4 and 6 remove it when a reply arrives.
	 */
	private Runnable jieshouShenRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			retryShenCount++;
			if (retryShenCount >= 4) { // 超时，没有接收到数据
				retryShenCount = 0;
				dianState = true;
				blueResult = true;
				receivedCount = 0;
				if (client == null || !client.isConnected()) { // 连接断开了
					shutdownClient();
					dianliangHanlder.removeCallbacks(dianRunnable);
					conntedChange.removeCallbacks(conntedRunnable);
					ToastFactory.getToast(CeliangActivity.this, "连接异常，请重新连接仪器").show();
					celiang_bt.setText("连接仪器");
					celiang_reasult_text_tv.setText("检测结果");
					GlobalBean.main_top_battery.setVisibility(View.GONE);
					GlobalBean.main_top_battery_text.setVisibility(View.GONE);
				} else {
					ToastFactory.getToast(CeliangActivity.this, "检测出现异常，请重新点击检测").show();
					celiang_bt.setText("检测");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_reasult_text_tv.setText("检测结果");
				}
				jieshouShenHanlder.removeCallbacks(jieshouShenRunnable);
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
			} else {
				receivedCount = 0;
				sendMessagWakeup();
				sendMessageHandle(getSendBytes(2));
				jieshouShenHanlder.postDelayed(jieshouShenRunnable, (long) (2.5 * 1000));
			}
		}
	};
	
	/** 接收金标 */
	private int retryJinCount =0;
	private Handler jieshouJinHanlder = new Handler();
	/**
	 * Same schedule as the shenlv watchdog, resending the jinbiao command (tag 3) instead.
	 */
	private Runnable jieshouJinRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			retryJinCount++;
			if (retryJinCount >= 4) { // 超时，没有接收到数据
				retryJinCount = 0;
				dianState = true;
				blueResult = true;
				receivedCount = 0;
				if (client != null && client.isConnected()) {
					ToastFactory.getToast(CeliangActivity.this, "检测出现异常，请重新点击检测").show();
					celiang_bt.setText("检测");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
					celiang_reasult_text_tv.setText("检测结果");
				} else { // 连接断开了
					shutdownClient();
					dianliangHanlder.removeCallbacks(dianRunnable);
					conntedChange.removeCallbacks(conntedRunnable);
					ToastFactory.getToast(CeliangActivity.this, "连接异常，请重新连接仪器").show();
					celiang_bt.setText("连接仪器");
					celiang_reasult_text_tv.setText("检测结果");
					GlobalBean.main_top_battery.setVisibility(View.GONE);
					GlobalBean.main_top_battery_text.setVisibility(View.GONE);
				}
				
				jieshouJinHanlder.removeCallbacks(jieshouJinRunnable);
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
			} else {
				receivedCount = 0;
				sendMessagWakeup();
				sendMessageHandle(getSendBytes(3));
				jieshouJinHanlder.postDelayed(jieshouJinRunnable, (long) (2.5 * 1000));
			}
		}
	};
	
	// 判断结果
	String jin_result = "";
	/**
	 * Outputs of countJinbiao and countShenlv, written on the reader thread and read by
	 * LinkDetectedHandler, saving and printing; they keep the previous test's values until a new
	 * calculation overwrites them.
	 */
	String jin_Judge = "";
	
	float shenlv_reasult;
	String shenlv_Judge = "";
	/**
	 * Set when a result message arrives; saved and printed as the test time.
	 */
	Date testTime = null;
	/**
	 * The record that is displayed, saved and printed: created for each item selection, edited by
	 * the focus listeners, and given result, judge and time by the result messages.
	 */
	private CeliangBean nowBean = null;
	
	/** 检查连接状态 */
	private Handler conntedChange = new Handler();
	/**
	 * Link watchdog every 2 s. A reader IOException sets GlobalBean.duankailianjie; the next tick
	 * then clears the instrument info and closes the socket, which leads into the disconnected
	 * branch. That branch resets the views, cancels every instrument timer, and stops this
	 * runnable from rescheduling.
	 */
	private Runnable conntedRunnable = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			receivedCount = 0;
			if (GlobalBean.duankailianjie == 1) {
				GlobalBean.InstrumentModel = "";
				GlobalBean.Instrumentserial = "";
				GlobalBean.SoftWareVerSion = "";
				if (client != null) {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					client = null;
				}
			}

			if (client != null && client.isConnected()) {
				// During a test the button keeps its busy label.
				if (blueResult) { // 不在检测中时更新按钮状态
					celiang_bt.setText("检测");
					yiqi_islianjei.setText("仪器已连接");
					celiang_bt.setBackground(getResources().getDrawable(R.drawable.celiang));
				}
				conntedChange.postDelayed(conntedRunnable, 2 * 1000);
			} else { // 未连接状态
				ToastFactory.getToast(CeliangActivity.this, "仪器连接已断开，请重新点击连接").show();
				yiqi_islianjei.setText("仪器未连接");
				dayiji_islianjei.setText("打印机未连接");
				jieshouJinHanlder.removeCallbacks(jieshouJinRunnable);
				jieshouShenHanlder.removeCallbacks(jieshouShenRunnable);
				celiang_bt.setText("连接仪器");
				celiang_reasult_text_tv.setText("检测结果");
				GlobalBean.main_top_battery.setVisibility(View.GONE);
				GlobalBean.main_top_battery_text.setVisibility(View.GONE);
				celiang_bt.setEnabled(true);
				celiang_kaleibie_sp.setEnabled(true);
				celiang_xiangmu_sp.setEnabled(true);
				shutdownClient();
				retryCount = 0;
				jieshouHanlder.removeCallbacks(jieshouRunnable);
				dianState = true; // 设置可点击
				dianliangHanlder.removeCallbacks(dianRunnable);
				conntedChange.removeCallbacks(conntedRunnable);
				blueResult = true;
				celiang_bt_process_tv.setVisibility(ProgressBar.INVISIBLE);
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// Back first closes the device panel; only when the panel is hidden does it ask before
		// finishing.
		if (celiang_blues_rl.getVisibility() == View.VISIBLE) {
			celiang_blues_rl.setVisibility(View.GONE);
		} else {
			new AlertDialog.Builder(CeliangActivity.this).setTitle("退出").setMessage("确定退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton("取消", null).show();
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy()
	{
		// Closes both links and removes every posted runnable, so none of them runs against a
		// destroyed activity; the printer fields are static and would otherwise outlive it.
		if (blueAdapter != null && blueAdapter.isDiscovering()) { // 断掉蓝牙搜索
			blueAdapter.cancelDiscovery();
		}
		shutdownClient();
		
		if (managedayinsocket != null) {
			managedayinsocket.cancel();
			managedayinsocket.interrupt();
			managedayinsocket = null;
		}
		
		if (dayinclient != null) {
			try {
				dayinclient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dayinclient = null;
		}
		dianState = false;
		dianliangHanlder.removeCallbacks(dianRunnable);
		conntedChange.removeCallbacks(conntedRunnable);
		dayinclickHandler.removeCallbacks(dayinclickRunnable);
		dianliangHanlder.removeCallbacks(dianResetRunnable);
		GetPowerFirstHandler.removeCallbacks(powerRunnable);
		GetDaYinJiFirstHandler.removeCallbacks(dayinRunnable);
		jieshouHanlder.removeCallbacks(jieshouRunnable);
		jieshouShenHanlder.removeCallbacks(jieshouShenRunnable);
		jieshouJinHanlder.removeCallbacks(jieshouJinRunnable);
		unregisterReceiver(blueReceiver);
		super.onDestroy();
	}
	
	private void shutdownClient()
	{
		// The reader goes first: cancel closes its stream and socket, which ends the blocking
		// read. Then client is closed and set to null, so other code sees no link.
		if (managesocket != null) {
			managesocket.cancel();
			managesocket.interrupt();
			managesocket = null;
		}
		
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client = null;
		}
	}
	
	// 接收数据的服务
	private class manageConnectedSocket extends Thread
	{
		/**
		 * Reader thread for the instrument link. It rebuilds fixed 1024-byte frames from reads of
		 * any size, decodes frames that start with 0xBB by their type byte, and reports to
		 * LinkDetectedHandler; while image chunks arrive it also sends the next image request
		 * itself.
		 */
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		
		public manageConnectedSocket(BluetoothSocket socket)
		{
			
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
			
			}
			// 设置接收流和输出流
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}
		
		@Override
		public void run()
		{
			receivedCount = 0;
			int bytes = 0;
			byte[] buffer = new byte[1024];
			char[] databuffer = new char[1024];
			InputStream mmInStream = null;	
			try {
				mmInStream = mmSocket.getInputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			while (true) {
				try {
					bytes = mmInStream.read(buffer);
					if (bytes > 0) {
						// A read that would overrun the frame restarts it at offset 0 and drops
						// the partial frame: 1000 bytes held plus a 100-byte read keeps only the
						// new 100.
						if (receivedCount + bytes > 1024) { // 缓冲区满了,没有读完数据,清空
							receivedCount = 0;
						}
						for (int i = 0; i < bytes; i++) {
							databuffer[receivedCount] = (char) (buffer[i] & 0xff);
							receivedCount++;
							// 发送进度
							if (!tupianState) {
								// Without image mode, every byte posts a progress message;
								// nprocess scales the frame fill to 0..11, so 512 of 1024 bytes
								// gives 5.
								android.os.Message msg = new android.os.Message();
								nprocess = (int) ((float) receivedCount / 1024.0f * 11.0f);
								msg.what = 5;
								msg.arg1 = 11;
								LinkDetectedHandler.sendMessage(msg);
							}
						}
						// receivedCount is reset before decoding, so the bytes of the next read
						// start a new frame.
						if (receivedCount == 1024) { // 收满一帧
							receivedCount = 0;
							
							// 一组数据接收完成
							if (databuffer[0] == (char) 0xBB) {
								// Info frame: model at offset 8 (up to 20 chars), serial at 28 (up
								// to 30), version at 58 (up to 10), each ended by a zero char, and
								// the battery level at 68. Counting for each field stops at its
								// terminator.
								if (databuffer[1] == 0x00) { // 仪器及电量信息
									{// 激活仪器数据
										char InsModel[] = new char[20];
										char InsSerial[] = new char[30];
										char Insversion[] = new char[10];
										nCountMod = 0;
										nCountSer = 0;
										nCountVer = 0;
										// 设备型号
										for (int ii = 0; ii < 20; ii++) {
											InsModel[ii] = databuffer[ii + 8];
											if (databuffer[ii + 8] == '\0') {
												break;
											} else {
												nCountMod++;
											}
										}
										instrumentModel = new String(InsModel);
										
										// 仪器序列号
										for (int ii = 0; ii < 30; ii++) {
											InsSerial[ii] = databuffer[ii + 28];
											if (databuffer[ii + 28] == '\0') {
												break;
											} else {
												nCountSer++;
											}
										}
										instrumentSerial = new String(InsSerial);
										
										// 软件版本号
										for (int ii = 0; ii < 10; ii++) {
											Insversion[ii] = databuffer[ii + 58];
											if (databuffer[ii + 58] == '\0') {
												break;
											} else {
												nCountVer++;
											}
										
										}
										SoftwareVersion = new String(Insversion);
										
										bettery = (int) databuffer[68];	
										LinkDetectedHandler.sendEmptyMessage(1);
									}
									
								} else if (databuffer[1] == 0x01) { // 表示检测标志信息
									
									// Result frame: byte 2 selects shenlv (0) or jinbiao (1), byte
									// 3 is the error code, and offsets 8, 12 and 16 hold three
									// little-endian floats.
									if (databuffer[2] == '\0') { // 渗滤卡
										
										byte[] dataorg = new byte[4];
										byte[] datagray = new byte[4];
										byte[] datawhite = new byte[4];
										// 错误代码
										celianferror = databuffer[3];
										
										for (int ii = 0; ii < 4; ii++) {
											dataorg[ii] = (byte) databuffer[ii + 8];
										}
										fdataorg = getFloat(dataorg, 0);
										for (int ii = 0; ii < 4; ii++) {
											datagray[ii] = (byte) databuffer[ii + 12];
										}
										fdatagray = getFloat(datagray, 0);
										for (int ii = 0; ii < 4; ii++) {
											datawhite[ii] = (byte) databuffer[ii + 16];
										}
										fdatawhite = getFloat(datawhite, 0);
										
										// A non-zero code posts message 6 and skips both the
										// calculation and the image request, then waits for the
										// next frame.
										if (celianferror != 0x00) { // 有错误
											android.os.Message msg = new android.os.Message();
											msg.what = 6;
											msg.arg1 = 0;
											LinkDetectedHandler.sendMessage(msg);
											continue;
										}
										
										// countShenlv runs on this reader thread; message 4 then
										// shows the result unless image mode delays it until
										// message 2.
										countShenlv(fdatagray, selectShen);
										LinkDetectedHandler.sendEmptyMessage(4);
										// Image mode starts the transfer at address 0 and reports
										// stage 0, so the main-thread watchdog asks for address 0
										// again if needed; otherwise progress jumps to 11.
										if (tupianState && noerror) { // 接收图片
											nprocess = 1;
											android.os.Message msg = new android.os.Message();
											msg.what = 5;
											msg.arg1 = 0;
											LinkDetectedHandler.sendMessage(msg);
											sendMessageGetPic(0);
										} else {
											nprocess = 11;
											android.os.Message msg = new android.os.Message();
											msg.what = 5;
											msg.arg1 = nprocess;
											LinkDetectedHandler.sendMessage(msg);
										}
									} else if (databuffer[2] == 0x01) { // 金标
										byte[] dataorg = new byte[4];
										byte[] datagray = new byte[4];
										byte[] datawhite = new byte[4];
										
										celianferror = databuffer[3];
										
										for (int ii = 0; ii < 4; ii++) {
											dataorg[ii] = (byte) databuffer[ii + 8];
										}
										fdataorg = getFloat(dataorg, 0);
										for (int ii = 0; ii < 4; ii++) {
											datagray[ii] = (byte) databuffer[ii + 12];
										}
										fdatagray = getFloat(datagray, 0);
										for (int ii = 0; ii < 4; ii++) {
											datawhite[ii] = (byte) databuffer[ii + 16];
										}
										fdatawhite = getFloat(datawhite, 0);
										
										if (celianferror != 0x00) {
											android.os.Message msg = new android.os.Message();
											msg.what = 6;
											msg.arg1 = 0;
											LinkDetectedHandler.sendMessage(msg);
											continue;
										}
										
										countJinbiao(fdatagray, selectJin);
										LinkDetectedHandler.sendEmptyMessage(3);
										if (tupianState)// 接收图片
										{
											nprocess = 1;
											android.os.Message msg = new android.os.Message();
											msg.what = 5;
											msg.arg1 = 0;
											LinkDetectedHandler.sendMessage(msg);
											sendMessageGetPic(0);
										} else {
											nprocess = 11;
											android.os.Message msg = new android.os.Message();
											msg.what = 5;
											msg.arg1 = nprocess;
											LinkDetectedHandler.sendMessage(msg);
										}
									}								
								} else if (databuffer[1] == 0x02) { // 图片信息
									
									// Image chunk: little-endian address in bytes 2 to 5, payload
									// from offset 8.
									int naddr = 0;
									naddr += (((byte) databuffer[5] & 0xFF) << 24);
									naddr += (((byte) databuffer[4] & 0xFF) << 16);
									naddr += (((byte) databuffer[3] & 0xFF) << 8);
									naddr += (((byte) databuffer[2] & 0xFF) << 0);
									
									// Chunks below 9126 carry 1014 bytes and the one at 9126
									// carries 874, so nine full chunks plus the last fill exactly
									// 10000 bytes. Addresses that would write past datapic are
									// ignored.
									int ncopy = naddr < 9126 ? 1014 : 874;
									if (naddr < 0 || naddr > datapic.length - ncopy) {
										continue;
									}
									
									android.os.Message msg = new android.os.Message();
									msg.what = 5;
									// Stage is the chunk index plus one: address 2028 is stage 3
									// and the bar shows 4. The last chunk is stage 10, which arms
									// no retry.
									msg.arg1 = (naddr / 1014) + 1;
									nprocess = msg.arg1 + 1;
									LinkDetectedHandler.sendMessage(msg);
									if (naddr < 9126) { 
										System.arraycopy(databuffer, 8, datapic, naddr, 1014);
										// Each full chunk requests the next address straight away.
										sendMessageGetPic(naddr + 1014);
									} else {
										System.arraycopy(databuffer, 8, datapic, naddr, 874);
										// Each byte becomes an opaque gray pixel with equal R, G
										// and B, filling the 100 x 100 ARGB bitmap row by row.
										for (int ii = 0; ii < 10000; ii++) {
											databytepic[ii] = 0xFF000000;
											databytepic[ii] += (((byte) datapic[ii] & 0xFF) << 16);
											databytepic[ii] += (((byte) datapic[ii] & 0xFF) << 8);
											databytepic[ii] += (((byte) datapic[ii] & 0xFF) << 0);
										}
										bitmap = Bitmap.createBitmap(databytepic, 100, 100, Bitmap.Config.ARGB_8888);
										LinkDetectedHandler.sendEmptyMessage(2);
									}
								}
							}
							
						}
						
					} else {
						// 流已结束
						return;
					}
				} catch (IOException e) {
					// Marks the link as lost for conntedRunnable and ends the thread.
					GlobalBean.duankailianjie = 1;
					break;
				}
			}
		}
		
		/**
		 * Write errors are dropped, so callers get no sign of a failed write.
		 */
		public void write(byte[] bytes)
		{
			try {
				mmOutStream.write(bytes);
			} catch (IOException e) {
				
			}
		}
		
		/**
		 * Closing the stream and socket unblocks a read in run(), which then leaves through the
		 * IOException path.
		 */
		public void cancel()
		{
			if (mmInStream != null) {
				try {
					mmInStream.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
			try {
				mmSocket.close();
			} catch (IOException e) {
				
			}
		}
	}
	
		
	
	/**
	 * Compares the gray value with the bean's threshold menxian. With hege 阳性, gray at or above
	 * the threshold gives 合格 and 阴性, and gray below it gives 不合格 and 阳性. With hege 阴性, gray above
	 * it gives 不合格 and 阳性, and gray at or below it gives 合格 and 阴性. Any other hege leaves both
	 * outputs unchanged. Threshold 50 and gray 62 under 阳性 give 合格.
	 */
	void countJinbiao(float Gray, JinbiaoBean jinbiaobean)
	{
		float menxian = Float.parseFloat(jinbiaobean.getMenxian());
		if ("阳性".equals(jinbiaobean.getHege())) {
			if (Gray >= menxian) {
				jin_Judge = "合格";
				jin_result = "阴性";
			} else {
				if (Gray < menxian) {
					jin_Judge= "不合格";
					jin_result = "阳性";
				}
			}
			
		} else if ("阴性".equals(jinbiaobean.getHege())) {
			if (Gray > menxian) {
				jin_Judge = "不合格";
				jin_result = "阳性";
			} else {
				if (Gray <= menxian) {
					jin_Judge = "合格";
					jin_result = "阴性";
				}
			}
			
			
		}
		
		
	}
	
	
	/**
	 * 计算测试结果
	 */
	void countShenlv(float Gray, ShenlvBean shenlvbean)
	{
		// Turns gray into a content value according to the bean's mode: K times gray plus B, a
		// polynomial of degree two to four using A to E, or 折线图 piecewise-linear interpolation
		// through the enabled calibration points. Negative values are clamped to 0 before the
		// judge compares the value with the limit xianliang.
		float A, B, C, D, E, K, BB;
		float CONTENT[] = new float[6];
		float CONTENT1[] = new float[6];
		float GRAY[] = new float[6];
		float GRAY1[] = new float[6];
		int SWITCH[] = new int[6];
		
		shenlv_reasult = 0;
		A = Float.parseFloat(shenlvbean.getA_());
		B = Float.parseFloat(shenlvbean.getB_());
		C = Float.parseFloat(shenlvbean.getC_());
		D = Float.parseFloat(shenlvbean.getD_());
		E = Float.parseFloat(shenlvbean.getE_());
		
		CONTENT[0] = Float.parseFloat(shenlvbean.getContent1());
		CONTENT[1] = Float.parseFloat(shenlvbean.getContent2());
		CONTENT[2] = Float.parseFloat(shenlvbean.getContent3());
		CONTENT[3] = Float.parseFloat(shenlvbean.getContent4());
		CONTENT[4] = Float.parseFloat(shenlvbean.getContent5());
		CONTENT[5] = Float.parseFloat(shenlvbean.getContent6());
		
		GRAY[0] = Float.parseFloat(shenlvbean.getGray1());
		GRAY[1] = Float.parseFloat(shenlvbean.getGray2());
		GRAY[2] = Float.parseFloat(shenlvbean.getGray3());
		GRAY[3] = Float.parseFloat(shenlvbean.getGray4());
		GRAY[4] = Float.parseFloat(shenlvbean.getGray5());
		GRAY[5] = Float.parseFloat(shenlvbean.getGray6());
		
		SWITCH[0] = shenlvbean.getSwitch1();
		SWITCH[1] = shenlvbean.getSwitch2();
		SWITCH[2] = shenlvbean.getSwitch3();
		SWITCH[3] = shenlvbean.getSwitch4();
		SWITCH[4] = shenlvbean.getSwitch5();
		SWITCH[5] = shenlvbean.getSwitch6();
		
		
		if ("一次函数".equals(shenlvbean.getMode())) {
			K = Float.parseFloat(shenlvbean.getK());
			BB = Float.parseFloat(shenlvbean.getB());
            shenlv_reasult = K * Gray + BB;
        } else if ("二次函数".equals(shenlvbean.getMode())) {
        
            shenlv_reasult = A * Gray * Gray + B * Gray + C;
        } else if ("三次函数".equals(shenlvbean.getMode())) {
        
            shenlv_reasult = A * Gray * Gray * Gray + B * Gray * Gray + C * Gray + D;
        } else if ("四次函数".equals(shenlvbean.getMode())) {
        
            shenlv_reasult = A * Gray * Gray * Gray * Gray + B * Gray * Gray * Gray + C * Gray *
            Gray + D * Gray + E;
        } else if ("折线图".equals(shenlvbean.getMode())) {
            // Only points whose switch is 1 are kept; they are then bubble-sorted by gray, with
            // their contents moved alongside, so segments lie in ascending gray order.
            int num = 0;
            for (int i = 0; i < 6; i++) {
                if (SWITCH[i] == 1) {
                    CONTENT1[num] = CONTENT[i];
                    GRAY1[num] = GRAY[i];
                    num++;
                }
            }
            for (int ii = 0; ii < num; ii++) {
                for (int jj = 0; jj < num - ii - 1; jj++) {
                
                    if (GRAY1[jj] > GRAY1[jj + 1]) {
                        float temp = GRAY1[jj];
                        GRAY1[jj] = GRAY1[jj + 1];
                        GRAY1[jj + 1] = temp;
                        float temp1 = CONTENT1[jj];
                        CONTENT1[jj] = CONTENT1[jj + 1];
                        CONTENT1[jj + 1] = temp1;
                    }
                }
            }
		
            int segEnd = 0;
            float k1;
            float b1;
            // The second assignment in each branch is the pair kept: it maps gray to content. At
            // or below the second point the first segment is extended; above the second-to-last
            // point the last segment is. With points (gray 10, 0), (20, 1), (30, 3) and gray 25,
            // the last segment gives k1 = 2 / 10 = 0.2, b1 = 3 - 30 x 0.2 = -3, and a result of
            // 2.0.
            if (Gray <= GRAY1[1]) {
            
                k1 = (GRAY1[0] - GRAY1[1]) / (CONTENT1[0] - CONTENT1[1]);
                b1 = GRAY1[0] - CONTENT1[0] * k1;
            
                k1 = (CONTENT1[0] - CONTENT1[1]) / (GRAY1[0] - GRAY1[1]);
                b1 = CONTENT1[0] - GRAY1[0] * k1;
            } else if (Gray <= GRAY1[num - 2]) {
            
                // Here Gray is above GRAY1[1], so the first index with Gray <= GRAY1[segEnd] is at
                // least 2, and segEnd − 1 is a valid index.
                for (segEnd = 0; segEnd < num; segEnd++) {
                
                    if (Gray <= GRAY1[segEnd]) {
                    break;
                }
            }
            
            //y=k1*x+b1
            k1 = (GRAY1[segEnd - 1] - GRAY1[segEnd]) / (CONTENT1[segEnd - 1] - CONTENT1[segEnd]);
            b1 = GRAY1[segEnd] - CONTENT1[segEnd] * k1;
			
            k1 = (CONTENT1[segEnd - 1] - CONTENT1[segEnd]) / (GRAY1[segEnd - 1] - GRAY1[segEnd]);
            b1 = CONTENT1[segEnd] - GRAY1[segEnd] * k1;
        } else {
            
                k1 = (GRAY1[num - 1] - GRAY1[num - 2]) / (CONTENT1[num - 1] - CONTENT1[num - 2]);
                b1 = GRAY1[num - 1] - CONTENT1[num - 1] * k1;
                k1 = (CONTENT1[num - 1] - CONTENT1[num - 2]) / (GRAY1[num - 1] - GRAY1[num - 2]);
                b1 = CONTENT1[num - 1] - GRAY1[num - 1] * k1;
            }
            shenlv_reasult = k1 * Gray + b1;
		}
		if (shenlv_reasult < 0) {
			shenlv_reasult = 0;
		}
		
		// With hege 合格, a value at or below the limit passes; otherwise a value at or above the
		// limit passes. Limit 0.5 and result 0.3 give 合格 under the first rule and 不合格 under the
		// second.
		float xianliang = Float.parseFloat(shenlvbean.getXianliang());
		if ("合格".equals(shenlvbean.getHege())) {
			if (shenlv_reasult <= xianliang) {
				shenlv_Judge = "合格";
			} else if (shenlv_reasult > xianliang) {
				shenlv_Judge= "不合格";
			}
		} else {
			if (shenlv_reasult < xianliang) {
				shenlv_Judge = "不合格";
			} else if (shenlv_reasult >= xianliang){
				shenlv_Judge = "合格";
			}
		}
		
	}
	
	/** 保存数据到本地 */
	class SaveDataTask extends SqliteTask
	{
		@Override
		protected Object executeTask()
		{
			// Reloads the settings from preferences if they are missing and inserts nowBean
			// together with them, using an empty ShezhiBean when none exist.
			if (GlobalBean.shezhi == null) {
				String shezhiStr = getSharedPreferences(GlobalBean.SHARE_TAG, Context.MODE_PRIVATE).getString(GlobalBean.SHEZHI_DATA,
						"");
				GlobalBean.shezhi = LocalShezhiUtil.stringToShezhi(shezhiStr);
			}
			return provider.insertHistory(nowBean, GlobalBean.shezhi == null ? new ShezhiBean() : GlobalBean.shezhi);
		}
		
		@Override
		protected void result(Object result)
		{
			// The result is parsed from its string form, so only the value true counts as saved;
			// either way baocunClickState is set again.
			boolean success = Boolean.parseBoolean(result.toString());
			baocunClickState = true; // 失败后可重试
			if (success) {
				bSaved = true;
				ToastFactory.getToast(CeliangActivity.this, "保存完成").show();
			} else {
				ToastFactory.getToast(CeliangActivity.this, "保存失败，请重试").show();
			}
		}
		
	}
	
	/** 更新渗滤卡数据 */
	class UpdateShenLvDatas extends SqliteTask
	{
		boolean isJin;
		
		public UpdateShenLvDatas(boolean isJin)
		{
			this.isJin = isJin;
		}
		
		@Override
		protected Object executeTask()
		{
			// Writes nowBean's edited standard and limit back to the database, then reloads the
			// shenlv list through initprogramDatas.
			return provider.updateShenLv(nowBean);
		}
		
		@Override
		protected void result(Object result)
		{
			initprogramDatas();
		}
		
	}
	
	/** 查询项目数据并刷新显示 */
	class SearchProgramDatas extends SqliteTask
	{
		boolean isJin;
		
		public SearchProgramDatas(boolean isJin)
		{
			this.isJin = isJin;
		}
		
		@Override
		protected Object executeTask()
		{
			// For isJin true it stores jinbiao and chains a shenlv load; in both cases initDisplay
			// rebuilds the category spinner. A null result changes nothing.
			return isJin ? provider.selectJinbiao() : provider.selectShenlv();
		}
		
		@Override
		protected void result(Object result)
		{
			if (result != null) {
				if (isJin) {
					if (result != null) {
						GlobalBean.jinbiao = (List<JinbiaoBean>) result;
					}
					SearchKaDatas search = new SearchKaDatas(false);
					search.execute();
				} else {
					if (result != null) {
						GlobalBean.shenlv = (List<ShenlvBean>) result;
					}
				}
				initDisplay();
			}
		}
		
	}
	
	/** 加载数据Task */
	class SearchKaDatas extends SqliteTask
	{
		
		boolean isJin;
		
		public SearchKaDatas(boolean isJin)
		{
			this.isJin = isJin;
			// Creates the provider when it is missing, because getShezhiState can run before any
			// other code has set it.
			if (provider == null) {
				provider = new ShareProvider(CeliangActivity.this);
			}
		}
		
		@Override
		protected Object executeTask()
		{
			return isJin ? provider.selectJinbiao() : provider.selectShenlv();
		}
		
		@Override
		protected void result(Object result)
		{
			// Loads run in a chain, jinbiao first and then shenlv; only the shenlv result
			// refreshes the spinners, so both lists are in GlobalBean before KaleiSelect runs.
			if (result != null) {
				if (isJin) {
					GlobalBean.jinbiao = (List<JinbiaoBean>) result;
					SearchKaDatas search = new SearchKaDatas(false);
					search.execute();
				} else {
					GlobalBean.shenlv = (List<ShenlvBean>) result;
					// 列表载入完成后刷新显示，如 onResume
					initDisplay();
					celiang_kaleibie_sp.setSelection(GlobalBean.KaLeiBie);
				}
			}
		}
		
	}
	
	/**
	 * Reader thread for the printer link. Its only job is to report replies as
	 * ConnectDaYinJiBlueHandler message 2; write sends raw bytes on the same stream that
	 * sendDaYinJiMessageHandle uses.
	 */
	class managedayinConnectedSocket extends Thread
	{
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		int byteCount = 0;
		public managedayinConnectedSocket(BluetoothSocket socket)
		{
			
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
			
			}
			// 设置接收流和输出流
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}
		
		@Override
		public void run()
		{
			byteCount = 0;
			byte[] buffer = new byte[1024];
			char[] databuffer = new char[1024];
			InputStream mmInStream = null;
			try {
				mmInStream = mmSocket.getInputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			while (true) {
				try {
					int bytes = mmInStream.read(buffer);
					if (bytes > 0) {
						if (byteCount + bytes > databuffer.length) { // 超出缓冲区时从头存放
							byteCount = 0;
						}
						for (int i = 0; i < bytes; i++) {
							databuffer[byteCount] = (char) (buffer[i] & 0xff);
							byteCount++;
						}
						// Any reply of at least two bytes counts as a successful printer
						// handshake. byteCount is reset only when a read would run past the
						// buffer, so this message is sent again after every later read.
						if (byteCount > 1) {
							android.os.Message msg = new android.os.Message();
							msg.what = 2;
							ConnectDaYinJiBlueHandler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					// A read error closes the input stream and ends the thread without telling the
					// views.
					try {
						mmInStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					return;
				}
			}
		}
		
		public void write(byte[] bytes)
		{
			try {
				mmOutStream.write(bytes);
			} catch (IOException e) {
				
			}
		}
		
		public void cancel()
		{
			try {
				mmSocket.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	private class ConnectDaYinJiThread extends Thread
	{
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		
		/**
		 * The constructor already posts the connecting message and stores the new, not yet
		 * connected socket in dayinclient before run() connects it.
		 */
		public ConnectDaYinJiThread(BluetoothDevice device)
		{
			BluetoothSocket tmp = null;
			mmDevice = device;
			String name = mmDevice.getName();
			android.os.Message msg = new android.os.Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("text", name);
			msg.setData(bundle);
			ConnectDaYinJiBlueHandler.sendMessage(msg);
			try {
				tmp = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
			} catch (IOException e) {
			
			}
			mmSocket = tmp;
			dayinclient = mmSocket;
		}
		
		@Override
		@SuppressLint("NewApi")
		public void run()
		{
			// Discovery is stopped first because a running scan slows connect().
			blueAdapter.cancelDiscovery();
			try {
				mmSocket.connect();
			} catch (IOException connectException) {
				try {
					bdayinFlagClick = true;
					mmSocket.close();
					android.os.Message msg = new android.os.Message();
					msg.what = 4;
					ConnectDaYinJiBlueHandler.sendMessage(msg);
				} catch (IOException closeException) {
					
				}
				return;
			}
			if (mmSocket.isConnected()) {
				bdayinFlagClick = true;
				managedayinsocket = new managedayinConnectedSocket(mmSocket);
				managedayinsocket.start();				
				// Once the link is open, the reader is started, the DY_Vison command is sent, and
				// dayinRunnable gives the reply two seconds.
				sendDaYinJiMessageHandle(getDaYinJinSendBytes(DY_Vison));
				GetDaYinJiFirstHandler.postDelayed(dayinRunnable, 2 * 1000);
			} else {
				bdayinFlagClick = true;
				android.os.Message msg = new android.os.Message();
				msg.what = 3;
				ConnectDaYinJiBlueHandler.sendMessage(msg);
			}
		}
		
		public void cancel()
		{
			try {
				mmSocket.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	private class ConnectThread extends Thread
	{
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		
		@SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice device)
		{
			// Posts message 1 and sets client before connecting, so client is non-null but
			// unconnected until run() finishes; the code elsewhere therefore checks isConnected as
			// well as null.
			BluetoothSocket tmp = null;
			mmDevice = device;
			String name = mmDevice.getName();
			android.os.Message msg = new android.os.Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("text", name);
			msg.setData(bundle);
			ConnectBlueHandler.sendMessage(msg);
			try {
				tmp = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
			} catch (IOException e) {
			
			}
			mmSocket = tmp;
			client = mmSocket;
		}
		
		@Override
		@SuppressLint("NewApi")
		public void run()
		{
			blueAdapter.cancelDiscovery();
			try {
				mmSocket.connect();
			} catch (IOException connectException) {
				android.os.Message msg = new android.os.Message();
				msg.what = 4;
				ConnectBlueHandler.sendMessage(msg);
				bFlagClick = true;
				try {
					mmSocket.close();
				} catch (IOException closeException) {
					
				}
				return;
			}
			// On success the reader starts, dianRunnable sends a battery and info request at once,
			// and powerRunnable gives the first reply two seconds.
			if (mmSocket.isConnected()) {
				bFlagClick = true;
				managesocket = new manageConnectedSocket(mmSocket);
				managesocket.start();
				dianliangHanlder.postDelayed(dianRunnable, 0);
				getpower = 1;
				GetPowerFirstHandler.postDelayed(powerRunnable, 2 * 1000);
								
			} else {
				bFlagClick = true;
				android.os.Message msg = new android.os.Message();
				msg.what = 3;
				ConnectBlueHandler.sendMessage(msg);
			}
		}
		
		public void cancel()
		{
			try {
				mmSocket.close();
			} catch (IOException e) {
				
			}
		}
	}
	/**
	 * Returns the same printer raster bytes as getImage.
	 */
	public byte[] printImage(Bitmap bitmap) {
		return getImage(bitmap);
	}

	/**
	 * Redraws the bitmap onto a white canvas 24 rows taller, packs it into 1-bit rows with row
	 * headers, then recycles the temporary copy.
	 */
	public byte[] getImage(Bitmap bitmap) {
		int mWidth = bitmap.getWidth();

		int mHeight = bitmap.getHeight();

		Bitmap bitmap1 = resizeImage(bitmap, mWidth, mHeight);

		byte[] bt = getBitmapData(bitmap1);

		bitmap1.recycle();

		return bt;
	}

	/**
	 * Scales the bitmap down when it is wider than w; otherwise draws it centred horizontally on a
	 * white RGB_565 canvas of width w and height plus 24. getImage passes the bitmap's own width,
	 * so there the second branch runs with an x offset of 0.
	 */
	private static Bitmap resizeImage(Bitmap bitmap, int w, int h)
	{
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();

		int height = BitmapOrg.getHeight();
		
		Bitmap targetBmp = null;
		
		if(width>w){
			
			float scaleWidth=((float) w) / width;
			
			float scaleHeight=((float) h) / height+24;
			
			Matrix matrix = new Matrix();
			
			matrix.postScale(scaleWidth, scaleWidth);
			
			targetBmp = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,matrix, true);
			
		}else{
			
			targetBmp = Bitmap.createBitmap(w, height+24, Bitmap.Config.RGB_565);
			
			Canvas targetCanvas = new Canvas(targetBmp);

			Paint paint = new Paint();
			targetCanvas.drawColor(Color.WHITE);
			targetCanvas.drawBitmap(bitmap, (w-width)/2, 0, paint);
			
		}

		return targetBmp;

	}

	public static byte[] getBitmapData(Bitmap bitmap) {

		// Pixels become 1 (dark) or 0 through encodeYUV420SP and are packed eight to a byte, the
		// first pixel in the highest bit.
		if (bitmap != null) {

			int mWidth = bitmap.getWidth();

			int mHeight = bitmap.getHeight();

			int[] mIntArray = new int[mWidth * mHeight];

			bitmap.getPixels(mIntArray, 0, mWidth, 0, 0, mWidth, mHeight);

			byte[] data = encodeYUV420SP(mIntArray, mWidth, mHeight);

			byte[] result = new byte[mWidth * mHeight / 8];
        //8个点为一个byte
			int m = 0;
			// m is the output index, and j is the bit position, counting down from 7 to 0.
			int j = 7;
			byte temp = 0;
			for (int i = 0; i < mWidth * mHeight; i++) {
				temp += (byte) (data[i] << j);
				j--;

				if (j < 0){
					j = 7;
				}
				// 八位了
				if (i % 8 == 7) {
					result[m++] = temp; // 新的八位
					temp = 0;
				}
			}
			// 补位
			if (j != 7) {
				result[m++] = temp;
			}
			//原始灰度图转制后的位图 result
			int aHeight = 24-mHeight % 24; // 要补充的高度
			// Height is padded with blank rows up to the next multiple of 24: a 124-row image gets
			// 20 more rows for 144, and an exact multiple gets a full extra 24.
			int perline = mWidth / 8;
			byte[] add = new byte[aHeight * perline];
			byte[] nresult = new byte[mWidth * mHeight / 8 + aHeight * perline];
			System.arraycopy(result, 0, nresult, 0, result.length);
			System.arraycopy(add, 0, nresult, result.length, add.length);
			// Each output row is a 4-byte header {0x1F, 0x10, width/8, 0} followed by width/8 data
			// bytes; a 384-pixel-wide image gives 52 bytes per row.
			byte[] bs = new byte[(mWidth / 8+4) * (mHeight+aHeight)];
			byte[] bytehead = new byte[] { 0x1F, 0x10, (byte) (mWidth/8), 0x00 };
			for (int i = 0; i < (mHeight+aHeight); i++)
			{
			
				System.arraycopy(bytehead, 0, bs, (perline+4)*i, 4);
			
				System.arraycopy(nresult, i * perline, bs, (perline+4)*i+4, perline);
			}

		return bs;

	}

	return null;

	}

	/**
	 * Returns one byte per pixel: the pixel's luma Y, clamped, then 1 if the byte form of Y is
	 * positive and 0 otherwise. Y lies between 16 and 235 here, and byte values above 127 wrap to
	 * negative, so Y up to 127 gives 1 and brighter pixels give 0. Black (Y 16) gives 1, and white
	 * (Y 235) gives 0.
	 */
	public static byte[] encodeYUV420SP(int[] rgba, int width, int height)
	{

		final int frameSize = width * height;

		byte[] yuv420sp = new byte[frameSize];

		int[] U = new int[frameSize];

		int[] V = new int[frameSize];

		final int uvWidth = width / 2;

		int r, g, b, y, u, v;

		int index = 0;
		for (int j = 0; j < height; j++) {

		for (int i = 0; i < width; i++) {

		r = (rgba[index] & 0xff0000) >> 16;

		g = (rgba[index] & 0xff00) >> 8;

		b = rgba[index] & 0xff;
		
		// RGB转换YUV公式 rgb2yCbCr
		
		y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
		
		u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
		
		v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
		
		y = (y < 0) ? 0 : ((y > 255) ? 255 : y);

		// 1:黑色色块 0：白色色块
		byte temp = (byte) y;
		
		yuv420sp[index++] = (byte) ((temp > 0) ? 1 : 0);
		
		}
		
		}
		
		return yuv420sp;

	}
	
	
}
