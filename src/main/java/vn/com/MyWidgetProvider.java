/*
 * App widget provider whose onUpdate receives the widget ids but does nothing with them, so
 * updates change no widget views.
 */
package vn.com;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class MyWidgetProvider extends AppWidgetProvider {
	private static final String actionClick = "ACTION_CLICK";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

	}

}
