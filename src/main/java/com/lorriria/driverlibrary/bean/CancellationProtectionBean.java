package com.lorriria.driverlibrary.bean;

public class CancellationProtectionBean {
    /** 1 in the deletion protection period, 0 deleted */
    public int isDispose;
    public String disposeTime;
}
