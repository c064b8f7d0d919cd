/*
 * Searches members by keyword and opens SendRequestActivity for a result, or shares an invitation
 * text. A search starts from the button or the Enter key when the field is not empty. It sends the
 * keywords plus an aid to the member search endpoint and, on err 0, replaces the adapter's list
 * with the results. When there are results, the first one is opened at once; tapping any row opens
 * that row instead. Both share buttons send the same plain-text invitation through a system
 * chooser.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.SearchMemberAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.SearchMember;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberActivity extends BaseActivity {

    private EditText searchEditText;

    private Button searchBtn;

    private ListView memberListView;

    private SearchMemberAdapter searchMemberAdapter;

    /**
     * Shared with SearchMemberAdapter. It is cleared and refilled in place on each successful
     * search, so the adapter shows new data once notifyDataSetChanged runs.
     */
    private List<SearchMember.ContentEntity> contentEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);
        searchEditText = (EditText) findViewById(R.id.member_search_et);
        memberListView = (ListView) findViewById(R.id.member_list);
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchMemberAdapter = new SearchMemberAdapter(context, contentEntityList);
        memberListView.setAdapter(searchMemberAdapter);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keywords = searchEditText.getText().toString();
                if (EmptyUtil.isStringNotEmpty(keywords)) {
                    doSearch(keywords);
                }
            }
        });
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SendRequestActivity.class);
                Bundle bundle = new Bundle();
                // The row's entity travels as a Serializable extra under memberEntity, the same
                // key doSearch uses for the first result.
                bundle.putSerializable("memberEntity",contentEntityList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        initTitle(getString(R.string.friend_search_member));
    }

    /**
     * The invitation number is 100000 plus the user's aid; for example, aid 42 gives 100042. It is
     * formatted into the share_app string.
     */
    private void share(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        int num = 100000;
        num += UserInfo.getInstance().getUser().getAid();
        String text =getResources().getString(R.string.share_app, num + "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        //设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(shareIntent, "邀请好友"));
    }

    private void doSearch(String keywords) {
        showWait(true);
        UrlString urlString = new UrlString("http://api.example/api.php//Chat/member_search?");
        urlString.putExtra("keywords", keywords);
        // A G.drive_aid of 0 falls back to the logged-in user's aid; any other value is sent as it
        // is.
        if (G.drive_aid == 0){
            urlString.putExtra("aid", UserInfo.getInstance().getUser().getAid());
        }else {
            urlString.putExtra("aid", G.drive_aid);
        }
        Logger.e(TAG, "urlString--" + urlString.toString());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<SearchMember>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.e(TAG, "e===" + e);
                // A failed request keeps the previous results on screen and only reports that
                // nothing was found.
                showWait(false);
                toastShort("无结果");
            }

            @Override
            public void onResponse(SearchMember response) {
                showWait(false);
                Logger.e(TAG, "response--" + response.toString());
                // A non-zero err leaves the previous list unchanged and shows the server message.
                if (response.getErr() == 0) {
                    contentEntityList.clear();
                    contentEntityList.addAll(response.getContent());
                    searchMemberAdapter.notifyDataSetChanged();
                    // With at least one match, the first match opens directly. An empty list shows
                    // the server message instead.
                    if (EmptyUtil.isCollectionNotEmpty(contentEntityList)) {
                        Intent intent = new Intent(context, SendRequestActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("memberEntity",contentEntityList.get(0));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        toastShort(response.getMsg());
                    }
                } else {
                    toastShort(response.getMsg());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is consumed even when the field is empty, so it never reaches the default
        // handling; other keys and actions go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String keywords = searchEditText.getText().toString();
                if (EmptyUtil.isStringNotEmpty(keywords)) {
                    doSearch(keywords);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
