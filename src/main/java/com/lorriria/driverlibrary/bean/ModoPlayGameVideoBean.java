package com.lorriria.driverlibrary.bean;

public class ModoPlayGameVideoBean {
    /** the video's path under the game's domain, such as "/video/a.mp4" */
    public String path;
}
