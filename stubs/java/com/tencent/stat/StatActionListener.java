// Stand-in for Tencent MTA's StatActionListener.
package com.tencent.stat;

public interface StatActionListener {
    void onBecameForeground();

    void onBecameBackground();
}
