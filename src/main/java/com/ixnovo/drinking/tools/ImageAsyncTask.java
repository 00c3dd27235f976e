/*
 * Downloads one image on a background thread via HttpHelper.GetBitmap, using only the first
 * execute argument as the URL. The result goes either to an ImageView, which shows the placeholder
 * resource until then, or to a listener callback.
 */
package com.ixnovo.drinking.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
	ImageView imageView ;
	ImageAsyncTaskListener listener;
	int defaultResId ;
	String imageUrl;
	
	public ImageAsyncTask(ImageView _imageView,int _defaultResId)
	{
		imageView = _imageView;
		defaultResId = _defaultResId;
	}
	public ImageAsyncTask(ImageAsyncTaskListener _listener)
	{
		listener = _listener;
	}
	
	@Override
	protected void onPreExecute()
	{
		if(imageView != null){
			imageView.setImageResource(defaultResId);
		}
	}
	
	@Override
	protected Bitmap doInBackground(String... parms)
	{
		imageUrl = parms[0];
		Bitmap result = HttpHelper.GetBitmap(imageUrl);//读取网络图片
		return result;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
	
	}
	
	@Override
	protected void onPostExecute(Bitmap result)
	{
		// A null bitmap leaves the placeholder showing, and the listener is not called.
		if(result != null){
			if(imageView != null){
				imageView.setImageBitmap(result);//将读取到的图片设置到imageView上
			}
			if(listener != null){
				listener.ImageAsyncComplete(result);
			}
		}
		// The view reference is dropped after every completion, whether or not a bitmap arrived.
		imageView = null;
		
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	
	}
	public interface ImageAsyncTaskListener{  
	    void ImageAsyncComplete(Bitmap bitmap);
	}
	
}
