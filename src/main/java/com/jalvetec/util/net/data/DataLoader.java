/*
 * Runs HTTP POST data requests one at a time off the main thread and hands each result to its
 * caller on the main thread. loadData wraps the callback, URL, parameters and an extra int into a
 * DataRequest and appends it to a synchronized queue. flushRequests starts a RequestTast thread
 * while fewer than MAX_TASK_LIMIT tasks are active. Each thread fills in a status and the response
 * text, then posts the request to a Handler on the main looper. There, handleMessage(Message)
 * repackages it for the callback, and the finished thread frees its slot and flushes again.
 */
package com.jalvetec.util.net.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvetec.util.LoggerUtil;
import com.jalvetec.util.NetworkInfoManager;
import com.jalvetec.util.net.HttpClientExecutor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class DataLoader implements Handler.Callback {
  
  private static final String TAG = DataLoader.class.getName();
  
  /**
   * Created on the first getInstance call; the constructor binds the handler to the main looper,
   * so results reach the main thread whichever thread asked first.
   */
  private static DataLoader mInstance = null;
  
  //最大线程数
  private static final int MAX_TASK_LIMIT = 1;
  private final List<DataRequest> mRequests = Collections.synchronizedList(new LinkedList<DataRequest>());
  /**
   * Counts started RequestTast threads that have not yet run onPostExecute; with MAX_TASK_LIMIT of
   * 1 it stays at 0 or 1, so requests run strictly one after another in queue order.
   */
  private volatile int mActiveTaskCount;
  
  private final Handler mDataHandler;
  
  public static interface HandleCallback {
    public void handleCallback(Message msg);
  }
  
  private DataLoader() {
    mDataHandler = new Handler(Looper.getMainLooper(), this);
  }
  
  /**
   * 获取单例模式的对象
   * 
   * @return
   */
  public static DataLoader getInstance() {
    if (mInstance == null) {
      synchronized (DataLoader.class) {
        if (mInstance == null) {
          mInstance = new DataLoader();
        }
      }
    }
    return mInstance;
  }
  
  /**
   * 发送数据请求
   * 
   * @param callback
   * @param url
   * @param params
   * @param mDefValue
   */
  public void loadData(final HandleCallback callback, final String url, final List<NameValuePair> params,
      final int mDefValue) {
    // callback must not be null, because logging calls getClass on it.
    LoggerUtil.d(TAG, "sendData mView:"
        + callback.getClass().getName()
        + " url:"
        + url
        + " params:"
        + params
        + " mDefValue:" + mDefValue);
    
    DataRequest request = new DataRequest(callback, url, params, mDefValue);
    addRequestToQueue(request);
  }
  
  /**
   * 发送数据请求
   * 
   * @param callback
   * @param url
   * @param params
   */
  public void loadData(final HandleCallback callback, final String url, final List<NameValuePair> params) {
    // Passes -1 as the extra int, which comes back unchanged in the callback's Bundle under
    // "mDefValue".
    this.loadData(callback, url, params, -1);
  }
  
  /**
   * 刷新请求
   */
  private synchronized void flushRequests() {
    // Synchronized so two threads cannot both pass the limit check; the count is raised before the
    // thread starts so it already covers the new task.
    while (mActiveTaskCount < MAX_TASK_LIMIT && !mRequests.isEmpty()) {
      mActiveTaskCount++;
      DataRequest request = mRequests.get(0);
      mRequests.remove(0);
      new RequestTast(request).start();
    }
  }
  
  /**
   * 将请求加入队列中
   * 
   * @param request
   */
  private void addRequestToQueue(DataRequest request) {
    mRequests.add(request);
    flushRequests();
  }
  
  /**
   * 清除队列
   */
  public void clearDataRequests() {
    // Only drops requests still waiting; a request already taken by a running thread is still
    // delivered to its callback.
    mRequests.clear();
  }
  
  /**
   * 回调
   * 
   * @param request
   */
  private void handleMessage(DataRequest request) {
    LoggerUtil.d(TAG, "resData mView:"
        + request.callback.getClass().getName()
        + " url:"
        + (request.url != null ? request.url : "")
        + " 返回数据："
        + (request.mValue != null ? request.mValue : ""));
    LoggerUtil.d(TAG, "返回数据状态：" + request.dataStatus);
    
    // Runs on the worker thread; posting through mDataHandler moves the callback onto the main
    // thread.
    Message msg = mDataHandler.obtainMessage();
    msg.obj = request;
    msg.sendToTarget();
  }
  
  private class RequestTast extends Thread {
    
    private DataRequest request;
    
    public RequestTast(DataRequest r) {
      this.request = r;
    }
    
    @Override
    public void run() {
      try {
        onPreExecute();
        this.doInBackground();
      } catch (Exception e) {
        // Status 1 marks a failed request; the callback is still told, and the finally block still
        // runs onPostExecute despite the return.
        request.dataStatus = 1;
        handleMessage(request);
        e.printStackTrace();
        return;
      } finally {
        onPostExecute();
      }
    }
    
    protected void onPreExecute() {}
    
    protected void onPostExecute() {
      // Freeing the slot and flushing here is what starts the next queued request; without it the
      // queue would stall after the first task.
      mActiveTaskCount--;
      flushRequests();
    }
    
    protected void doInBackground() throws Exception {
      LoggerUtil.d(TAG, "start request");
      
      if (NetworkInfoManager.isNetworkAvailable()) {
        final byte[] data = HttpClientExecutor.getInstance().executePost(request.url, request.params);
        // Status 3 carries the body decoded as UTF-8 in mValue; a null or empty body and an
        // unavailable network both give status 0 with mValue left null.
        if (data != null && data.length != 0) {
          String value = new String(data, "UTF-8");
          System.out.println("datadsfaa" + value);
          request.dataStatus = 3;
          request.mValue = value;
        } else {
          request.dataStatus = 0;
        }
      } else {
        request.dataStatus = 0;
      }
      
      handleMessage(request);
      
      LoggerUtil.d(TAG, "end request");
    }
    
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    DataRequest request = (DataRequest) msg.obj;
    if (request.callback != null && request.callback instanceof HandleCallback) {
      Bundle bun = new Bundle();
      bun.putString("url", request.url);
      bun.putString("params", request.params != null ? request.params.toString() : "");
      bun.putInt("mDefValue", request.mDefValue);
      
      // The incoming Message is reused: what becomes the status (0, 1 or 3), obj becomes the
      // response string, and the Bundle echoes url, params as text and mDefValue so the callback
      // can tell which request answered.
      msg.what = request.dataStatus;
      msg.obj = request.mValue;
      msg.setData(bun);
      request.callback.handleCallback(msg);
    }
    // Returning false lets the Handler go on to its own handleMessage as well.
    return false;
  }
}
