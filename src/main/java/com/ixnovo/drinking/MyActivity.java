/*
 * Serves as the base activity for the app's screens. onCreate builds a shared loading
 * ProgressDialog, then calls the abstract setContentView so each subclass sets its layout. The
 * BeginAsyncTask overloads each start a PageAsyncTask with a type string, a dialog, optional
 * name-value pairs and a listener. When a dialog or listener is not given, they use the shared
 * dialog and a listener that forwards to AsyncTaskComplete.
 */
package com.ixnovo.drinking;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixnovo.drinking.tools.PageAsyncTask;
import com.ixnovo.drinking.tools.PageAsyncTask.AsyncTaskListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog exists before any subclass code runs, since subclasses call super.onCreate
		// first.
		progressDialog = new ProgressDialog(this, R.style.loading_dialog);
		progressDialog.setMessage(getText(R.string.common_string_loadingtips));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Subclasses must set their layout here. Views they look up later depend on it.
		setContentView();
	}

	public abstract void setContentView();

	public ProgressDialog progressDialog;
	public static final int Thread_LOOP_COMPLETE = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no parent activity goes to onBackPressed and reports the key as handled. Other
		// keys go to the default handler.
		boolean ret = false;
		// Back goes to onBackPressed only when the activity has no parent. Inside a parent it
		// returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getParent() == null) {
				onBackPressed();
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void BeginAsyncTask(String type) {
		new PageAsyncTask(progressDialog, listener).execute(type);
	}

	public void BeginAsyncTask(String type, AsyncTaskListener listenerParm) {
		new PageAsyncTask(progressDialog, listenerParm).execute(type);
	}

	public void BeginAsyncTask(String type, ProgressDialog dialog) {
		new PageAsyncTask(dialog, listener).execute(type);
	}

	public void BeginAsyncTask(String type, ProgressDialog dialog,
			AsyncTaskListener listenerParm) {
		new PageAsyncTask(dialog, listenerParm).execute(type);
	}

	public void BeginAsyncTask(String type, Map<String, String> namevalues) {
		new PageAsyncTask(progressDialog, namevalues, listener).execute(type);
	}

	public void BeginAsyncTask(String type, Map<String, String> namevalues,
			AsyncTaskListener listenerParm) {
		new PageAsyncTask(progressDialog, namevalues, listenerParm)
				.execute(type);
	}

	// 异步任务结束时的回调
	public void AsyncTaskComplete(String result) {

	}

	/**
	 * The default listener passes the task result to AsyncTaskComplete, which subclasses override.
	 */
	private AsyncTaskListener listener = new AsyncTaskListener() {

		public void AsyncComplete(String result) {
			AsyncTaskComplete(result);
		}
	};

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 查找JSON指定项
	 * 
	 * @param index
	 *            JSONArray下标
	 * @param item
	 *            JSON项名称
	 * @param root
	 *            从哪一个JSONArray中查找
	 * @return 查找到的值，出错时为空字符串
	 */
	public String GetJSONItem(int index, String item, JSONArray root) {
		// Stays empty when the index is out of range or the item is missing, because getJSONObject
		// and getString then throw JSONException, which is caught below.
		String result = "";
		try {
			JSONObject model = root.getJSONObject(index);
			if (model != null)
				result = model.getString(item);
		} catch (JSONException ex) {
			Log.i("MyActivity", "method GetJSONItem throws exception");
		}
		return result;
	}

}
