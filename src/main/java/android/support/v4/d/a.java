package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

/**
 * Picks one implementation per process by API level in the static block; every instance shares it
 * and only holds the opaque object that implementation created.
 */
public final class a
{
  private static d b;
  private Object a;
  
  static
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      b = new e();
    }
    else if (Build.VERSION.SDK_INT >= 14)
    {
      b = new c();
    }
    else
    {
      b = new b();
    }
  }
  
  public a(Context context)
  {
    // The opaque object comes from the chosen implementation, so it must only ever be passed back
    // to that same implementation.
    this.a = b.a(context);
  }
  
  public boolean a(Canvas canvas)
  {
    return b.a(this.a, canvas);
  }
  
  public void b()
  {
    b.b(this.a);
  }
  
  public boolean a()
  {
    return b.a(this.a);
  }
  
  public boolean a(float f)
  {
    return b.a(this.a, f);
  }
  
  public boolean c()
  {
    return b.c(this.a);
  }
  
  public void a(int i, int j)
  {
    b.a(this.a, i, j);
  }
}
