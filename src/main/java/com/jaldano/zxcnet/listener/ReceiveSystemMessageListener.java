/*
 * Signals that data needs refreshing, either for a given biz value or for the friend list.
 */
package com.jaldano.zxcnet.listener;

public interface ReceiveSystemMessageListener {
    void doUpdate(int biz);
    void doUpdateFriend();
}
