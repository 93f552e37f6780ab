// Stand-in for the Bukkit API's org.bukkit.WorldCreator, written for HGMGS; not Bukkit's code.
package org.bukkit;

/** Names a world to load or create, and its type. */
public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;

    public WorldCreator(String name) {
        if (name == null) throw new IllegalArgumentException("World name cannot be null");
        this.name = name;
    }

    public String name() { return name; }

    public WorldType type() { return type; }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public World createWorld() { return Bukkit.createWorld(this); }
}
