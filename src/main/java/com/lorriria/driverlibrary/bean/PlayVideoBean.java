package com.lorriria.driverlibrary.bean;

/**
 * The game's playVideo request; the app reads none of its fields.
 */
public class PlayVideoBean {
}
