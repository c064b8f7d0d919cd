// Stand-in for the Baidu Trace SDK's location modes.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
