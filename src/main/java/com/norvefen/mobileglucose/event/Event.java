/*
 * Message posted on EventBus. createWithType sets only type, leaving flag 0 and payload null.
 */
package com.norvefen.mobileglucose.event;

/**
 * 通过 EventBus 进行内部通讯的类。
 */
public class Event {
    public int type;
    public int flag;
    public Object payload;

    public static Event create() {
        return new Event();
    }

    public static Event createWithType(int type) {
        Event ev = create();
        ev.type = type;
        return ev;
    }
}
