package com.lorriria.driverlibrary.bean;

/**
 * 连接引擎使用的Bean: the game request's name and callback id, sent back with every reply.
 */
public class ConnectionBean {
    public String name;
    public String callbackId;

    public ConnectionBean(String name, String callbackId) {
        this.name = name;
        this.callbackId = callbackId;
    }
}
