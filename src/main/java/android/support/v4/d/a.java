/*
 * Holds one object made by a static delegate and forwards each call to that delegate with the
 * object as first argument; the delegate is picked once, when the class loads, by SDK level: 21
 * and up, 14 to 20, or below 14.
 */
package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

public final class a
{
  private static d impl;
  private Object edgeEffect;
  
  static
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      impl = new e();
    }
    else if (Build.VERSION.SDK_INT >= 14)
    {
      impl = new c();
    }
    else
    {
      impl = new b();
    }
  }
  
  public a(Context context)
  {
    this.edgeEffect = impl.a(context);
  }
  
  public boolean a(Canvas canvas)
  {
    return impl.a(this.edgeEffect, canvas);
  }
  
  public void b()
  {
    impl.b(this.edgeEffect);
  }
  
  public boolean a()
  {
    return impl.a(this.edgeEffect);
  }
  
  public boolean a(float f)
  {
    return impl.a(this.edgeEffect, f);
  }
  
  public boolean c()
  {
    return impl.c(this.edgeEffect);
  }
  
  public void a(int i, int j)
  {
    impl.a(this.edgeEffect, i, j);
  }
}
