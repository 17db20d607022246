/*
 * Holds one queued data request: the caller's inputs set in the constructor, plus mValue and
 * dataStatus filled in by the worker thread before delivery.
 */
package com.jalvetec.util.net.data;

import java.util.List;

import org.apache.http.NameValuePair;

public class DataRequest {
  
  public DataLoader.HandleCallback callback;
  public String url;
  public List<NameValuePair> params;
  public int mDefValue;
  
  public String mValue;//返回的数据
  
  public int dataStatus;
  
  public DataRequest(DataLoader.HandleCallback callback, String url,
      List<NameValuePair> params, int mDefValue) {
    this.callback = callback;
    this.url = url;
    this.params = params;
    this.mDefValue = mDefValue;
  }
}
