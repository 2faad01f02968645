/*
 * Shows a list of reward apps received as JSON in the "data" intent extra, keeping only those
 * whose package is not installed on the device, and opens an app's CPI link when the user taps it.
 * Before opening the link it sets the "hasoffer" preference, which AppWallManager reads when a
 * package is later installed to decide whether to grant points. onCreate fills apps once, and
 * onItemClick looks up apps by the tapped row's position.
 */
package vn.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class AppWallAct extends Activity implements AdapterView.OnItemClickListener {
	ArrayList<RewardApp> apps = new ArrayList<RewardApp>();
	private AppWallAdapter adapter;

	/**
	 * An empty name returns false without a lookup; otherwise getApplicationInfo throwing
	 * NameNotFoundException means the package is not installed.
	 */
	private boolean isInstalled(String packageName) {
        boolean installed = false;
        if (!packageName.equalsIgnoreCase("")) {
	        try {
	            getPackageManager().getApplicationInfo(packageName, 0);
	            installed = true;
	        } catch (PackageManager.NameNotFoundException e){}
        }
        return installed;
    }

	public void cancelActivity(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and list view are found by resource name at runtime, and getIdentifier
		// returns 0 when no resource has that name.
		int id = getResources().getIdentifier("appwall_activity", "layout", this.getPackageName());
		LayoutInflater factory = LayoutInflater.from(this);
        final View rootView = factory.inflate(id, null);
        setContentView(rootView);
        // This line is outside the try block, so an intent with no extras throws here and the
        // activity crashes.
        String appsJson = getIntent().getExtras().getString("data");
        ObjectMapper mapper = new ObjectMapper();
        try {
	        ArrayList<RewardApp> appsList = mapper.readValue(appsJson, new TypeReference<ArrayList<RewardApp>>(){});
	        for(RewardApp app : appsList){
	        	// Offers for apps already installed are dropped; for example, three offers with
	        	// one installed leave two in apps.
	        	if(!isInstalled(app.packageName))
	        		apps.add(app);
	        }
	        adapter = new AppWallAdapter(this,this);
	        int lvId = getResources().getIdentifier("listView", "id", getPackageName());
			final ListView listView = (ListView)findViewById(lvId);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
        }
        catch(Exception ex){ex.printStackTrace();}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered apps list, not the full list parsed from the JSON.
		RewardApp app = apps.get(position);
        try
        {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    SharedPreferences.Editor editor = prefs.edit();
		    // commit writes the flag synchronously, so it is stored before the user leaves for the
		    // store; any failure, such as no activity handling the link, is ignored.
		    editor.putBoolean("hasoffer", true);
		    editor.commit();
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.linkCpi)));
        }
        catch(Exception ex){}
	}
}
