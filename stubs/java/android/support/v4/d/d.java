// Stand-in for the support library's EdgeEffectCompat implementation interface (not served for this build).
package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;

interface d
{
  Object a(Context context);

  boolean a(Object edgeEffect, Canvas canvas);

  void b(Object edgeEffect);

  boolean a(Object edgeEffect);

  boolean a(Object edgeEffect, float deltaDistance);

  boolean c(Object edgeEffect);

  void a(Object edgeEffect, int width, int height);
}
