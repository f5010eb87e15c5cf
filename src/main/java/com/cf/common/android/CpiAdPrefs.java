/*
 * Reads and writes three values in the private "common_cpiad_pref" preferences: the
 * comma-separated order string, the next position in it, and a unix time.
 */
package com.cf.common.android;

import android.content.Context;
import android.content.SharedPreferences;

public class CpiAdPrefs
{
  /**
   * Static, so every instance shares the preferences opened by the latest constructor call.
   */
  private static SharedPreferences preferences;
  
  public CpiAdPrefs(Context context)
  {
    preferences = context.getSharedPreferences("common_cpiad_pref", Context.MODE_PRIVATE);
  }
  
  public String getOrder()
  {
    return preferences.getString("order", "");
  }
  
  public int getNextIndex()
  {
    return preferences.getInt("nextindex", 0);
  }
  
  public long getUnixTime()
  {
    return preferences.getLong("unixtime", 0L);
  }
  
  /**
   * Each setter commits synchronously and returns whether the write succeeded.
   */
  public boolean setOrder(String order)
  {
    return preferences.edit().putString("order", order).commit();
  }
  
  public boolean setNextIndex(int nextIndex)
  {
    return preferences.edit().putInt("nextindex", nextIndex).commit();
  }
  
  public boolean setUnixTime(long unixTime)
  {
    return preferences.edit().putLong("unixtime", unixTime).commit();
  }
}
