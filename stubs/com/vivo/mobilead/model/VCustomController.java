// Stand-in for vivo's ad SDK, which no registry serves: it shows no ad and reaches no ad server.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseImsi();

    public abstract boolean isCanPersonalRecommend();
}
