package com.lorriria.hsjx.wxapi;

/**
 * The outcome of a WeChat request.
 */
public interface WechatCallback {
    void failed(String msg);

    void success();
}
