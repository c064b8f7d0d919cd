package com.jaldano.zxcnet.beabs;

public class Path extends BaseData {

    @Override
    public String toString() {
        return "Path{" +
                "err=" + getErr() +
                ", msg='" + getMsg() + '\'' +
                '}';
    }
}
