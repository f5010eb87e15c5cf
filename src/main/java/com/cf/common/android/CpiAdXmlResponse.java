/*
 * Turns the ad XML into a map with two entries. "order" is a map of the unixtime, order and
 * referrer texts. "clients" is a list with one map per client element, holding its pkgname,
 * service and apilevel texts. Parsing stops at the closing clients tag, so elements after it are
 * never read. Any exception becomes XmlParseException code 501, and the getters fall back to an
 * empty list or map when an entry is absent.
 */
package com.cf.common.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CpiAdXmlResponse extends XmlResponse
{
  private final String orderKey = "order";
  private final String unixTimeKey = "unixtime";
  private final String clientKey = "client";
  private final String clientsKey = "clients";
  private final String serviceKey = "service";
  private final String pkgNameKey = "pkgname";
  private final String referrerKey = "referrer";
  private final String apiLevelKey = "apilevel";
  private final String orderListKey = "order";
  private final String clientsListKey = "clients";
  
  public CpiAdXmlResponse(XmlPullParser parser)
  {
    super(parser);
  }
  
  @Override
  protected Map parse(XmlPullParser parser)
    throws XmlParseException
  {
    HashMap order = new HashMap();
    HashMap client = null;
    ArrayList clients = new ArrayList();
    HashMap result = new HashMap();
    try
    {
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        if (eventType == XmlPullParser.START_TAG)
        {
          String name = parser.getName();
          if ("client".equals(name))
          {
            // Each client start tag begins a fresh map, which is added to the list only at its end
            // tag; a client with no known children adds an empty map.
            client = new HashMap();
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("pkgname".equals(name)))
          {
            // A pkgname, service or apilevel tag before any client tag hits a null map, and the
            // resulting NullPointerException ends up as code 501.
            client.put("pkgname", parser.nextText());
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("service".equals(name)))
          {
            client.put("service", parser.nextText());
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("apilevel".equals(name)))
          {
            client.put("apilevel", parser.nextText());
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("unixtime".equals(name)))
          {
            order.put("unixtime", parser.nextText());
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("order".equals(name)))
          {
            // Repeated tags overwrite earlier values; nextText reads the text and leaves the
            // parser on the end tag.
            order.put("order", parser.nextText());
          }
          else if ((eventType == XmlPullParser.START_TAG) && ("referrer".equals(name)))
          {
            order.put("referrer", parser.nextText());
          }
        }
        else if (eventType == XmlPullParser.END_TAG)
        {
          String name = parser.getName();
          if ("client".equals(name)) {
            clients.add(client);
          } else if ("clients".equals(name)) {
            break;
          }
        }
        else if (eventType == XmlPullParser.END_DOCUMENT)
        {
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new XmlParseException(501, "xml parse error.");
    }
    // For example, one client element holding only pkgname p gives clients [{pkgname=p}] and, with
    // no order tags, an empty order map.
    result.put("order", order);
    result.put("clients", clients);
    return result;
  }
  
  public ArrayList getClients()
  {
    ArrayList emptyList = new ArrayList();
    if (getData().containsKey("clients")) {
      return (ArrayList)getData().get("clients");
    }
    return emptyList;
  }
  
  public HashMap getOrder()
  {
    HashMap emptyMap = new HashMap();
    if (getData().containsKey("order")) {
      return (HashMap)getData().get("order");
    }
    return emptyMap;
  }
}
