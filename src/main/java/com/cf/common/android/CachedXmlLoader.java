/*
 * Base for loaders that fetch an XML document, keep it in an app-private file and parse it.
 * Subclasses name the file and the URL and turn the parser into an XmlResponse. load runs
 * CacheLoadTask on a new thread, and that task reads the file back through readCache.
 */
package com.cf.common.android;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CachedXmlLoader
{
  // Gives CacheLoadTask access to the private cache reader.
  static XmlResponse readCache(CachedXmlLoader loader, Context context)
  {
    return loader.parseCachedFile(context);
  }
  
  /**
   * Any exception while opening or parsing is printed and yields null; the stream is closed in
   * every case, and a failure to close is ignored.
   */
  private XmlResponse parseCachedFile(Context context)
  {
    XmlResponse response = null;
    FileInputStream stream = null;
    try
    {
      stream = context.openFileInput(getFileName());
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(stream, "utf-8");
      response = parseXml(parser);
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e) {}
      }
    }
    return response;
  }
  
  protected abstract String getFileName();
  
  protected abstract String getUrl();
  
  protected abstract XmlResponse parseXml(XmlPullParser parser);
  
  protected void load(Context context, LoadCallback callback, boolean forceRefresh)
  {
    Thread thread = new Thread(new CacheLoadTask(this, context, forceRefresh, callback));
    thread.start();
  }
}
