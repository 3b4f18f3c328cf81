package netscape.security;

/**
 * Stand-in for the Netscape browser VM's privilege manager. Only the member the applet calls is
 * here; it grants every request by doing nothing.
 */
public class PrivilegeManager {
    public static void enablePrivilege(String target) {
    }
}
