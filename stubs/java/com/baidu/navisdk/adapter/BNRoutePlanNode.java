// Stand-in for the Baidu Navi SDK's BNRoutePlanNode: a point of a route (the guide screen only carries it).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
    }

    public enum CoordinateType {
        BD09LL
    }
}
