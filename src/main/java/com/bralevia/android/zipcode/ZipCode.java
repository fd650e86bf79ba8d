/*
 * Provides the lookup screen, where a search button queries the local zipcode table and fills
 * three result views. onCreate opens the database and registers the completion receiver. While the
 * CHECKSTATUS preference is false, it also shows a progress dialog, then starts DataInfoService to
 * fill the table, and the service's broadcast later dismisses that dialog. onStart adds a timed
 * alert on each return while the download is unfinished. onDestroy cancels the timer, closes the
 * database and stops the service.
 */
package com.bralevia.android.zipcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.IconsAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * show the zip information.
 * for example: search the zip/code/area information.
 *
 */

public class ZipCode extends Activity {
	
	/**
	 * Must equal DataInfoService.VERSION and DB_NAME so both open the same database file.
	 */
	public static final int VERSION = 1;
	public static final String DB_NAME = "zipcode01.db";
	
	SQLiteDatabase db;
	Cursor c;
	MyHelper helper;
	
	private EditText text_search;
	private TextView result_zip_code;
	private TextView result_city_name;
	private TextView result_area_code;
	private Button button_search;
	private AlertDialog alertDialog = null;
	ProgressDialog progressDialog = null; //1.加载下载提示框
	private SharedPreferences sp;
	private String search_string;
	/**
	 * Shared by setAlertDialogDismiss and startBaiduIconsADDelay; onDestroy cancels only the Timer
	 * held last.
	 */
	private Timer timer;
	private static final int DEFAULT_TIME = 8000; // 8s提示框最小显示时间
	/**
	 * Set to 1 when the progress dialog is shown and back to 0 when the receiver dismisses it, so
	 * a second broadcast does not dismiss again.
	 */
	private static int isProgressExist = 0;
	private MsgReceiver msgReceiver;
	
	protected static final int MENU_Quit = 2;
	protected static final int MENU_ABOUT = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zip_code);
		initDatabase();  //初始化数据库
		findViews();     //映射UI界面上的控件
		setListeners(); //用于 Listen具体的控件

		//**** 1.开始数据下载服务
		registerBroadcast();  // 下载完成的广播关闭下载提示框
		showProgressDialog();
		Intent serviceintent = new Intent(this, DataInfoService.class);
		startService(serviceintent); // 启动服务，开始从服务器那边下载数据。
		
		//*****2.加载baidu icon ad
		startBaiduIconsAD();
	}
	
	public void startBaiduADThread() {
		new Thread(new startBaiduADThread()).start();
	}
	
	class startBaiduADThread implements Runnable {
		@Override
		public void run() {
			startBaiduIconsAD();
		}
	}
	
	/**
	 * Sets the app id and secret, initialises the ad manager, then builds an IconsAd from the two
	 * drawables and loads it into this activity.
	 */
	void startBaiduIconsAD() {
		//**** BaiduAd appsid and appsec 
		AdView.setAppSid(this, "YOUR_BAIDU_APP_ID");
		AdView.setAppSec(this, "YOUR_BAIDU_APP_ID");
		BaiduManager.init(this);
		int[] resId = { R.drawable.zipad,  R.drawable.zipad_close }; 
		IconsAd iconsAd = new IconsAd(this, resId);  //调用ICON AD的资源
		iconsAd.loadAd(this);
		Log.v("startBaiduIconsAD", "go here." );
	}
	
	/**
	 * Loads the ad once 16000 ms have passed, on the Timer's own thread, and replaces the timer
	 * field.
	 */
	public void startBaiduIconsADDelay() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startBaiduIconsAD();
			}
		};
		timer = new Timer();
		timer.schedule(task, 16000); // 16s后执行
	}

	/* 用AsyncTask在后台延时1s后加载Icon AD */
	void startAsyncBaiduIconsAD() {
		// doInBackground sleeps 1000 ms on a worker thread, then loads the ad there; onPostExecute
		// does nothing.
		new AsyncTask<Void,Void,Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					  e.printStackTrace();
				}
				startBaiduIconsAD();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute(null,null,null);
	}
	
	/**
	 * Runs on every return to the foreground, so each one shows a fresh timed alert until the flag
	 * is true, on top of onCreate's progress dialog.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//如果checkstatus为false时，显示数据加载提示框
		sp = getSharedPreferences(DataInfoService.SP_ZIPCODEDATA,Context.MODE_PRIVATE);
		boolean checkstatus = sp.getBoolean(DataInfoService.SP_CHECKSTATUS, false);
		Log.v("showAlertDialog", "checkstatus=" + checkstatus);
		if (checkstatus == false) {
			showAlertDialog();
			setAlertDialogDismiss();
		}
	}
	
	public void showAlertDialog() {
		if (alertDialog != null) alertDialog.dismiss(); // 再次启动时替换上一个提示框
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("正在加载数据中")
				.setMessage("首次安装启动，请保持网络畅通，并耐心等待几分钟...\n")
				.show();
	}

	/**
	 * The task runs on the Timer thread after DEFAULT_TIME ms, dismisses whatever dialog
	 * alertDialog then holds and cancels the timer field's Timer.
	 */
	public void setAlertDialogDismiss() {
		// 将提示框提示默认一段时间，以便给用户提示信息
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				alertDialog.dismiss();
				timer.cancel();
			}
		};
		// A later onStart cancels the pending timer before it replaces the field, so only the
		// newest dialog and timer are left for the task.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(task, DEFAULT_TIME);
	}

	public void registerBroadcast() {
		//******* 1.实例化广播过滤器*******
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		//**** 2.声明当有新广播发送过程中对应的广播名****
		intentFilter.addAction("com.bralevia.andoird.zipcode.receiver");
		//**** register broadcast with msgReceiver and intentFilter.
		registerReceiver(msgReceiver, intentFilter);
	}
	
	/**
	 * Handles the service's completion action; without the flag check it would touch a null
	 * progressDialog when none was shown.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (1 == isProgressExist) {
				progressDialog.dismiss();
				isProgressExist = 0;
			}
			Log.v("MsgReceiver", "progressDialog dismiss.");
		}
	}
	
	//*******show download data dialog
	public void showProgressDialog() {
		// 开始下载数据显示提示框
		sp = getSharedPreferences(DataInfoService.SP_ZIPCODEDATA,Context.MODE_PRIVATE);
		boolean checkstatus = sp.getBoolean(DataInfoService.SP_CHECKSTATUS, false);
		Log.v("showProgressDialog", "checkstatus=" + checkstatus);
		// Skipped when the download already finished, leaving isProgressExist at 0 so the receiver
		// ignores any broadcast.
		if (checkstatus == false) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在加载数据中");
			progressDialog.setMessage("首次安装启动，请保持网络畅通，并稍等几分钟...");
			progressDialog.show();
			isProgressExist = 1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE,MENU_ABOUT, 0,R.string.menu_about);
		menu.add(Menu.NONE,MENU_Quit,0,R.string.menu_end);
		return true;
	}
	

	/** 初始化数据库 */
	private void initDatabase() {
		helper = new MyHelper(this, DB_NAME, null, VERSION);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Stopping the service makes its onDestroy close its own database, which ends the download
	 * loop; saved progress lets the next launch resume.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) timer.cancel(); // 界面已关闭，取消提示框的定时关闭
		db.close();
		stopService(new Intent(this, DataInfoService.class));
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		button_search = findViewById(R.id.search_button);
		text_search = findViewById(R.id.search_bar);
		result_zip_code = findViewById(R.id.zip_code_info);
		result_area_code = findViewById(R.id.area_code);
		result_city_name = findViewById(R.id.city_name);
	}
	
	private void setListeners() {
	    button_search.setOnClickListener(showZipCodeInfo);
	}

	/** 设置按钮监听器 */
	private View.OnClickListener showZipCodeInfo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_button:
				// 下面的语句用于让软键盘消失
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// 得到输入框中的内容
				search_string = text_search.getText().toString();
				Log.v("search_string = ", search_string);
				/*
				 * 先按照地区来查找邮编或者区号,： 如果输入的是纯数字，说明输入的是邮编或者区号。 如
				   果输入的是中文，说明输入的市地名。
				 */
				c = db.query("zipcode", null,"areaname like ?", new String[] { search_string + "%" }, null, null,"areaname DESC");
				// 如果以地区名查询不到结果，按照邮编查找信息
				if (c.getCount() == 0) {
					c.close();
					c = db.query("zipcode", null,"zip like ?", new String[] { search_string + "%" }, null, null,"zip DESC");
				}
				// 如果还是查找不到的话，说明是一个区号，继续按照区号查找。
				if (c.getCount() == 0) {
					c.close();
					// 有可能是出现#号的number
					int index = search_string.indexOf("#");
					String search_code = search_string;
					if (-1 != index)
						search_code = search_string.substring(0, index);
					c = db.query("zipcode", null,
							"code like ?", new String[] { search_code + "%" }, null,
							null, "code ASC");
				}
				// 提取地区名称、邮编和区号的列索引
				int areanameIndex = c.getColumnIndexOrThrow("areaname");
				int zipIndex = c.getColumnIndexOrThrow("zip");
				int codeIndex = c.getColumnIndexOrThrow("code");
				if (c.getCount() != 0) {
					c.moveToFirst();
					String cityname = c.getString(areanameIndex);
					result_city_name.setText(cityname);
					result_city_name.setVisibility(View.VISIBLE);
					String zip = c.getString(zipIndex);
					result_zip_code.setText("邮政编码： " + zip);
					result_zip_code.setVisibility(View.VISIBLE);
					String code = c.getString(codeIndex);
					result_area_code.setText("区        号： " + code);
					result_area_code.setVisibility(View.VISIBLE);
				} else {
					openOptionsDialog();
				}
				c.close();
			default:
				break;
			}
		}
	};

	/**
	 * Shows a short toast with the search prompt string, not a dialog.
	 */
	private void openOptionsDialog() {
		//显示输入区号提示
		Toast.makeText(this,R.string.search_prompt, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// chooses the menu item using its ID
		switch (item.getItemId()) {
		// the ID for the item "about"
		case MENU_ABOUT:
			openAboutDialog();
			break;
		case MENU_Quit:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * show the application introduction
	 */
	private void openAboutDialog() {
		{
			new AlertDialog.Builder(this)
					.setTitle(R.string.about_title)
					.setMessage(R.string.about_msg)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,int i) 
								{
									dialoginterface.dismiss();// 关闭dialog
								}
							})
					.setCancelable(false) 
					.setIcon(R.drawable.ic_show_zipcode_logo)
					.show();
		}
	}
}
