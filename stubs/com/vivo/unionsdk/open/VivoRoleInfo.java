// Stand-in for vivo's union SDK (sign-in and billing), which no registry serves: no vivo account or payment is reached.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
}
