/*
 * Live wallpaper engine that decodes one drawable once, at construction. It repaints that bitmap
 * centred on black whenever the surface changes size or the wallpaper becomes visible.
 */
package vn.com;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Draws the placeholder image "wallpaper_placeholder" centred on a dark background.
 */
public class WallpaperEngine extends WallpaperService.Engine {
	private final Bitmap placeholder;

	public WallpaperEngine(MyWallpaperService service) {
		// Engine is an inner class of WallpaperService, so it must be constructed through its
		// enclosing service instance.
		service.super();
		int id = service.getResources().getIdentifier("wallpaper_placeholder", "drawable", service.getPackageName());
		placeholder = BitmapFactory.decodeResource(service.getResources(), id);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		draw(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			draw(getSurfaceHolder());
		}
	}

	private void draw(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas can return null when the surface is not ready, in which case nothing is
		// drawn.
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.BLACK);
			// For example, on a 1080x1920 canvas a 200x100 bitmap lands at (440, 910); a bitmap
			// larger than the canvas gets a negative offset and is cropped on both sides.
			canvas.drawBitmap(placeholder, (canvas.getWidth() - placeholder.getWidth()) / 2f,
					(canvas.getHeight() - placeholder.getHeight()) / 2f, null);
		} finally {
			// Kept in finally so the surface is always unlocked and posted, even if drawing
			// throws.
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
