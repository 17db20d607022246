/*
 * Loads images by URL, answering from CacheMemUtil when it can and otherwise downloading with HTTP
 * GET on worker threads, at most MAX_TASK_LIMIT (3) at once. Requests wait in a synchronized
 * queue; flushRequests starts a RequestTast thread per request, and each finished thread frees its
 * slot and flushes again. Results are posted to a Handler on the main looper, which passes the
 * bitmap to the request's callback.
 */
package com.jalvetec.util.net.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvetec.util.NetworkInfoManager;
import com.jalvetec.util.net.HttpClientExecutor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader implements Handler.Callback {
  
  private static final String TAG = ImageLoader.class.getName();
  private static ImageLoader mInstance = null;
  private static final int MAX_TASK_LIMIT = 3;
  private final List<ImageRequest> mRequests = Collections.synchronizedList(new LinkedList<ImageRequest>());
  private volatile int mActiveTaskCount;
  private final Handler mImageHandler;
  
  public static interface ImageCallback {
    public void imageLoaded(Bitmap imageBitmap);
  }
  
  private ImageLoader() {
    mImageHandler = new Handler(Looper.getMainLooper(), this);
  }
  
  /**
   * 获取单例模式的对象
   * 
   * @return
   */
  public static ImageLoader getInstance() {
    if (mInstance == null) {
      synchronized (ImageLoader.class) {
        if (mInstance == null) {
          mInstance = new ImageLoader();
        }
      }
    }
    return mInstance;
  }
  
  /**
   * 请求图片
   * 
   * @param imageUrl
   * @param callback
   * @return
   */
  public Bitmap loadBitmap1(final String imageUrl, final ImageCallback callback) {
    // On a hit in memory or on file the callback runs at once on the caller's thread and the
    // bitmap is returned; on a miss null is returned and the callback runs later on the main
    // thread.
    Bitmap bitmap = CacheMemUtil.getImage(imageUrl);
    if (bitmap != null) {
      callback.imageLoaded(bitmap);
    } else {
      ImageRequest request = new ImageRequest(callback, imageUrl);
      addRequestToQueue(request);
    }
    return bitmap;
  }
  
  /**
   * 刷新请求
   */
  private synchronized void flushRequests() {
    // Synchronized on the loader, the same lock onPostExecute takes to decrement, so the count and
    // the limit check stay consistent.
    while (mActiveTaskCount < MAX_TASK_LIMIT && !mRequests.isEmpty()) {
      mActiveTaskCount++;
      ImageRequest request = mRequests.get(0);
      mRequests.remove(0);
      new RequestTast(request).start();
    }
  }
  
  /**
   * 将请求加入队列中
   * 
   * @param request
   */
  private void addRequestToQueue(ImageRequest request) {
    mRequests.add(request);
    flushRequests();
  }
  
  /**
   * 清除队列
   */
  public void clearImageRequests() {
    // Only waiting requests are dropped; running downloads still call back.
    mRequests.clear();
  }
  
  /**
   * 回调
   * 
   * @param request
   */
  private void handleMessage(ImageRequest request) {
    Message msg = mImageHandler.obtainMessage();
    msg.obj = request;
    msg.sendToTarget();
  }
  
  private class RequestTast extends Thread {
    
    private ImageRequest request;
    
    public RequestTast(ImageRequest r) {
      this.request = r;
    }
    
    @Override
    public void run() {
      try {
        onPreExecute();
        this.doInBackground();
      } catch (Exception e) {
        // The callback still receives request.bm, which is null when the failure came before it
        // was set.
        handleMessage(request);
        return;
      } finally {
        onPostExecute();
      }
    }
    
    protected void onPreExecute() {}
    
    protected void onPostExecute() {
      synchronized (ImageLoader.this) {
        mActiveTaskCount--;
      }
      flushRequests();
    }
    
    protected void doInBackground() throws Exception {
      /**
       * 判断网络并请求数据
       */
      Bitmap bm = CacheMemUtil.getImageFromCache(request.url);
      if (bm == null && NetworkInfoManager.isNetworkAvailable()) {
        final byte[] data = HttpClientExecutor.getInstance().executeGet(request.url);
        if (data != null) {
          CacheMemUtil.putImage(request.url, data);
        }
        // Reads back through the cache rather than decoding again, so a thumbnail stored after an
        // OutOfMemoryError is what the callback gets.
        bm = CacheMemUtil.getImageFromCache(request.url);
      }
      
      request.bm = bm;
      handleMessage(request);
    }
    
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    ImageRequest request = (ImageRequest) msg.obj;
    if (request.callback != null && request.callback instanceof ImageCallback) {
      request.callback.imageLoaded(request.bm);
    }
    // Returning false lets the Handler go on to its own handleMessage as well.
    return false;
  }
}
