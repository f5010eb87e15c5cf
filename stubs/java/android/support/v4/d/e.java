// Stand-in for the support library's EdgeEffectCompat implementation for API 21+: the same as c here.
package android.support.v4.d;

class e extends c
{
}
