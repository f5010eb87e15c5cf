// Stand-in for the support library's base EdgeEffectCompat implementation (API < 14): no edge effect.
package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;

class b implements d
{
  public Object a(Context context)
  {
    return null;
  }

  public boolean a(Object edgeEffect, Canvas canvas)
  {
    return false;
  }

  public void b(Object edgeEffect)
  {
  }

  public boolean a(Object edgeEffect)
  {
    return true;
  }

  public boolean a(Object edgeEffect, float deltaDistance)
  {
    return false;
  }

  public boolean c(Object edgeEffect)
  {
    return false;
  }

  public void a(Object edgeEffect, int width, int height)
  {
  }
}
