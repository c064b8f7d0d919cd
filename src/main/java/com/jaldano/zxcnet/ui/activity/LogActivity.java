/*
 * Lists the trace locations saved through LocationManager. Each button press clears the list,
 * reloads it from queryLocations and refreshes the adapter, which reads the same list. Each row
 * shows time, floor, latitude and longitude, separated by two spaces. The manager is created in
 * onCreate and closed in onDestroy.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.trace.TraceLocation;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.data.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends Activity {

    private ListView listView;
    private Button button;
    /**
     * The list the adapter wraps; it is shared and not copied, so reloading it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<TraceLocation> list = new ArrayList<TraceLocation>();
    private logAdapter logAdapter;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        listView = (ListView) findViewById(R.id.listview);
        button = (Button) findViewById(R.id.btn);
        locationManager = new LocationManager(LogActivity.this);
        logAdapter = new logAdapter(this,list);
        listView.setAdapter(logAdapter);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps repeated presses from listing the same points twice.
				list.clear();
	            list.addAll(locationManager.queryLocations());
	            logAdapter.notifyDataSetChanged();
			}
		});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store opened in onCreate, after which queryLocations must not be called.
        locationManager.closeDB();
    }

    private class logAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<TraceLocation> locationList = new ArrayList<TraceLocation>();

        private logAdapter(Context context , List<TraceLocation> list) {
            // Keeps a reference to the caller's list, replacing the empty list from the
            // initializer.
            this.locationList = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return locationList.size();
        }

        @Override
        public Object getItem(int position) {
            return locationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            // A row view is inflated only when none is recycled; the holder stored as its tag
            // saves a findViewById for reused rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_log, null);
                viewHodler = new ViewHodler();
                viewHodler.text = (TextView) convertView.findViewById(R.id.item_log_tv);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            TraceLocation traceLocation = locationList.get(position);
            viewHodler.text.setText(traceLocation.getTime() + "  " + traceLocation.getFloor() + "  " + traceLocation.getLatitude() + "  " + traceLocation.getLongitude());
            return convertView;
        }

        class ViewHodler {
            TextView text;
        }
    }
}
