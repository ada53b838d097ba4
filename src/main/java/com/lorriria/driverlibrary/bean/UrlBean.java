/*
 * Request data of gotoBonbonWeb and gotoWebPage, filled by Gson.
 */
package com.lorriria.driverlibrary.bean;

public class UrlBean {
    public String url;
}
