// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionDefault, written for HGMGS; not Bukkit's code.
package org.bukkit.permissions;

/** Who holds a permission when nobody gave it: everyone, nobody, operators, or non-operators. */
public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE: return true;
            case OP: return op;
            case NOT_OP: return !op;
            default: return false;
        }
    }

    /** Reads a plugin.yml default: true, false, op, notop (a few spellings); null when unknown. */
    public static PermissionDefault getByName(String name) {
        // Unlike Bukkit, isoperator, isadmin, !operator and !admin give null here.
        switch (name.toLowerCase().replaceAll("[^a-z!]", "")) {
            case "true": return TRUE;
            case "false": return FALSE;
            case "op": case "isop": case "operator": case "admin": return OP;
            case "notop": case "!op": case "notoperator": case "notadmin": return NOT_OP;
            default: return null;
        }
    }
}
