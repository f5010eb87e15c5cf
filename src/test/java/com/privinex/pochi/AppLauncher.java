package com.privinex.pochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/**
 * Starts the app as a phone does, not a test: the stand-in server, then the manifest's application and
 * launcher activity, following each activity it starts, and saves what the screen shows to
 * target/screen.png. Run it with the README's start command. It runs on a common phone screen and
 * lets the framework's own TabHost lay out the tab strip, which Robolectric's shadow leaves out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = { AppLauncher.RealTabHost.class, AppLauncher.RealTabSpec.class })
public class AppLauncher {
	// No methods are shadowed, so TabHost's own code runs; extending ShadowViewGroup keeps the
	// view-group shadow behavior.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		// Each started activity is built in turn until one starts nothing more; that last one is
		// drawn.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			String budget = System.getProperty("budget");
			if (activity instanceof IntroduceActivity && budget != null) {
				// -Dbudget=N enters N on the tutorial's second page, which opens the main screen.
				View page = ((ViewGroup) activity.findViewById(R.id.introduce_pager)).getChildAt(1);
				((EditText) page.findViewById(R.id.editText1)).setText(budget);
				page.findViewById(R.id.buttonPage).performClick();
			}
		}
		// Pending layout and posted work run before the screen is drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// The decor view's size follows the w360dp-h640dp qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
