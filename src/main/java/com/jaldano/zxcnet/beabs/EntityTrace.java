package com.jaldano.zxcnet.beabs;

import java.util.List;

//{
//    "status": 0,
//    "message": "success",
//    "size": 1,
//    "entities": [
//        {
//            "entity_name": "车牌号",
//            "create_time": "1421133953",
//            "modify_time": "1424595007",
//            "realtime_point:": {
//                "speed": 40.6,
//                "direction": 62,
//                "radius": 15,
//                "longtude": "40000000",
//                "latitude": "40000000"
//            }
//        }
//    ],
//    "total": 1
//}

public class EntityTrace {
    /**
     * Top-level response shown above. In the sample, status 0 comes with message "success". Like
     * Entity, it has no accessors.
     */
    private int status;
    private String message;
    private int size;
    private List<Entity> entities;
    private int total;
}
