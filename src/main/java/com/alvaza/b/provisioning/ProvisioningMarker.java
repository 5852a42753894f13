package com.alvaza.b.provisioning;

public class ProvisioningMarker {
}
