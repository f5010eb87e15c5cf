/*
 * Parses once, in the constructor, through the subclass's parse method; any exception is printed
 * and leaves getData() returning null instead of a map.
 */
package com.cf.common.android;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlResponse
{
  private Map data = null;
  
  public XmlResponse(XmlPullParser parser)
  {
    try
    {
      this.data = parse(parser);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public Map getData()
  {
    return this.data;
  }
  
  protected abstract Map parse(XmlPullParser parser)
    throws XmlParseException;
}
