/*
 * Static shortcuts: LoadImage starts an ImageAsyncTask into a view, and GetBitmap fetches on the
 * calling thread.
 */
package com.ixnovo.drinking.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixnovo.drinking.R;

public class ImageHelper {
	  
	 // 载入图片（开启新线程）
	 public static void LoadImage(ImageView imageView,String imageUrl){    
		LoadImage(imageView,imageUrl,R.drawable.icon_image_loading);
	 }
	
	// 载入图片（开启新线程）
	public static void LoadImage(ImageView imageView,String imageUrl,int defaultResId){    
		 // A new task is created per call because an AsyncTask instance can only be executed once.
		 ImageAsyncTask task= new ImageAsyncTask(imageView,defaultResId); 
		 task.execute(imageUrl);
	 } 
	// 获取网络图片（在当前线程中执行）
	public static Bitmap GetBitmap(String imageUrl){    
		 return HttpHelper.GetBitmap(imageUrl);
	 }


	  	  
}
