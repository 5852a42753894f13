package com.alvaza.b.provisioning;

public class Provisioning extends ProvisioningBase {

    ProvisioningValue value;

    @Override
    public String toString() {
        return "Provisioning{" +
                "value=" + value +
                '}';
    }
}
