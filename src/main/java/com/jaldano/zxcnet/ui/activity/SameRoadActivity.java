/*
 * Lists users who travel the same road within a time window and opens a map for the one chosen.
 * The window arrives as btime and etime in minutes of the day, defaulting to 0 and 1440. It is
 * shown as an hours:minutes label and sent to GetSameRoadModelImpl. That model's listener appends
 * the results to the list behind SameroadAdapter. Tapping a row passes that row's data and the
 * window to SameRoadMapActivity.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SameroadAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.SameRoad;
import com.jaldano.zxcnet.listener.GetSameRaodListener;
import com.jaldano.zxcnet.model.impl.GetSameRoadModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class SameRoadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView = null;
    private SameroadAdapter sameroadAdapter = null;
    private List<SameRoad.ContentEntity> list = new ArrayList<>();
    private TextView timeTv;
    private GetSameRoadModelImpl getSameRoadModelImple;
    /**
     * time[0] holds btime and time[1] holds etime, both in minutes since midnight.
     */
    private int[] time = {0,1440};
    private GetSameRaodListener getSameRaodListener = new GetSameRaodListener() {
        @Override
        public void OnSuccessListener(SameRoad response) {
            showWait(false);
            // Results are appended rather than replacing the list, which starts empty each time
            // the activity is created.
            list.addAll(response.getContent());
            sameroadAdapter.notifyDataSetChanged();
            // The adapter is refreshed before an empty result is reported, so an empty answer
            // leaves the list as it was.
            if (EmptyUtil.isCollectionEmpty(response.getContent())) {
                toastShort("查询无结果");
            }
        }

        @Override
        public void OnErrListener(String msg) {
            showWait(false);
            toastShort("响应超时，请重新查询");
        }

        @Override
        public void OnUploadListener(int ratio) {
            showWait(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sameroad);
        time[0] = getIntent().getIntExtra("btime",0);
        time[1] = getIntent().getIntExtra("etime",1440);
        sameroadAdapter = new SameroadAdapter(context, list);

        listView = (ListView) findViewById(R.id.sameroad_list);
        findViewById(R.id.sel_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-selection button simply closes this screen.
                finish();
            }
        });
        timeTv = (TextView) findViewById(R.id.sameroad_time);
        // min1 and hor1 come from etime, and min2 and hor2 come from btime. A zero part becomes
        // "00"; otherwise the plain number is used. For example, 545 minutes gives hour 9 and
        // minute 5 and shows as 9:5, while 540 shows as 9:00.
        String min1,min2,hor1,hor2;
        if(time[1]%60 == 0){
            min1 = "00";
        }else{
            min1 = time[1]%60+"";
        }


        if(time[0]%60 == 0){
            min2 = "00";
        }else{
            min2 = time[0]%60+"";
        }

        if(time[1]/60 == 0){
            hor1 = "00";
        }else{
            hor1 = "" +time[1]/60 ;
        }


        if(time[0]/60 == 0){
            hor2 = "00";
        }else{
            hor2 = time[0]/60+"";
        }
        if(time[0]>time[1]){
            timeTv.setText(hor1+":"+min1+"~"+hor2+":"+min2 );
        }else{
            timeTv.setText(hor1+":"+min1+"~"+hor2+":"+min2 );
        }

        listView.setAdapter(sameroadAdapter);
        initTitle(getString(R.string.Sameroad));
        listView.setOnItemClickListener(this);
        getSameRoadModelImple = new GetSameRoadModelImpl();
        showWait(true);
        // The hour and minute of etime are passed first, then those of btime, each as a decimal
        // string; for example, etime 545 becomes "9" and "5".
        getSameRoadModelImple.getSameRoad(""+(time[1]/60),""+(time[1]%60),""+(time[0]/60),""+(time[0]%60),getSameRaodListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // from is fixed at 1, and btime and etime go as int extras. The row's time1 to time4
        // values are sent as strings.
        Intent intent = new Intent(this,SameRoadMapActivity.class);
        intent.putExtra("from",1);
        intent.putExtra("btime",time[0]);
        intent.putExtra("etime",time[1]);
        intent.putExtra("aid",list.get(position).getAid());
        intent.putExtra("mid",list.get(position).getMid());
        intent.putExtra("random_code",list.get(position).getRandom_code());
        intent.putExtra("avatar",list.get(position).getLogo());
        intent.putExtra("name",list.get(position).getDisplay_name());
        intent.putExtra("time1",list.get(position).getTime1()+"");
        intent.putExtra("time2",list.get(position).getTime2()+"");
        intent.putExtra("time3",list.get(position).getTime3()+"");
        intent.putExtra("time4",list.get(position).getTime4()+"");
        startActivity(intent);
    }
}
