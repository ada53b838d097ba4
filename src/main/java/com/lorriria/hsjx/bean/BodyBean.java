package com.lorriria.hsjx.bean;

/**
 * MainActivity keeps a field of this type and reads none of its members.
 */
public class BodyBean {
}
