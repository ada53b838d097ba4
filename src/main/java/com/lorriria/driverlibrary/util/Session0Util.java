/*
 * Eager singleton holding one 32-character hex id, made when the class loads and the same for
 * every caller until the process ends.
 */
package com.lorriria.driverlibrary.util;

import java.util.UUID;

/**
 * One random session id for the process.
 */
public class Session0Util {
    private static final Session0Util instance = new Session0Util();
    private final String sessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static Session0Util getInstance() {
        return instance;
    }

    public String getSessionRandom() {
        return sessionRandom;
    }
}
