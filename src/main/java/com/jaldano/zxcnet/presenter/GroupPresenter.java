package com.jaldano.zxcnet.presenter;

import android.content.Context;

import com.jaldano.zxcnet.beabs.Group;
import com.jaldano.zxcnet.beabs.GroupEntity;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.listener.OnGetGroupsListener;
import com.jaldano.zxcnet.model.GetGroupsModel;
import com.jaldano.zxcnet.model.impl.GetGroupsModelImpl;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.view.GroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理
 */
public class GroupPresenter implements OnGetGroupsListener {
    /**
     * Loads the user's groups and registers each one locally before the view is updated.
     */
    private Context context;
    private GetGroupsModel getGroupsModel = null;
    private GroupManager groupManager;
    private List<GroupEntity> arrayList = new ArrayList<>();
    private GroupView groupView;

    public GroupPresenter(Context context, GroupView groupView) {
        this.context = context;
        this.groupView = groupView;
        getGroupsModel = new GetGroupsModelImpl();
        groupManager = new GroupManager(context);
    }

    public void getGroupList() {
        getGroupsModel.getGroups(this);
    }

    @Override
    public void OnGetGroupsSuccessListener(Group group) {
        // err 0 replaces the list. Any other err shows the server message and leaves the list as
        // it was.
        if (group.getErr() == 0) {
            arrayList.clear();
            arrayList.addAll(group.getContent());
            // Stores one MessageExtra per group, keyed by the gid, with the current user as
            // sender. The gid and the user's mid must be numeric strings. The target avatar is the
            // text "null", not a null reference.
            for (GroupEntity entity : arrayList) {//登记群信息和自己在群里的信息
                groupManager.addGroup(new io.rong.imlib.model.Group(entity.getGid(), entity.getGroup_name(), null));
                MessageExtra messageExtra = new MessageExtra();
                messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
                messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
                messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
                messageExtra.setTarget_avatar("null");
                messageExtra.setTarget_mid(Integer.parseInt(entity.getGid()));
                GroupMessageManager.getInstance().addMessageExtra(messageExtra);
            }
            groupView.doUpdate(arrayList);
        } else {
            groupView.showToast(group.getMsg());
        }
    }

    @Override
    public void OnErrListener(String message) {
        groupView.showToast(message);
    }


    public List<GroupEntity> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<GroupEntity> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Closes the database held by groupManager. Call it when the screen is destroyed.
     */
    public void onDestory() {
        groupManager.closeDB();
    }
}
