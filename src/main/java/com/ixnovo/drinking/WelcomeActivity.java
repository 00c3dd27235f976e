/*
 * Splash screen that plays the animation from R.anim.animation on the welcome image. While the
 * animation runs, it requests index data from a server and loads one picture URL from the reply
 * into the same image. When the animation ends, it opens MainActivity and finishes itself,
 * whatever the result of the request.
 */
package com.ixnovo.drinking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixnovo.drinking.tools.ImageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends MyActivity implements AnimationListener {

	private ImageView imageView = null;
	Bitmap bm ;
	
	private Animation alphaAnimation = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageView = (ImageView) findViewById(R.id.welcome_imageview);
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.animation);
		// Fill-after keeps the image at its final animation state instead of snapping back before
		// the activity closes.
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);
		
		imageView.setAnimation(alphaAnimation);
		
		// The listener lets onAnimationEnd move on to MainActivity.
		alphaAnimation.setAnimationListener(this);
		LoadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void LoadData() {
		BeginAsyncTask("http://server.example:8192/Android/AndroidHandler.ashx?type=getindex");
	}

	/**
	 * Expects a JSON reply with Status 200 and an Obj.adlist array, and takes PicUrl from index 1,
	 * the second entry. A list with fewer than two entries throws and ends in the failure toast.
	 * An empty reply shows "hello", and then the parse fails and the failure toast appears as
	 * well.
	 */
	@Override
	public void AsyncTaskComplete(String info) {
		System.out.println(info);
		if (info.equals("")) {
			showLongToast("hello");
		}
		try {

			JSONObject result = new JSONObject(info);
			if (Integer.valueOf(result.get("Status").toString()) == 200) {
				JSONArray json = result.getJSONObject("Obj").getJSONArray("adlist");
				ImageHelper.LoadImage(imageView, json.getJSONObject(1).getString("PicUrl"));
			} else {
				showLongToast("获取数据失败");
			}
		} catch (Exception e) {
			showLongToast("获取数据失败");
		}

	}

	public void onAnimationEnd(Animation arg0) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		//关闭当前窗口
		WelcomeActivity.this.finish();
	}

	public void onAnimationRepeat(Animation arg0) {

	}

	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * Returns true whenever any active network info exists, and false when there is none or the
	 * lookup throws; whether that network is actually connected is not checked.
	 */
	public static boolean checkNet(Context mcontext) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network  = conManager.getActiveNetworkInfo();  
			if(network != null){
				bisConnFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bisConnFlag;
	}

	@Override
	public void setContentView() { 
		// The title bar must be removed before setContentView, because requestWindowFeature has to
		// come before the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.welcome); 
	}

}
