/*
 * Friend operations that all report through OnGetFriendListener: delete by several ids, refresh a
 * chat id, and load friends through getFriend or getlocalFriend.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnGetFriendListener;

public interface FriendModel {
    void delFriend(int id, int aid,int f_aid,int f_mid,OnGetFriendListener listener);
    void refreshChatId(String aid,int friend_aid ,String chat_id,OnGetFriendListener listener);
    void getFriend(OnGetFriendListener listener);
    void getlocalFriend(OnGetFriendListener listener);
}
