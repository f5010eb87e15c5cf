// Stand-in for the support library's EdgeEffectCompat implementation over android.widget.EdgeEffect (API 14+).
package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class c implements d
{
  public Object a(Context context)
  {
    return new EdgeEffect(context);
  }

  public boolean a(Object edgeEffect, Canvas canvas)
  {
    return ((EdgeEffect) edgeEffect).draw(canvas);
  }

  public void b(Object edgeEffect)
  {
    ((EdgeEffect) edgeEffect).finish();
  }

  public boolean a(Object edgeEffect)
  {
    return ((EdgeEffect) edgeEffect).isFinished();
  }

  public boolean a(Object edgeEffect, float deltaDistance)
  {
    ((EdgeEffect) edgeEffect).onPull(deltaDistance);
    return true;
  }

  public boolean c(Object edgeEffect)
  {
    EdgeEffect effect = (EdgeEffect) edgeEffect;
    effect.onRelease();
    return effect.isFinished();
  }

  public void a(Object edgeEffect, int width, int height)
  {
    ((EdgeEffect) edgeEffect).setSize(width, height);
  }
}
