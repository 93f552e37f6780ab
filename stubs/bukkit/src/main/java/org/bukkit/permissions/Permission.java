// Stand-in for the Bukkit API's org.bukkit.permissions.Permission, written for HGMGS; not Bukkit's code.
package org.bukkit.permissions;

import java.util.Map;

/** A permission node declared in a plugin.yml: who has it by default and the nodes it grants. */
public class Permission {
    private final String name;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.children = children;
    }

    public String getName() { return name; }

    public PermissionDefault getDefault() { return defaultValue; }

    /** Child node to the value it is given when this node is held. */
    public Map<String, Boolean> getChildren() { return children; }
}
