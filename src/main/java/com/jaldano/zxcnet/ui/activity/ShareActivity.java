/*
 * Opens a shared history track from a deep link. The link text after its first nine characters is
 * Base64-decoded as UTF-8 into a query string. That string is parsed under a fixed host to read
 * the integer "segmentid", which is handed to SameRoadMapActivity with "from" set to 3. When no
 * user is logged in, the prepared intent is parked in G.shareIntent and the login screen opens
 * instead.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import java.io.UnsupportedEncodingException;

public class ShareActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initTitle(getString(R.string.history_track));


        Uri uri = getIntent().getData();
        Logger.e(TAG, "uri---" + uri);
       // Keeps everything from index 9 to the end; the earlier characters are dropped before
       // decoding.
       String keywords= uri.toString().substring(9,uri.toString().length());
        Logger.e(TAG, "keywords---" + keywords);

        try {
            keywords=new String(Base64.decode(keywords,Base64.DEFAULT),"UTF-8");
            Logger.e(TAG, "keywords---" + keywords);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "UnsupportedEncodingException---" +e);

            e.printStackTrace();
        }

        // Prefixing a host lets Uri parse the decoded text as a query; for example,
        // "segmentid=42&x=1" yields segmentid 42.
        Uri shareUri = Uri.parse("http://www.share.example/?"+keywords);

        Logger.e(TAG, "uri1--" + shareUri.toString());
        int id=Integer.parseInt(shareUri.getQueryParameter("segmentid"));
        queryHistoryTrack(id);



    }

    private void queryHistoryTrack(int id) {
        Intent mIntent = new Intent(App.appContext.getApplicationContext(), SameRoadMapActivity.class);
        mIntent.putExtra("from",3);
        mIntent.putExtra("id", id);
        if (UserInfo.getInstance().isLogin()) {
            startActivity(mIntent);
            Logger.e(TAG, "isLogin---");
            finish();
        } else {
            Logger.e(TAG, "not---isLogin---");
            // The activity stays open on this branch; only the logged-in branch finishes it.
            G.shareIntent = mIntent;
            Intent loginIntent = new Intent(context, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

}
