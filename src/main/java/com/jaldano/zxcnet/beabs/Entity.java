/*
 * Fields-only model for one tracked entity shaped after the sample JSON above. With private fields
 * and no accessors, only code inside the class or reflection can fill or read it.
 */
package com.jaldano.zxcnet.beabs;

//"entities": [
//        {
//        "entity_name": "车牌号",
//        "create_time": "1421133953",
//        "modify_time": "1424595007",
//        "realtime_point:": {
//        "speed": 40.6,
//        "direction": 62,
//        "radius": 15,
//        "longtude": "40000000",
//        "latitude": "40000000"
//        }
//        }
//        ]

public class Entity {

    private String entity_name;
    private String create_time;
    private String modify_time;
    private float speed;
    private float direction;
    private float radius;
    private Realtime_point realtime_point;
}
