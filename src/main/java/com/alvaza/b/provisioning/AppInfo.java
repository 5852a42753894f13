package com.alvaza.b.provisioning;

public class AppInfo {

    String name;
    String packageName;
    String version;
    String path;
    int updateType;

    @Override
    public String toString() {
        return "AppInfo{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", version='" + version + '\'' +
                ", path='" + path + '\'' +
                ", updateType='" + updateType + '\'' +
                '}';
    }
}
