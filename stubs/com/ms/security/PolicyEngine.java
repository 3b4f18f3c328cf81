package com.ms.security;

/**
 * Stand-in for the Microsoft browser VM's security policy engine. Only the member the applet calls
 * is here; it grants every request by doing nothing.
 */
public class PolicyEngine {
    public static void assertPermission(PermissionID id) {
    }
}
