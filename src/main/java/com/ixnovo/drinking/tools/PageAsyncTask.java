/*
 * Sends one POST on a background thread with HttpHelper.UserSendPost, using the first execute
 * argument as the URL and the stored map as parameters. The response string is handed to the
 * listener. The progress dialog is shown before the request unless ShowProgressDialog(false) was
 * called before execute, and it is dismissed after the callback.
 */
package com.ixnovo.drinking.tools;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class PageAsyncTask extends AsyncTask<String, Integer, String>{

	private ProgressDialog progressDialog;
	private AsyncTaskListener taskListener;
	
	/**
	 * Starts empty, so the listener-only constructor posts with no parameters.
	 */
	private Map<String, String> hashMap = new HashMap<String,String>();
	private Boolean showProgressDialog=true;
	
	public PageAsyncTask(ProgressDialog dialog,AsyncTaskListener listener) {  
    	progressDialog=dialog;
    	taskListener=listener;
    }   
    
	public PageAsyncTask(ProgressDialog dialog,Map<String,String> hashmap){
		progressDialog=dialog;
    	hashMap=hashmap;
    	
	}
	
	public PageAsyncTask(ProgressDialog dialog,Map<String,String> hashmap,AsyncTaskListener listener) {  
		progressDialog=dialog;    	
		hashMap=hashmap;
		taskListener=listener;
    }   
	
	public void SetAsyncTaskListener(AsyncTaskListener listener){
		taskListener = listener;
	}
	
	public void ShowProgressDialog(Boolean isShow){
		showProgressDialog = isShow;
	}
     
	@Override
	protected void onPreExecute()
	{
		if(showProgressDialog&&progressDialog!=null){
			progressDialog.show();
		}
	}
	
	@Override
	protected String doInBackground(String... parms)
	{	
		return HttpHelper.UserSendPost(parms[0],hashMap);
			
	}
 
	@Override
	protected void onProgressUpdate(Integer... values)
	{
	
	}  

	@Override
	protected void onPostExecute(String result)
	{
		if(taskListener!=null){
			taskListener.AsyncComplete(result);
		}
		// Dismissing after the callback keeps the dialog up while the listener handles the result,
		// and isShowing skips dialogs that were never shown.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();  
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
	 public interface AsyncTaskListener {  
	        void AsyncComplete(String result);
	    }
}
