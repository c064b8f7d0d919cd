/*
 * Lists car models for the car held in AddCarActivity's first slot and records the user's pick
 * there. onCreate loads the list from the server with that slot's id as pid, so AddCarActivity
 * must exist with slot 0 set. Choosing a model stores it in slot 1 and clears slot 2 when the
 * model changed. It then opens SelTypeActivity and closes this screen.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SleModelAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Car;
import com.jaldano.zxcnet.beabs.GetCar;
import com.jaldano.zxcnet.utils.UrlString;

import java.util.ArrayList;
import java.util.List;

public class SelModelActivity extends BaseActivity {

    private ListView listView;
    private SleModelAdapter sleModelAdapter;
    private List<Car> carList = new ArrayList<>();
    /**
     * Set in onCreate and reset to null in onDestroy, so it is non-null only between those two
     * calls.
     */
    public static SelModelActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selmodel);
        instance = this;
        listView = (ListView) findViewById(R.id.selcar_list);
        sleModelAdapter = new SleModelAdapter(this,carList);
        listView.setAdapter(sleModelAdapter);
        showWait(true);
        UrlString urlString = new UrlString("http://api.example/api.php//Cars/get_car_list?");
        urlString.putExtra("pid",AddCarActivity.getInstance().getCars()[0].getId());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<GetCar>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
                toastShort(R.string.net_err);
            }

            @Override
            public void onResponse(GetCar response) {
                // Results are appended, and the wait indicator is cleared after the adapter
                // refresh. The error path clears it too and shows the network error text.
                carList.addAll(response.getContent());
                sleModelAdapter.notifyDataSetChanged();
                showWait(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelModelActivity.this,SelTypeActivity.class);
                // Picking the model already in slot 1 (compared by id) keeps slot 2. A different
                // model replaces slot 1 and empties slot 2; for example, switching from id 5 to id
                // 7 drops the type chosen earlier.
                if(AddCarActivity.getInstance() != null && (AddCarActivity.getInstance().getCars()[1] == null || AddCarActivity.getInstance().getCars()[1].getId() != carList.get(position).getId())){
                    AddCarActivity.getInstance().setCar(1,carList.get(position));
                    AddCarActivity.getInstance().setCar(2,null);
                }
                startActivity(intent);
                finish();
            }
        });
        initTitle(getString(R.string.add_car_selectmodel));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
