// Stand-in for the Baidu Trace SDK's stop-trace listener.
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
