/*
 * Loads a list of car types from the server and stores the tapped one in AddCarActivity. The
 * request is keyed on the id of the car at index 1 of AddCarActivity's cars. The reply fills the
 * list, and a tap writes the chosen car to index 2 and closes the selection screens.
 */
package com.jaldano.zxcnet.ui.activity;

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

public class SelTypeActivity extends BaseActivity {
    private ListView listView;
    private List<Car> carList=new ArrayList<>();
    private SleModelAdapter sleModelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selmodel);
        listView=findViewById(R.id.selcar_list);
        sleModelAdapter=new SleModelAdapter(this,carList);
        listView.setAdapter(sleModelAdapter);
        showWait(true);
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Cars/get_car_list?");

        // AddCarActivity.getInstance() and the element at index 1 are dereferenced without a null
        // check, so that activity must be alive and hold a car at index 1 before this screen
        // opens.
        urlString.putExtra("pid", AddCarActivity.getInstance().getCars()[1].getId());

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<GetCar>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
                toastShort(R.string.net_err);
            }

            @Override
            public void onResponse(GetCar response) {
                // The reply's cars are appended to the list object that was passed to the adapter
                // above, and notifyDataSetChanged then asks the ListView to redraw its rows.
                carList.addAll(response.getContent());
                sleModelAdapter.notifyDataSetChanged();
                showWait(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped type goes to index 2. This screen is then finished, along with any
                // still-registered SelCarActivity and SelModelActivity instances.
                if(AddCarActivity.getInstance()!=null)
                AddCarActivity.getInstance().setCar(2,carList.get(position));
                finish();

                if(SelCarActivity.instance!=null)
                SelCarActivity.instance.finish();
                if(SelModelActivity.instance!=null)
                SelModelActivity.instance.finish();
            }
        });
        initTitle(getString(R.string.add_car_selecttype));
    }
}
