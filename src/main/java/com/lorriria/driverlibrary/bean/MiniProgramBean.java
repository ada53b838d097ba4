package com.lorriria.driverlibrary.bean;

/**
 * A WeChat mini program launch: the app's WeChat app id, the mini program's original id (userName),
 * its page path and type (0 release, 1 test, 2 preview).
 */
public class MiniProgramBean {
    public String appId;
    public String userName;
    public String path;
    public int miniprogramType;
}
