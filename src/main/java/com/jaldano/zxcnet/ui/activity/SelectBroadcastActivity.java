/*
 * Lets the user pick one published broadcast from a server list and passes it on to
 * BroadcastWarehouse. getData loads the list asynchronously, drops entries whose ispublish is 0
 * and hands the rest to the adapter. Tapping a row only records its position in the adapter. The
 * submit button reads the selected bid and content back from the adapter.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SelectBroadcastAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.BroadcastList;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.UrlString;

import java.util.ArrayList;
import java.util.List;

public class SelectBroadcastActivity extends BaseActivity {

    private List<Broadcast> mBroadcastArrayList = new ArrayList<Broadcast>();
    private ListView mListView;
    private SelectBroadcastAdapter mSelectBroadcastAdapter;
    private Button rightBtn;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_broadcast);

        mSelectBroadcastAdapter = new SelectBroadcastAdapter(context, mBroadcastArrayList);
        mListView = (ListView) findViewById(R.id.select_broadcast_lv);
        rightBtn = (Button) findViewById(R.id.right);
        submitBtn = (Button) findViewById(R.id.select_broadcast_btn);

        initTitle(getString(R.string.select_broadcast));

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection index of -1 means no row has been tapped yet, so the button does
                // nothing until a selection exists.
                if (mSelectBroadcastAdapter.getSelIndex() != -1) {
                    Intent intent = new Intent(context, BroadcastWarehouse.class);
                    intent.putExtra("bid", mSelectBroadcastAdapter.getBid());
                    intent.putExtra("content", mSelectBroadcastAdapter.getContent());
                    startActivityForResult(intent, 1);
                }
            }
        });

        mListView.setAdapter(mSelectBroadcastAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectBroadcastAdapter.setSelIndex(position);
            }
        });
        getData();
    }

    /**
     * This filtered list is what the adapter receives. It is a field, so each load clears and
     * refills the same object.
     */
    List<Broadcast> content = new ArrayList<Broadcast>();

    private void getData() {
        showWait(true);
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Broadcast/get_lists?");

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BroadcastList>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(BroadcastList response) {
                showWait(false);
                // A null or empty content leaves the adapter untouched, so the previous rows stay
                // visible.
                if (EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                    content.clear();
                    content.addAll(response.getContent());
                    // The loop walks the response list while removing from the separate copy, so
                    // the collection being iterated is never modified. For example, ispublish
                    // values 1, 0, 1 leave two rows.
                    for(Broadcast broadcast:response.getContent()) {
                        if(broadcast.getIspublish()==0) {
                            content.remove(broadcast);
                        }
                    }
                    mSelectBroadcastAdapter.updateListView(content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 5 is acted on, whatever the requestCode. It is forwarded with setResult
        // so the screen that opened this one also receives 5, and then this activity closes.
        if (resultCode == 5) {
            setResult(5);
            finish();
        }
    }
}
