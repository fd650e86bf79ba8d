/*
 * Runs as a started service that pages zip code records from an HTTP endpoint into the local
 * SQLite table zipcode on a worker thread. Progress lives in the ZIPCODEDATA preferences:
 * DOWNLOAD_NUM holds the id of the last stored record, and CHECKSTATUS turns true once a page's
 * first element has id -1. getZipCodeInfoFromServer calls downloadData repeatedly, and each call
 * saves new progress. When the loop sees CHECKSTATUS true, it broadcasts the action ZipCode
 * listens for and stops itself.
 */
package com.bralevia.android.zipcode;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoService extends Service {
	
	private static final int SO_TIMEOUT = 10 * 1000;
	private static final int REQUEST_TIMEOUT = 10 * 1000;
	private HttpPost httpPost;
	private HttpEntity entity;
	private HttpResponse response;
	private HttpClient httpClient;
	
	public static final int VERSION = 1;
	public static final String DB_NAME = "zipcode01.db";
	/**
	 * Endpoint base; downloadData appends the servlet path to it. The system property zipcode.url
	 * replaces it.
	 */
	static final String URL = System.getProperty("zipcode.url", "http://data.example/ZipCode");  //外网地址
	
	static final String KEY_ZIPCODE_ID      = "zipcode_id";
	static final String KEY_ZIPCODE_AREANAME = "zipcode_areaname";
	static final String KEY_ZIPCODE_ZIP = "zipcode_zip";
	static final String KEY_ZIPCODE_CODE = "zipcode_code";
	
	static final String SP_ZIPCODEDATA = "ZIPCODEDATA";
	static final String SP_CHECKSTATUS = "CHECKSTATUS";
	static final String SP_DOWNLOAD_NUM = "DOWNLOAD_NUM";
	/**
	 * Static, so they outlive a single service instance; g_check_status is only ever set to true,
	 * so after a sentinel page every later save in the process writes true.
	 */
	private static int g_download_num = 0;
	private static boolean g_check_status = false;
	
	/**
	 * The action string must match the one ZipCode.registerBroadcast adds to its filter, or the
	 * completion notice is never received.
	 */
	private Intent intent = new Intent("com.bralevia.andoird.zipcode.receiver");
	
	SQLiteDatabase db;
	Cursor c;
	MyHelper helper;
	private SharedPreferences sp;
	
	/*  申请一个列表数组，用于存储从服务器获取到的zip和code信息 */
	ArrayList<HashMap<String, String>> zipCodeInfoList = new ArrayList<HashMap<String, String>>();
	
	class DownloadDataThread implements Runnable {
		@Override
		public void run() {
			getZipCodeInfoFromServer();
		}
	}
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Preferences must be loaded and the database opened here, before onStart, because the worker
	 * thread reads sp and db straight away.
	 */
	public void onCreate() {
		initDownloadDataStatus();
		initDatabase();
		Log.v("service", "onCreate");
	}

	/** 初始化数据库 */
	private void initDatabase() {
		// Uses the same file name and version as ZipCode, so both open the database that the
		// search queries read.
		helper = new MyHelper(this, DB_NAME, null, VERSION);
		db = helper.getWritableDatabase();
	}
	
	private void initDownloadDataStatus() {
		sp = getSharedPreferences(SP_ZIPCODEDATA, Context.MODE_PRIVATE);
		boolean checkstatus = sp.getBoolean(SP_CHECKSTATUS, false);
		int downloadnum = sp.getInt(SP_DOWNLOAD_NUM, 0);
		
		if ((checkstatus == false) && (downloadnum == 0)) {
			Editor editor = sp.edit();
			editor.putBoolean(SP_CHECKSTATUS, false); //未下载
			editor.putInt(SP_DOWNLOAD_NUM, 0);        //好像这句是多余的。
			editor.commit();
			Log.v("initDownloadDataStatus", "init");
		}
		Log.v("initDownloadDataStatus", "checkstatus=" + checkstatus
				+ "downloadnum=" + downloadnum);
	}
	
	private void setDownloadDataStatus(int num, boolean status) {
		Editor editor = sp.edit();
		editor.putBoolean(SP_CHECKSTATUS, status); // 下载状态
		editor.putInt(SP_DOWNLOAD_NUM, num);
		editor.commit();
	}
	
	/**
	 * Closing the database also ends the worker loop, whose condition checks db.isOpen().
	 */
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	/**
	 * Each start request spawns its own download thread; ZipCode starts the service from its
	 * onCreate.
	 */
	public void onStart(Intent intent, int startid) {
		new Thread(new DownloadDataThread()).start();
	}
	
	/**
	 * Runs on a worker thread started from onStart. The preference flag is re-read before every
	 * page, so the loop ends after a page whose first element has id -1, or once onDestroy has
	 * closed the database.
	 */
	public void getZipCodeInfoFromServer() {
		
		// If the flag is already true, the service stops without broadcasting; ZipCode then shows
		// no progress dialog because it checks the same flag.
		boolean checkstatus = sp.getBoolean(SP_CHECKSTATUS, false);
		Log.v("getZipCodeInfoFromServer", "checkstatus=" + checkstatus);
		if (checkstatus == false) {
			while ((checkstatus == false) && db.isOpen())  //进入循环体，开始下载数据。
			{
				checkstatus = sp.getBoolean(SP_CHECKSTATUS, false);   //每次while循环都要检查当前的状态
				if (checkstatus == true) {
					sendBroadcast(intent); // 通知界面下载已完成
					this.stopSelf(); //终止服务，退出下载程序
					break;
				}
				// A failed or non-200 page leaves the preferences unchanged, so the next pass asks
				// for the same start position.
				downloadData();
			}
		} else {
			this.stopSelf(); //终止服务，退出下载程序。
		}
	}
	
/*	更新数据到本地数据库 */
	public void downloadData() {
		// Example: a stored count of 250 sends startDownloadPos 251; if the page returns ids 251
		// to 300, 300 is saved and the next request asks for 301.
		int downloadnum = sp.getInt(SP_DOWNLOAD_NUM, 0);
		g_download_num = downloadnum;
		int startDownloadPos = downloadnum + 1;//每次上传的下载起始id
		httpClient = getHttpClient();
		try {
			httpPost = new HttpPost(URL + "/ZipCodeServlet");

			JSONObject data = new JSONObject();//这部分是将int数据也发送给服务器
			try {
				data.put("startDownloadPos", startDownloadPos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("downloadData", "startDownloadPos=" + startDownloadPos);
			httpPost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; rv:28.0) Gecko/20100101 Firefox/28.0");
			httpPost.setEntity(new StringEntity(data.toString())); // 将JSONObject中的数据转换为string发送
			// 获得响应对象
			response = httpClient.execute(httpPost);
			Log.v("downloadData","httpStatus = "+ response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				entity = response.getEntity();
				StringBuffer sb = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						entity.getContent()));
				String str = null;
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				Log.v("downloadData", sb.toString());
				JSONArray myJsonArray = new JSONArray(sb.toString()); // 通过Json转换和解析数据
				
				for (int i = 0; i < myJsonArray.length(); i++) {

					JSONObject myjObject = myJsonArray.getJSONObject(i);
					HashMap<String, String> singMap = new HashMap<String, String>();
					
					// Only the first element is checked for the -1 sentinel; breaking before any
					// insert keeps g_download_num at the stored count while the flag becomes true.
					if ((i == 0) && (-1 == myjObject.getInt(KEY_ZIPCODE_ID))) {
						g_check_status = true;
						break;
					}
					singMap.put(KEY_ZIPCODE_ID,
							String.valueOf(myjObject.getInt(KEY_ZIPCODE_ID)));
					singMap.put(KEY_ZIPCODE_AREANAME,
							myjObject.getString(KEY_ZIPCODE_AREANAME));
					singMap.put(KEY_ZIPCODE_ZIP,
							myjObject.getString(KEY_ZIPCODE_ZIP));
					singMap.put(KEY_ZIPCODE_CODE,
							myjObject.getString(KEY_ZIPCODE_CODE));
					zipCodeInfoList.add(i,singMap);//表明，这里存储了所有从服务器上读下来的数据
					Log.v("downloadData", KEY_ZIPCODE_ID + "="
							+ myjObject.getInt(KEY_ZIPCODE_ID) + " "
							+ myjObject.getString(KEY_ZIPCODE_AREANAME));
					
					// 下面是更新到本地数据库
					ContentValues values = new ContentValues();
					values.put("areaname", myjObject.getString(KEY_ZIPCODE_AREANAME));
					values.put("zip", myjObject.getString(KEY_ZIPCODE_ZIP));
					values.put("code", myjObject.getString(KEY_ZIPCODE_CODE));
					// No _id is supplied, so SQLite assigns the local row id rather than copying
					// zipcode_id.
					db.insert("zipcode", "_id", values); // 写入到本地数据库表
					
					// Progress follows the id of the last element processed, not the largest one,
					// so the next start position depends on the server's order.
					g_download_num = myjObject.getInt(KEY_ZIPCODE_ID);
				}
				// Saved only when the status was 200 and parsing got this far; an exception thrown
				// mid-page skips this save.
				setDownloadDataStatus(g_download_num, g_check_status);
			}
		} catch (Exception e) {
		}
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * A new client on every page, with 10 s connect and 10 s read timeouts; downloadData shuts it
	 * down after its page.
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}
}
