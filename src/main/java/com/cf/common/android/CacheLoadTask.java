/*
 * Runs one load on the thread that CachedXmlLoader.load starts. It answers from the cached file
 * when that file exists and no refresh is forced. Otherwise it downloads the URL with GET, writes
 * the body over the cache file and parses that file. Each outcome reaches the callback on this
 * worker thread.
 */
package com.cf.common.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

class CacheLoadTask
  implements Runnable
{
  final CachedXmlLoader loader;
  final Context context;
  final boolean forceRefresh;
  final LoadCallback callback;
  
  CacheLoadTask(CachedXmlLoader loader, Context context, boolean forceRefresh, LoadCallback callback)
  {
    this.loader = loader;
    this.context = context;
    this.forceRefresh = forceRefresh;
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    int total = 0;
    File cacheFile = this.context.getFileStreamPath(this.loader.getFileName());
    // An existing file is used only when forceRefresh is false; a missing file always triggers a
    // download.
    if ((cacheFile.exists()) && (!this.forceRefresh))
    {
      XmlResponse cachedResponse = CachedXmlLoader.readCache(this.loader, this.context);
      if (cachedResponse == null)
      {
        this.callback.onEmpty();
      }
      else
      {
        try
        {
          // A NullPointerException thrown inside onLoaded is turned into onEmpty, so the caller
          // still gets a final callback.
          this.callback.onLoaded(cachedResponse);
        }
        catch (NullPointerException e)
        {
          e.printStackTrace();
          this.callback.onEmpty();
        }
      }
    }
    else
    {
      HttpFetchResult httpResponse = HttpFetcher.getInstance().fetch("GET", this.loader.getUrl(), false);
      // Any status other than 200 is reported before the cache file is opened, so the old cache
      // stays intact.
      if (httpResponse.getStatusCode() != HttpURLConnection.HTTP_OK)
      {
        this.callback.onHttpError(httpResponse.getStatusCode());
        return;
      }
      try
      {
        InputStream input = httpResponse.getStream();
        // MODE_PRIVATE truncates, so a partial download replaces the previous cache.
        FileOutputStream output = this.context.openFileOutput(this.loader.getFileName(), Context.MODE_PRIVATE);
        byte[] buffer = new byte[1024];
        int length = httpResponse.getContentLength();
        int read;
        // Stops at the declared length or at end of stream; with no declared length (-1) it reads to
        // the end of the stream, and a length of 0 writes nothing, leaving an empty file.
        for (; length < 0 || total < length; total += read)
        {
          read = input.read(buffer);
          if (read < 1) {
            break;
          }
          output.write(buffer, 0, read);
        }
        output.close();
        input.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.callback.onFailure();
        return;
      }
      // Checks that the file exists before parsing; parse errors in readCache come back as null
      // and map to onEmpty.
      if (!cacheFile.exists())
      {
        this.callback.onFailure();
        return;
      }
      XmlResponse response = CachedXmlLoader.readCache(this.loader, this.context);
      if (response == null)
      {
        this.callback.onEmpty();
        return;
      }
      this.callback.onLoaded(response);
    }
  }
}
