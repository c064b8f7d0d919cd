/*
 * Declares a single-method Binder callback interface whose Stub registers itself under a fixed
 * descriptor so that it can be looked up locally.
 */
package com.jaldano.zxcnet;

/**
 * AIDL 生成的形状（同进程使用，无 Proxy）
 */
public interface NotifySendMsgCallBack extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements NotifySendMsgCallBack {
        private static final String DESCRIPTOR = "com.jaldano.zxcnet.NotifySendMsgCallBack";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    /**
     * Declares RemoteException because it is a Binder method, even though it is used within one
     * process.
     */
    public void sendMsg(String uri, long time, String extra) throws android.os.RemoteException;
}
