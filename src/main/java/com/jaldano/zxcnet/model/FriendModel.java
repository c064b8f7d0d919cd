package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnGetFriendListener;

public interface FriendModel {
    void delFriend(int type, int value,int userId,int position,OnGetFriendListener listener);
    void refreshChatId(String chatId,int vid ,String miliNickName,OnGetFriendListener listener);
    void getFriend(OnGetFriendListener listener);
    void getlocalFriend(OnGetFriendListener listener);
}
