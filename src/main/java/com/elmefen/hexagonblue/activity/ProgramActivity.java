/*
 * Shows two lists of test project settings, shenlv items and jinbiao items, and works in one of
 * two modes chosen by the nFlag extra. In update mode it reads the matching tables from a MySQL
 * server and merges server items into the local ShareProvider store. In delete mode it lets the
 * user tick local items and removes them. The local lists come from SqliteTask subclasses started
 * in onResume, while a ConnectMysql thread started in onCreate loads the server rows and counts
 * those not already stored locally. Both paths report through MessageHandler, whose what=3 case
 * rewrites the hint and enables the action button, and after inserts or deletes SearchKaDatas
 * copies the stored lists into GlobalBean.
 */
package com.elmefen.hexagonblue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmefen.hexagonblue.R;
import com.elmefen.hexagonblue.bean.JinbiaoBean;
import com.elmefen.hexagonblue.bean.ShenlvBean;
import com.elmefen.hexagonblue.sqlite.ShareProvider;
import com.elmefen.hexagonblue.sqlite.SqliteTask;
import com.elmefen.hexagonblue.util.SPUtils;
import com.elmefen.hexagonblue.util.ToastFactory;
import com.mysql.jdbc.Statement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Work follows the lifecycle: onCreate reads the extras, starts the server thread and wires the
 * views, and each onResume reloads both local lists. The list and count fields below are read and
 * written by the UI thread, the SqliteTask callbacks and the ConnectMysql thread.
 */
public class ProgramActivity extends Activity 
{
	/**
	 * 0 selects update mode and 1 delete mode; it drives the button label, whether tick boxes and
	 * select-all headers show, and how MessageHandler words the hint.
	 */
	private int nFlag = 0;
	
	private LayoutInflater inflater;

	private ListView program_shenlv_lv;//检测项目内容显示框
	private ListView program_jinbiao_lv;//内容显示框
	private Button program_updateordel_bt;
	private TextView program_shenlv_quanxuan;//全选
	private TextView program_jinbiao_quanxuan;//全选
	private TextView program_tishi_tv;
	private ProgressBar program_tishi_br;
	
	/**
	 * Set true by ConnectMysql only once getConnection returns a connection; if it is still false
	 * when run ends, a what=1 message reports the server as unreachable.
	 */
	private boolean bConnectMysql = false;
	/**
	 * Suffix appended to both server table names; it stays empty in delete mode because only
	 * update mode reads the strProgramV extra.
	 */
	private String strProgramV_name = "";
	
	private ProgramShenLvAdapter shenlvadapter;// 卡片页面水平数据适配器
	/**
	 * Local rows last loaded for the shenlv list; the shenlv adapter is built on this same list
	 * object, so changing it and calling notifyDataSetChanged updates the screen.
	 */
	private List<ShenlvBean> shenlvdatas;
	/**
	 * Rows ticked in delete mode, matched by id rather than by object; created on the first tick
	 * or select-all, so it may be null until then.
	 */
	private List<ShenlvBean> shenlvselectDatas;
	private ProgramJinBiaoAdapter jinbiaoadapter;// 卡片页面水平数据适配器
	private List<JinbiaoBean> jinbiaodatas;
	private List<JinbiaoBean> jinbiaoselectDatas;
	
	/**
	 * Server rows from the current table; ConnectMysql drops those whose name and add time match a
	 * local row, so what remains is the set offered for update.
	 */
	private List<ShenlvBean> mysqlshenlvdatas;
	private List<JinbiaoBean> mysqljinbiaodatas;
	/**
	 * Toggle states of the two select-all headers; each click flips the state and selects or
	 * clears the whole list to match.
	 */
	boolean allselectshenlvState = false;
	boolean allselectjinbiaoState = false;
	private int nlengh = 0;
	/**
	 * Number of server items still pending for update, shown by what=3 in update mode and lowered
	 * by one for each item merged in the update click.
	 */
	private int shenlvupdatecount = 0;
	private int jinbiaoupdatecount = 0;
	/**
	 * Number of ticked items, shown by what=3 in delete mode; set back to 0 after a delete.
	 */
	private int shenlvdelcount = 0;
	private int jinbiaodelcount = 0;
	/**
	 * True when no local load is running; a load sets it false and SearchKaProgram.result sets it
	 * true again only when a list arrives, so a second request meanwhile only shows a toast.
	 */
	private boolean shenlvlocalState = true;
	private boolean jinbiaolocalState = true;
	/**
	 * Working copies of the pending counts while ConnectMysql filters the server rows; they are
	 * copied into the update counts at the end of each table's block.
	 */
	private int mysqlshenlvcount = 0;
	private int mysqljinbiaocount = 0;
	
	
	/**
	 * Opened by ConnectMysql and closed in its finally block; onDestroy closes it again, which
	 * JDBC treats as a no-op on an already closed connection.
	 */
	private Connection con = null;
	private PreparedStatement ps = null;
	/**
	 * Holds the rows of the latest server query; each table query replaces it.
	 */
	private ResultSet rs = null;
	private String sql;
	private String username;   //用户名
	private String userpassword;   //密码
	
	/**
	 * Local database access used by every SqliteTask subclass; the two insert helpers replace it
	 * with a new instance each time, the other callers create one only when it is null.
	 */
	private ShareProvider provider;//共享数据库
	
	/**
	 * Created and started once per onCreate, since a Thread object can be started only once.
	 */
	private ConnectMysql connectmysql = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_layout);

		// The extras are read with no null check, so the starting intent is expected to carry
		// nFlag, plus strProgramV in update mode.
		Bundle bundle = this.getIntent().getExtras();
		nFlag = bundle.getInt("nFlag");//0表示更新	1表示删除
		L("nFlag===="+nFlag);
		if(nFlag == 0)
		{
			strProgramV_name = bundle.getString("strProgramV");
		}
		if (connectmysql == null)
		{
			connectmysql = new ConnectMysql();
		}
		// Starts the server load before onResume has loaded the local lists, so ConnectMysql
		// compares against whatever local list has been set by the time its query returns.
		connectmysql.start();
		
		inflater =  LayoutInflater.from(this);
		getWidgets();
		registerListener();
		// Kept disabled until a what=3 message reports the counts. Set once here, so a later
		// onResume keeps what the messages set.
		program_updateordel_bt.setEnabled(false);
	}

	/**
	 * Logs at error level under the tag mian; used throughout for tracing.
	 */
	public void L(String string) 
	{
		Log.e("mian", string);
	}
	
	@Override
	protected void onResume() 
	{
		// Both local lists are reloaded on every resume, and SearchKaProgram.result also clears
		// their selection lists.
		getShenLvProgram();
		getJinBiaoProgram();
		if(nFlag == 0)//更新
		{
			program_updateordel_bt.setText("更新");
			program_shenlv_quanxuan.setVisibility(View.GONE);
			program_jinbiao_quanxuan.setVisibility(View.GONE);
		}
		else//删除
		{
			program_updateordel_bt.setText("删除");
			program_shenlv_quanxuan.setVisibility(View.VISIBLE);
			program_jinbiao_quanxuan.setVisibility(View.VISIBLE);
			
			// In delete mode nothing is awaited from the server, so what=3 is sent at once to show
			// the zero selection counts and enable the button.
			Message msg = new Message();
			msg.what = 3;
			MessageHandler.sendMessage(msg);
		}
		
		super.onResume();
	}
	
	private void getWidgets() 
	{
		program_shenlv_lv = (ListView) findViewById(R.id.program_shenlv_lv);
		program_jinbiao_lv = (ListView) findViewById(R.id.program_jinbiao_lv);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.program_shenlv_top_layout);
		// Both select-all headers are found by the same id, program_item_select_tv, inside their
		// own top layouts; the row tick boxes use that id too, so click handlers cannot tell these
		// views apart by id alone.
		program_shenlv_quanxuan = (TextView) topLayout.findViewById(R.id.program_item_select_tv);
		LinearLayout topLayout1 = (LinearLayout) findViewById(R.id.program_jinbiao_top_layout);
		program_jinbiao_quanxuan = (TextView) topLayout1.findViewById(R.id.program_item_select_tv);
		
		program_updateordel_bt = (Button) findViewById(R.id.program_updateordel_bt);
		program_tishi_tv = (TextView) findViewById(R.id.program_tishi_tv);
		program_tishi_br = (ProgressBar) findViewById(R.id.program_tishi_ba);
		
	}
	
	private void registerListener()
	{
		program_updateordel_bt.setOnClickListener(new ViewClick());
		program_jinbiao_quanxuan.setOnClickListener(new ViewClick());
		// The shenlv header gets its own listener because ViewClick treats any
		// program_item_select_tv view it receives as the jinbiao header.
		program_shenlv_quanxuan.setOnClickListener(new Shenlvquanxuan());
	}
	
	/**
	 * Starts a local load of the jinbiao rows unless one is already running, in which case it only
	 * shows a toast; getShenLvProgram does the same for shenlv.
	 */
	private void getJinBiaoProgram() // 获取所有数据
	{
		if(provider == null)
		{
			provider = new ShareProvider(this);
		}
		
		if(jinbiaolocalState)
		{
			SearchKaProgram task = new SearchKaProgram(true);
			task.execute();
			jinbiaolocalState = false;
		}
		else
		{
			ToastFactory.getToast(ProgramActivity.this, "正在获取中...").show();
		}
	}
	
	private void getShenLvProgram() // 获取所有数据
	{
		if(provider == null)
		{
			provider = new ShareProvider(this);
			L("provider==="+provider);
		}
		L("shenlvlocalState==="+shenlvlocalState);
		if(shenlvlocalState)
		{
			SearchKaProgram task = new SearchKaProgram(false);
			task.execute();
			shenlvlocalState = false;
		}
		else
		{
			ToastFactory.getToast(ProgramActivity.this, "正在获取中...").show();
		}
		
	}

	/**
	 * Local read task for one set, picked by isJin; result installs the list as the activity's
	 * data, drops the old selection and builds a new adapter on it.
	 */
	class SearchKaProgram extends SqliteTask 
	{
		boolean isJin;

		public SearchKaProgram(boolean isJin) 
		{
			this.isJin = isJin;
		}

		@Override
		protected Object executeTask() 
		{
			// 耗时的操作在这里完成，比如读取数据库等等
			List list = null;
			if (isJin) 
			{
				list = provider.selectJinbiao();
			} 
			else 
			{
				// provider.selectShenlv() runs twice here, once only for the log line and once for
				// the returned list.
				L("provider.selectShenlv().size()=="+provider.selectShenlv().size());
				list = provider.selectShenlv();
			}
			return list;
		}

		@Override
		protected void result(Object result)
		{
			// 耗时操作完成后返回的结果，在这里更新视图
			if (result != null) 
			{
				if (isJin) 
				{
					jinbiaodatas = (List<JinbiaoBean>) result;
					if(jinbiaoselectDatas != null)
					{
						// Selections refer to the previous list, so they are cleared before the
						// new adapter is shown.
						jinbiaoselectDatas.clear();
					}
					jinbiaoadapter = new ProgramJinBiaoAdapter(jinbiaodatas);
					program_jinbiao_lv.setAdapter(jinbiaoadapter);
					jinbiaolocalState = true;
				} 
				else 
				{
					shenlvdatas = (List<ShenlvBean>) result;
					
					if(shenlvselectDatas != null)
					{
						shenlvselectDatas.clear();
					}
					if(shenlvdatas != null && shenlvdatas.size()>0)
					{
						L("shenlvdatas.size=="+shenlvdatas.size());
						L("shenlvdatas.get(0).getXiangmu()==="+shenlvdatas.get(0).getXiangmu());
					}
					shenlvadapter = new ProgramShenLvAdapter(shenlvdatas);
					program_shenlv_lv.setAdapter(shenlvadapter);
					shenlvlocalState = true;
				}
			}
		}
	}
	
	/**
	 * Closes the server connection if ConnectMysql left it open; the thread reference is only
	 * dropped, and dropping it does not stop a thread that is still in run.
	 */
	@Override
	protected void onDestroy() //释放资源
	{
		try 
		{
			if(con!=null) 
			{
				con.close();
			}
			con=null;
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		if (connectmysql != null) 
		{
			connectmysql = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Rows for the shenlv list: in update mode a row shows only its number and name, in delete
	 * mode it also gets a tick box whose drawable shows whether the item is selected.
	 */
	class ProgramShenLvAdapter extends BaseAdapter 
	{
		List<ShenlvBean> shenlvdatas;
		/**
		 * Drawable ids for the ticked and unticked box, looked up once per adapter.
		 */
		int select;
		int unselect;

		public ProgramShenLvAdapter(List<ShenlvBean> shenlvdatas) 
		{
			this.shenlvdatas = shenlvdatas;
			select = R.drawable.tongji_item_select;
			unselect = R.drawable.tongji_item_unselect;
		}

		@Override
		public int getCount() 
		{
			return shenlvdatas.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return shenlvdatas.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// hasStableIds is not overridden, so BaseAdapter reports ids as unstable and this
			// constant 0 is not used to track rows.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ShenlvBean bean = shenlvdatas.get(position);
			Holder holder;
			// Reuses recycled row views through the Holder stored as the view's tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) 
			{
				holder = new Holder();
				convertView = inflater.inflate(R.layout.program_list_item, null);
				holder.program_item_select_tv = (TextView) convertView.findViewById(R.id.program_item_select_tv);
				holder.program_item_position = (TextView) convertView.findViewById(R.id.program_item_position);
				holder.program_item_xiangmumingchen = (TextView) convertView.findViewById(R.id.program_item_xiangmumingchen);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
				
			// The shown number is 1-based: the row at position 0 reads 1.
			holder.program_item_position.setText((position + 1) + "");
			L("设置的项目===="+bean.getXiangmu());
			holder.program_item_xiangmumingchen.setText(bean.getXiangmu());
			if(nFlag == 0)//更新
			{
				holder.program_item_select_tv.setVisibility(View.GONE);
			}
			else if(nFlag == 1)//删除
			{
				holder.program_item_select_tv.setVisibility(View.VISIBLE);
				if (hasSelected(bean)) 
				{
					holder.program_item_select_tv.setBackgroundResource(select);
				} 
				else 
				{
					holder.program_item_select_tv.setBackgroundResource(unselect);
				}
				// A new listener is attached on every bind, so a recycled view always toggles the
				// item at its current position.
				holder.program_item_select_tv.setOnClickListener(new ItemSelectClick(position));
			}
			
			return convertView;
		}

		/**
		 * Linear scan comparing ids, so a bean reloaded from the database still counts as selected
		 * when its id matches a ticked one.
		 */
		private boolean hasSelected(ShenlvBean bean) 
		{
			if (shenlvselectDatas == null || shenlvselectDatas.size() <= 0) 
			{
				return false;
			}
			for (int i = 0; i < shenlvselectDatas.size(); i++) 
			{
				ShenlvBean item = shenlvselectDatas.get(i);
				if (bean.getId() == item.getId()) 
				{
					return true;
				}
			}
			return false;
		}

		class Holder 
		{
			public TextView program_item_select_tv;
			public TextView program_item_position;
			public TextView program_item_xiangmumingchen;
		}

		class ItemSelectClick implements View.OnClickListener 
		{
			int pos;

			public ItemSelectClick(int pos) 
			{
				this.pos = pos;
			}

			/**
			 * Toggles the item: an entry with the same id is removed, otherwise the row's bean is
			 * added; then the list redraws and what=3 updates the hint. Example: ticking rows 1
			 * and 3 makes shenlvdelcount 2, ticking row 1 again makes it 1.
			 */
			@Override
			public void onClick(View v) 
			{
				if (shenlvselectDatas == null) 
				{
					shenlvselectDatas = new ArrayList<ShenlvBean>();
				}
				ShenlvBean select = shenlvdatas.get(pos);
				ShenlvBean bean = null;
				boolean hasSelect = false;
				for (int i = 0; i < shenlvselectDatas.size(); i++) 
				{
					bean = shenlvselectDatas.get(i);
					if (bean.getId() == select.getId()) 
					{
						hasSelect = true;
						break;
					}
				}
				if(hasSelect) 
				{
					shenlvselectDatas.remove(bean);
				} 
				else 
				{
					shenlvselectDatas.add(select);
				}
				if(shenlvadapter!=null) 
				{
					shenlvadapter.notifyDataSetChanged();
				}
				shenlvdelcount = shenlvselectDatas.size();
	            Message msg=new Message();
	            msg.what=3;
	            MessageHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Same row layout and selection logic as the shenlv adapter, over jinbiao beans and
	 * jinbiaoselectDatas; here any nFlag other than 0 shows the tick boxes.
	 */
	class ProgramJinBiaoAdapter extends BaseAdapter 
	{
		List<JinbiaoBean> jinbiaodatas;
		int select;
		int unselect;

		public ProgramJinBiaoAdapter(List<JinbiaoBean> jinbiaodatas) 
		{
			this.jinbiaodatas = jinbiaodatas;
			select = R.drawable.tongji_item_select;
			unselect = R.drawable.tongji_item_unselect;
		}

		@Override
		public int getCount() 
		{
			return jinbiaodatas.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return jinbiaodatas.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			JinbiaoBean bean = jinbiaodatas.get(position);
			Holder holder;
			if (convertView == null) 
			{
				holder = new Holder();
				convertView = inflater.inflate(R.layout.program_list_item, null);
				holder.program_item_select_tv = (TextView) convertView.findViewById(R.id.program_item_select_tv);
				holder.program_item_position = (TextView) convertView.findViewById(R.id.program_item_position);
				holder.program_item_xiangmumingchen = (TextView) convertView.findViewById(R.id.program_item_xiangmumingchen);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
				
			holder.program_item_position.setText((position + 1) + "");
			holder.program_item_xiangmumingchen.setText(bean.getXiangmu());
			if(nFlag == 0)
			{
				holder.program_item_select_tv.setVisibility(View.GONE);
			}
			else
			{
				holder.program_item_select_tv.setVisibility(View.VISIBLE);
				if (hasSelected(bean)) 
				{
					holder.program_item_select_tv.setBackgroundResource(select);
				} 
				else 
				{
					holder.program_item_select_tv.setBackgroundResource(unselect);
				}
				holder.program_item_select_tv.setOnClickListener(new ItemSelectClick(position));
			}
			return convertView;
		}

		private boolean hasSelected(JinbiaoBean bean) 
		{
			if (jinbiaoselectDatas == null || jinbiaoselectDatas.size() <= 0) 
			{
				return false;
			}
			for (int i = 0; i < jinbiaoselectDatas.size(); i++) 
			{
				JinbiaoBean item = jinbiaoselectDatas.get(i);
				if (bean.getId() == item.getId()) 
				{
					return true;
				}
			}
			return false;
		}

		class Holder 
		{
			public TextView program_item_select_tv;
			public TextView program_item_position;
			public TextView program_item_xiangmumingchen;
		}

		class ItemSelectClick implements View.OnClickListener 
		{
			int pos;

			public ItemSelectClick(int pos) 
			{
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				if (jinbiaoselectDatas == null) 
				{
					jinbiaoselectDatas = new ArrayList<JinbiaoBean>();
				}
				JinbiaoBean select = jinbiaodatas.get(pos);
				JinbiaoBean bean = null;
				boolean hasSelect = false;
				for (int i = 0; i < jinbiaoselectDatas.size(); i++) 
				{
					bean = jinbiaoselectDatas.get(i);
					if (bean.getId() == select.getId()) 
					{
						hasSelect = true;
						break;
					}
				}
				if (hasSelect) 
				{
					jinbiaoselectDatas.remove(bean);
				} 
				else 
				{
					jinbiaoselectDatas.add(select);
				}
				if(jinbiaoadapter!=null)
				{
					jinbiaoadapter.notifyDataSetChanged();
				}
				jinbiaodelcount = jinbiaoselectDatas.size();
				
				Message msg=new Message();
	            msg.what=3;
	            MessageHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Builds a bean from the current result row by column label; each column has its own try, so a
	 * missing column leaves just that field unset and the rest still load.
	 */
	private ShenlvBean changeToShenlv(ResultSet rs) 
	{
		ShenlvBean bean = new ShenlvBean();
		try 
		{
			bean.setId(rs.getInt("ID"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			L("项目===="+rs.getString("检测项目"));
			bean.setXiangmu(rs.getString("检测项目"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setK(rs.getString("K"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setB(rs.getString("B"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setR(rs.getString("R"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setDanwei(rs.getString("单位"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setShuoming(rs.getString("说明"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setA_(rs.getString("A_"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setB_(rs.getString("B_"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setC_(rs.getString("C_"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setD_(rs.getString("D_"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setE_(rs.getString("E_"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setMode(rs.getString("MODE"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setXianliang(rs.getString("限量值"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setBiaozhun(rs.getString("依据标准"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setHege(rs.getString("PANDUAN"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setTianjiashijian(rs.getString("添加时间"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		// A SWITCH that is missing or not a number is stored as 0.
		int n = 0;
		try 
		{
			// Integer.valueOf does not trim, so a value of 3 gives 3 while the same digit with a
			// leading space throws and is stored as 0.
			n = Integer.valueOf(rs.getString("SWITCH1"));
		} catch (NumberFormatException e1) 
		{
			e1.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch1(n);
		try 
		{
			bean.setGray1(rs.getString("GRAY1"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent1(rs.getString("CONTENT1"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		// n is reset before each switch column so a failed parse never carries the previous
		// switch's value.
		n = 0;
		try 
		{
			n = Integer.valueOf(rs.getString("SWITCH2"));
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch2(n);
		try 
		{
			bean.setGray2(rs.getString("GRAY2"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent2(rs.getString("CONTENT2"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		n = 0;
		try 
		{
			n = Integer.valueOf(rs.getString("SWITCH3"));
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch3(n);
		try 
		{
			bean.setGray3(rs.getString("GRAY3"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent3(rs.getString("CONTENT3"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		n = 0;
		try 
		{
			n = Integer.valueOf(rs.getString("SWITCH4"));
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch4(n);
		try 
		{
			bean.setGray4(rs.getString("GRAY4"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent4(rs.getString("CONTENT4"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		n = 0;
		try 
		{
			n = Integer.valueOf(rs.getString("SWITCH5"));
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch5(n);
		try 
		{
			bean.setGray5(rs.getString("GRAY5"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent5(rs.getString("CONTENT5"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		n = 0;
		try 
		{
			n = Integer.valueOf(rs.getString("SWITCH6"));
		} catch (NumberFormatException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		bean.setSwitch6(n);
		try 
		{
			bean.setGray6(rs.getString("GRAY6"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setContent6(rs.getString("CONTENT6"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return bean;
	}
	
	/**
	 * Same per-column pattern as changeToShenlv for the smaller jinbiao column set, with no
	 * numeric fields to parse.
	 */
	private JinbiaoBean changeToJinbiao(ResultSet rs) 
	{
		JinbiaoBean bean = new JinbiaoBean();
		try 
		{
			bean.setId(rs.getInt("ID"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setXiangmu(rs.getString("检测项目"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try
		{
			bean.setMenxian(rs.getString("门限"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setDanwei(rs.getString("单位"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setHege(rs.getString("合格显示"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setTianjiashijian(rs.getString("添加时间"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			bean.setShuoming(rs.getString("说明"));
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		return bean;
	}

	/**
	 * Writes the whole current list of one set to the local store, then on completion starts
	 * SearchKaDatas for the same set so GlobalBean gets the stored rows.
	 */
	class InsertKaDatas extends SqliteTask 
	{
		boolean isJin;

		public InsertKaDatas(boolean isJin) 
		{
			this.isJin = isJin;
		}

		@Override
		protected Object executeTask() 
		{
			// 耗时的操作在这里完成，比如读取数据库等等
			Boolean b;
			if (isJin) 
			{
				b = provider.insertJinbiao(jinbiaodatas);
			} 
			else 
			{
				L("插入时mysqlshenlvdatas.size==="+(mysqlshenlvdatas == null ? 0 : mysqlshenlvdatas.size()));
				L("插入时shenlvdatas.size==="+shenlvdatas.size());
				b = provider.insertShenlv(shenlvdatas);
			}
			return b;
		}

		@Override
		protected void result(Object result) 
		{
			// 耗时操作完成后返回的结果，在这里更新视图
			if (isJin) 
			{
				SearchKaDatas searchkadatas = new SearchKaDatas(true);
				searchkadatas.execute();
			} 
			else 
			{
				SearchKaDatas searchkadatas = new SearchKaDatas(false);
				searchkadatas.execute();
			}

		}
	}
	
	/**
	 * Rereads one set from the local store and puts it in GlobalBean.jinbiao or GlobalBean.shenlv;
	 * a null result leaves the GlobalBean list unchanged.
	 */
	class SearchKaDatas extends SqliteTask 
	{
		boolean isJin;

		public SearchKaDatas(boolean isJin) 
		{
			this.isJin = isJin;
		}

		@Override
		protected Object executeTask() 
		{
			// 耗时的操作在这里完成，比如读取数据库等等
			return isJin ? provider.selectJinbiao() : provider.selectShenlv();
		}

		@Override
		protected void result(Object result) 
		{
			// 耗时操作完成后返回的结果，在这里更新视图
			if (result != null) 
			{
				if (isJin) 
				{
					GlobalBean.jinbiao = (List<JinbiaoBean>) result;
				} 
				else 
				{
					GlobalBean.shenlv = (List<ShenlvBean>) result;

				}
			}
		}
	}

	/**
	 * Deletes the ticked jinbiao items from the local store; result casts the outcome to Boolean
	 * and clears the selection whether or not the delete worked.
	 */
	class DeleteJinBiaoDatas extends SqliteTask 
	{
		@Override
		protected Object executeTask() 
		{
			// 耗时的操作在这里完成，比如读取数据库等等
			return provider.deleteJinBiaoProgram(jinbiaoselectDatas);
		}

		@Override
		protected void result(Object result) 
		{
			// 耗时操作完成后返回的结果，在这里更新视图
			boolean success = (Boolean) result;
			jinbiaoselectDatas.clear();	// 已删除的不再算作选中
			if (!success) 
			{
				ToastFactory.getToast(ProgramActivity.this, "删除出错，请重新获取数据后重试").show();
			}

		}
	}
	
	/**
	 * Shenlv counterpart of DeleteJinBiaoDatas, using shenlvselectDatas.
	 */
	class DeleteShenLvDatas extends SqliteTask 
	{
		@Override
		protected Object executeTask() 
		{
			// 耗时的操作在这里完成，比如读取数据库等等
			return provider.deleteShenLvProgram(shenlvselectDatas);
		}

		@Override
		protected void result(Object result) {
			// 耗时操作完成后返回的结果，在这里更新视图
			boolean success = (Boolean) result;
			shenlvselectDatas.clear();	// 已删除的不再算作选中
			if (!success) 
			{
				ToastFactory.getToast(ProgramActivity.this, "删除出错，请重新获取数据后重试").show();
			}

		}
	}
	
	/**
	 * Inserts shenlvdatas as it stands; when the local list was empty, ConnectMysql has pointed
	 * shenlvdatas at the server list, so this insert writes the server rows.
	 */
	private void InsertShenLvProgram()
	{
		provider = new ShareProvider(this);
		InsertKaDatas insert=new InsertKaDatas(false);
		insert.execute();
	}
	
	private void InsertJinBiaoProgram()
	{
		provider = new ShareProvider(this);
		
		InsertKaDatas insert = new InsertKaDatas(true);
		insert.execute();
	}
	
	
	/**
	 * Replaces the selection with every row of jinbiaodatas, so jinbiaodelcount equals the list
	 * size; example: 5 rows gives a hint of 5 selected jinbiao items.
	 */
	private void selectalljinbiaodata()
	{
		if(jinbiaoselectDatas == null)
		{
			jinbiaoselectDatas = new ArrayList<JinbiaoBean>();
		}
		// Cleared first so a repeated select-all never adds a bean twice.
		jinbiaoselectDatas.clear();
		for(int i=0;i<jinbiaodatas.size();i++)	
		{
			JinbiaoBean select = jinbiaodatas.get(i);
			jinbiaoselectDatas.add(select);
		}
		if(jinbiaoadapter!=null)
		{
			jinbiaoadapter.notifyDataSetChanged();
		}
		
		jinbiaodelcount = jinbiaoselectDatas.size();
		
		Message msg=new Message();
        msg.what=3;
        MessageHandler.sendMessage(msg);
	}
	
	/**
	 * Empties the selection, creating it if needed, so the count shown becomes 0.
	 */
	private void unselectalljinbiaodata()
	{
		if(jinbiaoselectDatas == null)
		{
			jinbiaoselectDatas = new ArrayList<JinbiaoBean>();
		}
		if(jinbiaoselectDatas.size() > 0)
		{
			jinbiaoselectDatas.clear();
		}
		
		if(jinbiaoadapter!=null)
		{
			jinbiaoadapter.notifyDataSetChanged();
		}
		
		jinbiaodelcount = jinbiaoselectDatas.size();
		
		Message msg=new Message();
        msg.what=3;
        MessageHandler.sendMessage(msg);
	}

	/**
	 * Shenlv twin of selectalljinbiaodata.
	 */
	private void selectallshenlvdata()
	{
		if(shenlvselectDatas == null)
		{
			shenlvselectDatas = new ArrayList<ShenlvBean>();
		}
		shenlvselectDatas.clear();
		for(int i=0;i<shenlvdatas.size();i++)	
		{
			ShenlvBean select = shenlvdatas.get(i);
			shenlvselectDatas.add(select);
		}
		if(shenlvadapter!=null)
		{
			shenlvadapter.notifyDataSetChanged();
		}
		
		shenlvdelcount = shenlvselectDatas.size();
		
		Message msg=new Message();
        msg.what=3;
        MessageHandler.sendMessage(msg);
	}
	
	private void unselectallshenlvdata()
	{
		if(shenlvselectDatas == null)
		{
			shenlvselectDatas = new ArrayList<ShenlvBean>();
		}
		if(shenlvselectDatas.size() > 0)
		{
			shenlvselectDatas.clear();
		}
		
		if(shenlvadapter!=null)
		{
			shenlvadapter.notifyDataSetChanged();
		}
		
		shenlvdelcount = shenlvselectDatas.size();
		
		Message msg=new Message();
        msg.what=3;
        MessageHandler.sendMessage(msg);
	}
	
	/**
	 * Returns at once when nothing is ticked; otherwise starts the store delete, removes the
	 * ticked beans from the shown list and zeroes the count before the task reports back.
	 */
	private void deleteshenlvSelectData() 
	{
		if(shenlvselectDatas == null || shenlvselectDatas.size()<=0) 
		{
			return;
		}
		
		if(provider == null)
		{
			provider = new ShareProvider(this);
		}
		
		DeleteShenLvDatas deleteshenlvTask = new DeleteShenLvDatas();
		deleteshenlvTask.execute();
		
		if(shenlvdatas != null && shenlvdatas.size()>0) 
		{
			// removeAll compares with the beans' equals method; the adapter holds this same list
			// object, so notifyDataSetChanged redraws without the removed rows.
			shenlvdatas.removeAll(shenlvselectDatas);
			shenlvadapter.notifyDataSetChanged();
		}
		shenlvdelcount = 0;
		Message msg=new Message();
		msg.what=3;
		MessageHandler.sendMessage(msg);
	}
	
	private void deletejinbiaoSelectData() 
	{
		if(jinbiaoselectDatas == null || jinbiaoselectDatas.size()<=0) 
		{
			return;
		}
		
		if(provider == null)
		{
			provider = new ShareProvider(this);
		}
		
		DeleteJinBiaoDatas deletejinbiaoTask = new DeleteJinBiaoDatas();
		deletejinbiaoTask.execute();
		
		if(jinbiaodatas != null && jinbiaodatas.size()>0) 
		{
			jinbiaodatas.removeAll(jinbiaoselectDatas);
			jinbiaoadapter.notifyDataSetChanged();
		}
		jinbiaodelcount = 0;
		Message msg=new Message();
		msg.what=3;
		MessageHandler.sendMessage(msg);
	}
	
	/**
	 * Created as an Activity field on the UI thread, so it is bound to the main looper and its
	 * cases can touch views even when the message comes from ConnectMysql.
	 */
	private Handler MessageHandler=new Handler() 
	{
	    public void handleMessage(Message msg) 
	    {
	    	int n;
		    switch (msg.what) 
		    {
			    // Only update mode reacts: the button is relabelled and disabled and a toast asks
			    // for a network check; delete mode keeps working on local data.
			    case 1://没连接服务器走本地
			    	if(nFlag == 0)
			    	{
			    		program_updateordel_bt.setText("连网后更新");
			    		program_updateordel_bt.setEnabled(false);
			    		program_tishi_tv.setText("....连网后返回重试....");
				    	Toast.makeText(ProgramActivity.this, "没有连接到服务器，检查网络", Toast.LENGTH_SHORT).show();
			    	}
				    break;
				// arg1 picks the toast: 1 for no items on the server, 2 for a lost connection, any
				// other value shows nothing.
				case 2:
					n = msg.arg1;
					if(n == 1)
					{
				    	Toast.makeText(ProgramActivity.this, "服务器无项目", Toast.LENGTH_SHORT).show();
					}
					else if(n == 2)
					{
				    	Toast.makeText(ProgramActivity.this, "网络断开，请重试", Toast.LENGTH_SHORT).show();
					}
					break;
					
				// Example in update mode: counts 2 and 1 give the hint 2条渗滤卡1条金标卡项目可更新. In both
				// modes the button is enabled, even when the counts are 0.
				case 3:
					if(nFlag == 0)//更新
					{
						String strTishi = shenlvupdatecount+"条渗滤卡"+jinbiaoupdatecount+"条金标卡项目可更新";
						program_tishi_tv.setText(strTishi);
				    	program_updateordel_bt.setEnabled(true);
					}
					else//删除
					{
						String strTishi = "已选择"+shenlvdelcount+"条渗滤卡"+jinbiaodelcount+"条金标卡项目";
				    	program_tishi_tv.setText(strTishi);
				    	program_updateordel_bt.setEnabled(true);
					}
					break;
					
				default:
					break;
		    }
	    }
	};
	
	/**
	 * Reads both server tables on its own thread, builds the server bean lists, filters out rows
	 * already stored locally, stores the remaining counts and sends what=3; when no connection was
	 * made it sends what=1 after the finally block.
	 */
	private class ConnectMysql extends Thread
	{
		@Override
		public void run()
		{
			L("线程运行");
			bConnectMysql = false;
			
			try 
			{
				// A ClassNotFoundException is only printed, and getConnection is still attempted.
				Class.forName("com.mysql.jdbc.Driver");
			} 
			catch (ClassNotFoundException e1)
			{
				e1.printStackTrace();
			}
			try 
			{
				// When the server cannot be reached, getConnection throws SQLException, which goes
				// to the outer catch and leaves bConnectMysql false.
				con = DriverManager.getConnection("jdbc:mysql://db.example:3306/liujiaoti", "DB_USER_PLACEHOLDER", "DB_PASSWORD_PLACEHOLDER");
				if(con!=null) 
				{
					bConnectMysql = true;
					
					Statement stmt = (Statement) con.createStatement();
					String strTable = "test_project_configuration";
					// Example: a strProgramV extra of " v2 " is trimmed and the query becomes
					// select * from `test_project_configurationv2`.
					strTable = strTable + strProgramV_name.trim();
					// 表名加反引号转义，防止注入
					sql = "select * from `" + strTable.replace("`", "``") + "`";
					// Each table has its own try, so a failure while reading shenlv sets only
					// shenlvupdatecount to 0 and the jinbiao query still runs.
					try
					{
						rs = stmt.executeQuery(sql);
						L("rs2017.2.24===="+rs);
						if(mysqlshenlvdatas == null)
						{
							mysqlshenlvdatas = new ArrayList<ShenlvBean>();
						}
						if(mysqlshenlvdatas.size() > 0)
						{
							mysqlshenlvdatas.clear();
						}
						L("mysqlshenlvdatas.size2=="+mysqlshenlvdatas.size());
						while (rs.next()) 
						{
							// changeToShenlv runs twice per row here, once only for the log text;
							// the bean added to the list is a separate one.
							L("changeToShenlv(rs)2.24.getXiangmu()==="+changeToShenlv(rs).getXiangmu());
							mysqlshenlvdatas.add(changeToShenlv(rs));
			            }
						L("mysqljinbiaodatas.get(0).getXiangmu()=="+mysqlshenlvdatas.get(0).getXiangmu());
						L("mysqlshenlvdatas.size=="+mysqlshenlvdatas.size());
						mysqlshenlvcount = mysqlshenlvdatas.size();
						
						// With no local rows every server row is pending: the count stays at the
						// server size and shenlvdatas is pointed at the same list object as
						// mysqlshenlvdatas.
						if(shenlvdatas.size() <= 0)
						{
							shenlvdatas = mysqlshenlvdatas;
						}
						else
						{
							for(int i=0;i<shenlvdatas.size();i++)
							{
								ShenlvBean bendishenlvBean = shenlvdatas.get(i);
								if(mysqlshenlvdatas.size() <= 0)
								{
									mysqlshenlvcount = 0;
								}
								else
								{
									for(int j=0;j<mysqlshenlvdatas.size();j++)//判断是否是重复渗滤卡项目，重复则去除
									{
										ShenlvBean mysqlshenlvBean = mysqlshenlvdatas.get(j);
										// A server row matches a local one when both the trimmed
										// name and the trimmed add time are equal; example: a
										// local name with a trailing space and a server name
										// without it, at the same time, match, so the count drops
										// by one and the row leaves the pending list.
										if(bendishenlvBean.getXiangmu().trim().equals(mysqlshenlvBean.getXiangmu().trim()) && bendishenlvBean.getTianjiashijian().trim().equals(mysqlshenlvBean.getTianjiashijian().trim()))
										{
											--mysqlshenlvcount;
											mysqlshenlvdatas.remove(j);
										}
									}
								}
							}
						}
						L("mysqlshenlvdatas.size==else"+mysqlshenlvdatas.size());
				        shenlvupdatecount = mysqlshenlvcount;
					}
					catch(Exception e)
					{
						shenlvupdatecount = 0;
					}
					
					Statement stmt1 = (Statement) con.createStatement();
					strTable = "seka_comfige";
					strTable = strTable + strProgramV_name.trim();
					sql = "select * from `" + strTable.replace("`", "``") + "`";
					try
					{
						// Jinbiao rows come from the seka_comfige table with the same suffix, then
						// go through the same name-and-time filter.
						rs = stmt1.executeQuery(sql);//金标卡
						
						if(mysqljinbiaodatas == null)
						{
							mysqljinbiaodatas = new ArrayList<JinbiaoBean>();
						}
						if(mysqljinbiaodatas.size() > 0)
						{
							mysqljinbiaodatas.clear();
						}
						while (rs.next()) 
						{
							mysqljinbiaodatas.add(changeToJinbiao(rs));
			            }
						mysqljinbiaocount = mysqljinbiaodatas.size();
						
						// As for shenlv, an empty local jinbiao list takes the server list as it
						// is and keeps the full count.
						if(jinbiaodatas.size() <= 0)
						{
							jinbiaodatas = mysqljinbiaodatas;
						}
						else
						{
							for(int i=0;i<jinbiaodatas.size();i++)
							{
								JinbiaoBean bendijinbiaoBean = jinbiaodatas.get(i);
								if(mysqljinbiaodatas.size() <= 0)//如果服务器无金标卡项目
								{
									mysqljinbiaocount = 0;
								}
								else
								{
									for(int j=0;j<mysqljinbiaodatas.size();j++)//判断是否是重复金标卡项目，重复则去除
									{
										JinbiaoBean mysqljinbiaoBean = mysqljinbiaodatas.get(j);
										if(bendijinbiaoBean.getXiangmu().trim().equals(mysqljinbiaoBean.getXiangmu().trim()) && bendijinbiaoBean.getTianjiashijian().trim().equals(mysqljinbiaoBean.getTianjiashijian().trim()))
										{
											--mysqljinbiaocount;
											mysqljinbiaodatas.remove(j);
										}
									}
								}
							}
						}
						
				        jinbiaoupdatecount = mysqljinbiaocount;
					}
					catch(Exception e)
					{
						jinbiaoupdatecount = 0;
					}
						
					// One what=3 reports both counts, sent only after both tables have been read.
					Message msg=new Message();
					msg.what=3;
					MessageHandler.sendMessage(msg);
				}
			}
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// 读完即关闭连接（连同语句和结果集），界面已销毁时也不留下连接
				try 
				{
					if(con!=null) 
					{
						con.close();
					}
				} 
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
			}
			
            // Runs after the finally block, so the unreachable-server message is posted once the
            // connection has been closed.
            if(!bConnectMysql)
            {
                Message msg=new Message();
                msg.what=1;
                MessageHandler.sendMessage(msg);
            }
		}
	}
	
	/**
	 * Select-all toggle for the shenlv header; the id check passes because the header shares
	 * program_item_select_tv with the row boxes.
	 */
	class Shenlvquanxuan implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// 全选点击事件
			if (v.getId() == R.id.program_item_select_tv)
			{
				if(!allselectshenlvState)
		        {
					allselectshenlvState = true;
		        	program_shenlv_quanxuan.setBackgroundResource(R.drawable.tongji_item_select);
		        	selectallshenlvdata();
		        	
		        }
		        else if(allselectshenlvState)
		        {
		        	allselectshenlvState = false;
		        	program_shenlv_quanxuan.setBackgroundResource(R.drawable.tongji_item_unselect);
		        	unselectallshenlvdata();
		        }
			}
		}
	}

	class ViewClick implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// 确定按钮点击事件
			if (v.getId() == R.id.program_updateordel_bt)
			{
				// Update mode; the steps below read the server lists, and in this mode the button
				// stays disabled until ConnectMysql's what=3 arrives.
				if(nFlag == 0)//更新按钮
				{
					L("rs2017.2.24更新===="+rs);
					// The stored 更新 value, read with 1 passed as the default, marks the first
					// update: both current lists are then written whole without any merging and
					// the value becomes 2.
					int n = (int) SPUtils.get(ProgramActivity.this, "更新", 1);
					if(n == 1)//初始化
					{
						InsertShenLvProgram();
						getShenLvProgram();
						
						InsertJinBiaoProgram();
						getJinBiaoProgram();
						SPUtils.put(ProgramActivity.this, "更新", 2);
						return;
					}

					// Example: counts 0 and 0 show the no-items toast and stop here.
					if(shenlvupdatecount+jinbiaoupdatecount<= 0)
					{
						Toast.makeText(ProgramActivity.this, "没有可更新的项目", Toast.LENGTH_SHORT).show();
						return;
					}
					else
					{
						if(shenlvupdatecount > 0)
						{
							boolean ischongming = false;
							// Every remaining server item is merged: a local item with the same
							// trimmed name is removed and the server one appended at the end,
							// otherwise the server item is just appended; the count drops by one
							// per item and what=3 redraws the hint.
							for(int i=0;i<mysqlshenlvdatas.size();i++)//先判断是否有重复
							{
								ShenlvBean shenlvmysqlBean = mysqlshenlvdatas.get(i);
								ischongming = false;
								for(int j=0;j<shenlvdatas.size();j++)//判断是否是重复渗滤卡项目，重复则替换
								{
									ShenlvBean shenlvbendiBean = shenlvdatas.get(j);
									// Only the name is compared here, unlike the name-and-time
									// test in ConnectMysql, so a server row with a new add time
									// replaces the same-named local row.
									if(shenlvbendiBean.getXiangmu().trim().equals(shenlvmysqlBean.getXiangmu().trim()))
									{
										shenlvdatas.remove(j);
										shenlvdatas.add(shenlvmysqlBean);
										ischongming = true;
										break;
									}
								}
								if(!ischongming)//无重名直接添加
								{
									shenlvdatas.add(shenlvmysqlBean);
								}
								--shenlvupdatecount;
								
								Message msg=new Message();
								msg.what=3;
								MessageHandler.sendMessage(msg);
							}
						}
						InsertShenLvProgram();
						getShenLvProgram();
						
						// Example: counts 2 and 0 run the shenlv loop, which lowers
						// shenlvupdatecount to 0, so this check shows the no-items toast after the
						// shenlv insert has started.
						if(shenlvupdatecount+jinbiaoupdatecount<= 0)
						{
							Toast.makeText(ProgramActivity.this, "没有可更新的项目", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							if(jinbiaoupdatecount > 0)
							{
								boolean ischongming = false;
								for(int i=0;i<mysqljinbiaodatas.size();i++)//先判断是否有重复
								{
									JinbiaoBean jinbiaomysqlBean = mysqljinbiaodatas.get(i);
									ischongming = false;
									for(int j=0;j<jinbiaodatas.size();j++)//判断是否是重复金标卡项目，重复则替换
									{
										JinbiaoBean jinbiaobendiBean = jinbiaodatas.get(j);
										// As in the shenlv loop, a server item with the name of a
										// local one replaces it.
										if(jinbiaobendiBean.getXiangmu().trim().equals(jinbiaomysqlBean.getXiangmu().trim()))
										{
											jinbiaodatas.remove(j);
											jinbiaodatas.add(jinbiaomysqlBean);
											ischongming = true;
											break;
										}
									}
									if(!ischongming)//无重名直接添加
									{
										jinbiaodatas.add(jinbiaomysqlBean);
									}
									--jinbiaoupdatecount;
									
									Message msg=new Message();
									msg.what=3;
									MessageHandler.sendMessage(msg);
								}
							}
							InsertJinBiaoProgram();
							getJinBiaoProgram();
						}
					}
				}
				else if(nFlag == 1)//删除按钮
				{
					// The counts are taken from the selection lists at click time, not from
					// earlier messages.
					if(shenlvselectDatas!=null&&shenlvselectDatas.size()>0)
					{
						shenlvdelcount = shenlvselectDatas.size();
					}
					else
					{
						shenlvdelcount = 0;
					}
					
					if(jinbiaoselectDatas!=null&&jinbiaoselectDatas.size()>0)
					{
						jinbiaodelcount = jinbiaoselectDatas.size();
					}
					else
					{
						jinbiaodelcount = 0;
					}
					
					if(shenlvdelcount+jinbiaodelcount <= 0)
					{
						ToastFactory.getToast(ProgramActivity.this, "请先选择要删除的内容").show();
					}
					else
					{
						// Each delete helper returns at once when its own selection is empty, so
						// ticking only jinbiao rows deletes only those.
						deleteshenlvSelectData();
						deletejinbiaoSelectData();
						ToastFactory.getToast(ProgramActivity.this, "删除完成").show();
					}
					// GlobalBean is refreshed from the store for both sets after every delete
					// click, even when nothing was selected.
					SearchKaDatas search = new SearchKaDatas(true);
					search.execute();
					SearchKaDatas search1 = new SearchKaDatas(false);
					search1.execute();
					
					Message msg=new Message();
					msg.what=3;
					MessageHandler.sendMessage(msg);
				}
			}
			else if (v.getId() == R.id.program_item_select_tv)
			{
				// Reached from the jinbiao select-all header, the only program_item_select_tv view
				// registered with ViewClick.
				if(!allselectjinbiaoState)
		        {
					allselectjinbiaoState = true;
		        	program_jinbiao_quanxuan.setBackgroundResource(R.drawable.tongji_item_select);
		        	selectalljinbiaodata();
		        	
		        }
		        else if(allselectjinbiaoState)
		        {
		        	allselectjinbiaoState = false;
		        	program_jinbiao_quanxuan.setBackgroundResource(R.drawable.tongji_item_unselect);
		        	unselectalljinbiaodata();
		        }
			}
		}
	}// ViewClick end
	
	/**
	 * Starts at 5 and becomes 0 when the confirm button is tapped or 1 when cancel is tapped.
	 */
	int dialogResult = 5;
	/**
	 * Shows a confirm and cancel dialog with the given message and title and returns dialogResult
	 * as it stands when show returns.
	 */
	public int messagebox(String neirong, String title) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(title)
				.setMessage(neirong)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialogResult = 0;
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialogResult = 1;
						dialog.dismiss();
					}
				}).show();
		return dialogResult;
	}
} // ProgramActivity end
