package com.ms.security;

/**
 * Stand-in for the Microsoft browser VM's permission ids: the two the applet asks for.
 */
public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
    public static final PermissionID FILEIO = new PermissionID();
}
