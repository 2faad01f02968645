/*
 * Feeds a ListView from the wall activity's apps list, reading that list on every call so that
 * counts and rows follow whatever the wall holds at that moment. Each row is a layout looked up by
 * name at runtime, with its icon loaded through AQuery and its texts taken from one RewardApp.
 */
package vn.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * One appwall_list_item row per offer of the wall's filtered list.
 */
public class AppWallAdapter extends BaseAdapter {
	private final Context context;
	private final AppWallAct wall;

	public AppWallAdapter(Context context, AppWallAct wall) {
		this.context = context;
		this.wall = wall;
	}

	@Override
	public int getCount() {
		return wall.apps.size();
	}

	@Override
	public Object getItem(int position) {
		return wall.apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the row the list passes back when there is one; otherwise it inflates a new row
		// without attaching it, since the ListView attaches rows itself.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(id("appwall_list_item", "layout"), parent, false);
		}
		RewardApp app = wall.apps.get(position);
		new AQuery(row).id(id("icon", "id")).image(app.icon);
		text(row, "title", app.title);
		text(row, "description", app.getDescription());
		text(row, "point", app.point);
		text(row, "pointlabel", app.pointLabel);
		return row;
	}

	private void text(View row, String name, String value) {
		((TextView) row.findViewById(id(name, "id"))).setText(value);
	}

	/**
	 * Resolves a resource id by name in the app's own package; a name that is not found yields 0.
	 */
	private int id(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
