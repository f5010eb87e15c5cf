/*
 * Checked parse error carrying a numeric code next to its message; CpiAdXmlResponse throws it with
 * 501.
 */
package com.cf.common.android;

public class XmlParseException
  extends Exception
{
  private int code = 0;
  private String message = "";
  
  public XmlParseException(int code, String message)
  {
    super(message);
    this.code = code;
    this.message = message;
  }
}
