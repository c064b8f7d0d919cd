package com.jaldano.zxcnet.utils;

/**
 * Intent action names; each value must match the receiving filter exactly.
 */
public class ACTION {
    /** 发给 ZxcService 的广播，附带 int "ActionCode" */
    public static final String Data_Main = "com.jaldano.zxcnet.Data_Main";
}
