/*
 * Outcomes of one CacheLoadTask run: a parsed response, an empty parse, a non-200 HTTP status, or
 * a download failure.
 */
package com.cf.common.android;

public abstract interface LoadCallback
{
  public abstract void onEmpty();
  
  public abstract void onFailure();
  
  public abstract void onHttpError(int statusCode);
  
  public abstract void onLoaded(XmlResponse response);
}
