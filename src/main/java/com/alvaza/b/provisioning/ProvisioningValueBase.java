package com.alvaza.b.provisioning;

abstract class ProvisioningValueBase {
}
