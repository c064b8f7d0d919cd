/*
 * Lets the user join a group by typing its 6-character code into a PwdEditText, or move to group
 * creation. A valid code triggers an asynchronous GET through OkHttpClientManager with the code
 * and the current user's aid; the reply is parsed as a CGroup, its message is shown as a toast,
 * and the screen closes only when err is 0. A wait indicator is shown while the request runs and
 * hidden whether it succeeds or fails.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.base.PwdEditText;
import com.jaldano.zxcnet.beabs.CGroup;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

public class AddGroupActivity extends BaseActivity {

    private PwdEditText pwdEditText;

    private Button addBtn = null;
    private Button createBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        initTitle(getString(R.string.Addgroup));
        createBtn = (Button) findViewById(R.id.add_group_create);
        addBtn = (Button) findViewById(R.id.add_group_add);
        pwdEditText= (PwdEditText)findViewById(R.id.pet_pwd);
        addBtn.setOnClickListener(onClickListener);
        createBtn.setOnClickListener(onClickListener);
        // Each time the code field reports finished input, the entered text is shown in a toast.
        pwdEditText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                Toast.makeText(AddGroupActivity.this,password,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.add_group_add:
                    // The code must be exactly 6 characters; anything shorter, longer or empty
                    // shows a prompt instead of sending the request.
                    groupid=pwdEditText.getText().toString();
                    if(EmptyUtil.isStringEmpty(groupid)||groupid.length()!=6)
                        toastShort("请输入群ID");
                    else
                        addToGroup();
                    break;
                case R.id.add_group_create:
                    // Only the create button sets an intent, so only it starts another screen.
                    intent = new Intent(context, CreateGroupActivity.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    private String groupid;

    private void addToGroup(){
        // The wait indicator shown here is hidden again in both the error and the response
        // callbacks.
        showWait(true);
        UrlString  urlString=new UrlString("http://app.example/api.php//Chat/group_face_to_face?");
        urlString.putExtra("codes",pwdEditText.getText().toString());
        // The request carries the code typed into the field and the logged-in user's aid as query
        // parameters.
        urlString.putExtra("aid", UserInfo.getInstance().getUser().getAid());

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<CGroup>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(CGroup response) {
                Logger.e(TAG,"response=="+response);
              showWait(false);
                toastShort(response.getMsg());
                // A zero err code means the join succeeded, so the screen closes; any other value
                // leaves it open after the server's message is shown.
                if(response.getErr()==0){
                    finish();
                }
            }
        });
    }

}
