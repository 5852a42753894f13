package com.alvaza.b.provisioning;

public abstract class ProvisioningBase {

}
