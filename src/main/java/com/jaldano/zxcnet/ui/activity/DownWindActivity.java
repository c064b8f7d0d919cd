/*
 * Lists same-road results near the most recent trace location and opens a map for the chosen
 * entry. onCreate builds the adapter over the shared list and requests results only when
 * TraceHistory.traceLocation is set. A request passes longitude before latitude. On success the
 * results are appended to that list and the adapter is notified. A row tap sends that entry's ids,
 * logo and display name to SameRoadMapActivity.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SameroadAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.SameRoad;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.listener.GetSameRaodListener;
import com.jaldano.zxcnet.model.impl.GetDownWindModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class DownWindActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView = null;
	private SameroadAdapter sameroadAdapter = null;
    /**
     * Backing data for the adapter; rows change only when this list is changed and the adapter is
     * notified.
     */
    private List<SameRoad.ContentEntity> list = new ArrayList<>();
    private GetDownWindModelImpl getDownWindModelImple;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downwind);
        
        sameroadAdapter = new SameroadAdapter(context , list);
        
        listView = (ListView) findViewById(R.id.sameroad_list);
    	listView.setAdapter(sameroadAdapter);
    	
    	findViewById(R.id.leftback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
        listView.setOnItemClickListener(this);
        
        getDownWindModelImple = new GetDownWindModelImpl();
        
        // With no trace location no request is made, no wait dialog is shown and the list stays
        // empty.
        if(TraceHistory.traceLocation != null){
        	showWait(true);
        	getDownWindModelImple.getDownWind(TraceHistory.traceLocation.getLongitude(), TraceHistory.traceLocation.getLatitude(),
                    getSameRaodListener);
        }
	}
	
	/**
	 * A field initializer runs when the object is built, before onCreate, so the listener is
	 * already set when getDownWind receives it.
	 */
	private GetSameRaodListener getSameRaodListener = new GetSameRaodListener() {

        @Override
        public void OnErrListener(String message) {
            showWait(false);
            toastShort("响应超时，请重新查询");
        }

        @Override
        public void OnSuccessListener(SameRoad response) {
            showWait(false);
            // Results are appended, not swapped in, so each success adds to what is already shown.
            list.addAll(response.getContent());
            sameroadAdapter.notifyDataSetChanged();
            // The list is already updated here, so this check only decides whether to add the
            // no-result toast.
            if (EmptyUtil.isCollectionEmpty(response.getContent())) {
                toastShort("查询无结果");
            }
        }

		@Override
		public void OnUploadListener(int err) {
			
		}

    };
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(DownWindActivity.this,SameRoadMapActivity.class);
        intent.putExtra("from",0);
        // position is used directly as an index into list, the same list the adapter was built
        // from.
        intent.putExtra("aid",list.get(position).getAid());
        intent.putExtra("mid",list.get(position).getMid());
        intent.putExtra("avatar",list.get(position).getLogo());
        intent.putExtra("name",list.get(position).getDisplay_name());
        startActivity(intent);
	}
}
