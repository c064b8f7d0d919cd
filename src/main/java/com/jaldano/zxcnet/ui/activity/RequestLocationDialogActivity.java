/*
 * Shows a centered, full-width dialog about sharing locations with a friend and, if the user
 * confirms, sends the share-location agreement to the server. onCreate reads the intent extras id,
 * mid and action. It looks the friend up in FriendManager by mid and builds the dialog only when
 * that lookup returns an entity. Confirming with a non-empty id shows the wait indicator and calls
 * agree(). On a zero err code the dialog closes, the friend list is requested again through
 * FriendModelImpl with onGetFriendListener, and the activity finishes.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.data.FriendManager;
import com.jaldano.zxcnet.listener.OnGetFriendListener;
import com.jaldano.zxcnet.model.impl.FriendModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.UrlString;

import org.greenrobot.eventbus.EventBus;

public class RequestLocationDialogActivity extends BaseActivity {

    /**
     * Server id sent as the id parameter by agree(); when it is empty, confirming only closes the
     * screen.
     */
    private String id;
    /**
     * Friend id used to look up mFriendEntity, whose display name starts the dialog text.
     */
    private String mid;
    private FriendManager mFriendManager;
    private FriendEntity mFriendEntity;
    private Dialog requestDialog;
    /**
     * Selects the dialog text: 1 gives the agreement wording, 0 gives the request wording, and any
     * other value gives the stop wording. 0 is also the value when the intent has no action extra.
     */
    private int action = 0;
    private FriendManager friendManager;
    private FriendModelImpl friendModel;
    /**
     * Receives the refreshed friend list requested after a successful agree(); only the success
     * callback acts, and the other three do nothing.
     */
    private OnGetFriendListener onGetFriendListener = new OnGetFriendListener() {
        @Override
        public void OnSuccessListener(Friend response) {
            // A null response or an empty content list leaves the stored friends and any EventBus
            // subscribers untouched.
            if (response != null && EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                if (null == friendManager) {
                    friendManager = FriendManager.getInstance();
                }
                friendManager.addFriend(response);
                // Posts an empty FriendEntity on the default EventBus after the friend is added,
                // as the signal that friend data changed.
                EventBus.getDefault().post(new FriendEntity());
            }
        }

        @Override
        public void OnDelCallback(int id, int err, String msg) {

        }

        @Override
        public void refreshCallback(int err, String msg) {

        }

        @Override
        public void OnErrListener(String msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        mid = getIntent().getStringExtra("mid");

        action = getIntent().getIntExtra("action",0);

        mFriendManager = FriendManager.getInstance();
        // String concatenation turns a null mid into the text "null", so the lookup never receives
        // a null argument.
        mFriendEntity = mFriendManager.queryFriendById("" + mid);
        if (mFriendEntity != null) {
            initRequestDialog();
        }
    }

    private void initRequestDialog() {
        requestDialog = new Dialog(context, R.style.takePic);
        View localView = getLayoutInflater().inflate(
                R.layout.dialog_del_friend, null);
        requestDialog.setContentView(localView);
        requestDialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = requestDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        lp.width = display.getWidth(); // 宽度设置为屏幕
        requestDialog.getWindow().setAttributes(lp); // 设置生效
        requestDialog.getWindow().setGravity(Gravity.CENTER);

        TextView tv = (TextView) requestDialog.findViewById(R.id.dialog_content);
        if(action == 1){
            tv.setText(mFriendEntity.getDisplay_name()+"同意相互查看位置");
        }else if(action == 0){
            tv.setText(mFriendEntity.getDisplay_name()+"请求相互查看位置");
        }else{
            tv.setText(mFriendEntity.getDisplay_name()+"停止相互查看位置");
        }
        requestDialog.findViewById(R.id.yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without an id there is nothing to send, so confirming behaves exactly
                        // like cancel.
                        if(EmptyUtil.isStringEmpty(id)) {
                            requestDialog.dismiss();
                            finish();
                        }else{
                            // The wait indicator is turned off again in both network callbacks of
                            // agree().
                            showWait(true);
                            agree();
                        }
                    }
                });
        requestDialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDialog.dismiss();
                        finish();
                    }
                });
        requestDialog.show();
    }

    private void agree() {
        UrlString urlString = new UrlString("http://api.example/api.php//Chat/agree_share_location?");
        urlString.putExtra("id", id);

        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(BaseData baseData) {
                showWait(false);
                // The server message is shown whatever the err code; only err 0 closes the dialog,
                // refreshes friends and finishes the activity.
                toastShort(baseData.getMsg());
                if(baseData.getErr() == 0){
                    requestDialog.dismiss();
                    // The model is created lazily and then reused on later successes.
                    if(friendModel == null){
                        friendModel = new FriendModelImpl();
                    }
                    friendModel.getFriend(onGetFriendListener);
                    finish();
                }
            }
        });
    }
}
