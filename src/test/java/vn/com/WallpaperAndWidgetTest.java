/*
 * Robolectric tests that check two home-screen features against the app's real manifest and
 * resources. The first asks the wallpaper service for its engine, hands it a bitmap-backed surface
 * and samples pixels to see that something was drawn. The second finds the widget provider through
 * the update broadcast and reads the layout named in its provider metadata. It then has
 * Robolectric's widget manager build that layout and checks the text shown.
 */
package vn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.TestSupport.app;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndWidgetTest {
	/** A surface of the given bitmap, as the platform hands the engine one. */
	private static SurfaceHolder surface(Bitmap bitmap) {
		// Each lockCanvas wraps a new Canvas around the same bitmap, so whatever the engine draws
		// lands in its pixels. Posting and callbacks are no-ops, and getSurface gives null.
		return new SurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(bitmap); }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas canvas) {}
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			// The frame always matches the bitmap, so for a 200×300 bitmap the engine sees a
			// 200×300 surface.
			public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
			public Surface getSurface() { return null; }
		};
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wallpaperEngineDrawsThePlaceholderOnItsSurface() {
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		assertTrue(engine instanceof WallpaperEngine);
		Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		// The call is made directly, with format 0, so the test expects the engine to draw during
		// onSurfaceChanged itself.
		engine.onSurfaceChanged(surface(screen), 0, 200, 300);
		// A corner pixel must stay black while the centre (100, 150) must not, which is what a
		// placeholder drawn in the middle of a black fill gives.
		assertEquals(Color.BLACK, screen.getPixel(5, 5));
		assertNotEquals(Color.BLACK, screen.getPixel(100, 150));
	}

	@Test
	public void widgetIsRegisteredWithItsInfoAndItsInitialLayoutShows() throws Exception {
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app().getPackageName());
		// Setting the package limits the query to this app. GET_META_DATA is required, or
		// loadXmlMetaData below finds no provider metadata.
		List<ResolveInfo> found = app().getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
		// The first match is taken as the provider; an empty result throws here.
		assertEquals(MyWidgetProvider.class.getName(), found.get(0).activityInfo.name);
		XmlResourceParser info = found.get(0).activityInfo.loadXmlMetaData(app().getPackageManager(),
				AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips to the root element, whose attributes hold the provider settings.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		// A missing initialLayout gives 0.
		int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		int id = shadowOf(widgets).createWidget(MyWidgetProvider.class, layout);
		assertEquals("Hoa Qua", ((TextView) shadowOf(widgets).getViewFor(id)).getText().toString());
	}
}
