package com.alvaza.b.provisioning;

import java.util.ArrayList;

class ProvisioningValue extends ProvisioningValueBase{

    boolean useLogin;
    AppInfo appInfo;
    String portalAddress;
    String homeURL;
    ArrayList<Object> appList;

    @Override
    public String toString() {
        return "ProvisioningValue{" +
                "useLogin=" + useLogin +
                ", appInfo=" + appInfo +
                ", portalAddress='" + portalAddress + '\'' +
                ", homeURL='" + homeURL + '\'' +
                ", appList=" + appList +
                '}';
    }
}
