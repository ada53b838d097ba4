// Stand-in for vivo's union SDK (sign-in and billing), which no registry serves: no vivo account or payment is reached.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String uid, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
