package com.lorriria.driverlibrary.bean;

/**
 * The game's loadVideo request; the app reads none of its fields.
 */
public class LoadVideoBean {
}
