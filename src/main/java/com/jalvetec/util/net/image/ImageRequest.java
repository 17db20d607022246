/*
 * Carries one image request: callback and URL from the caller, and the bitmap the worker sets.
 */
package com.jalvetec.util.net.image;

import android.graphics.Bitmap;

public class ImageRequest {
  
  public ImageLoader.ImageCallback callback;
  public String url;
  
  public Bitmap bm;
  
  public ImageRequest(ImageLoader.ImageCallback callback, String url) {
    this.callback = callback;
    this.url = url;
  }
}
