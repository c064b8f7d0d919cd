/*
 * Declares a Binder interface for use within one process. Stub registers itself under a fixed
 * descriptor, and asInterface looks that descriptor up on a binder to get the local implementation
 * back. The remaining methods are abstract and left to implementations.
 */
package com.jaldano.zxcnet;

/**
 * AIDL 生成的形状（同进程使用，无 Proxy）
 */
public interface IMyAidlInterface extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements IMyAidlInterface {
        private static final String DESCRIPTOR = "com.jaldano.zxcnet.IMyAidlInterface";

        public Stub() {
            // Registering here is what lets queryLocalInterface on this binder return this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(android.os.IBinder obj) {
            // Returns the object registered under this descriptor, or null when the binder has
            // none.
            return (IMyAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    /**
     * Every method declares RemoteException, as Binder interfaces require, even for in-process
     * calls.
     */
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

    public String add(Extra speak) throws android.os.RemoteException;

    public void addStr(String str) throws android.os.RemoteException;

    public void setIsMan(boolean isMan) throws android.os.RemoteException;

    public void registerCallBack(NotifySendMsgCallBack callback) throws android.os.RemoteException;

    public void unregisterCallBack(NotifySendMsgCallBack callback) throws android.os.RemoteException;
}
