/*
 * Live wallpaper service that hands every engine request a new WallpaperEngine bound to this
 * service.
 */
package vn.com;

import android.service.wallpaper.WallpaperService;

public class MyWallpaperService extends WallpaperService {
	
	
	
	public MyWallpaperService() {
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}

	

}
