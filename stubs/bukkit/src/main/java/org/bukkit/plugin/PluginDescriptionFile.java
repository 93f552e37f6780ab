// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile, written for HGMGS; not Bukkit's code.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** What a plugin.yml says: name, main class, version, commands and permissions. */
public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException("plugin.yml is not valid YAML: " + e.getMessage());
        }
        if (!(loaded instanceof Map)) throw new InvalidDescriptionException("plugin.yml holds no map");
        Map<String, Object> map = (Map<String, Object>) loaded;
        if (map.get("name") == null) throw new InvalidDescriptionException("plugin.yml has no name");
        if (map.get("main") == null) throw new InvalidDescriptionException("plugin.yml has no main");
        // Bukkit also rejects a name with characters other than letters, digits, spaces,
        // underscores, dots and dashes, and a main class inside org.bukkit; this stub checks
        // neither.
        name = String.valueOf(map.get("name")).replace(' ', '_');
        main = String.valueOf(map.get("main"));
        // A missing version gives an empty string here, whereas Bukkit rejects a plugin.yml
        // without a version.
        version = map.get("version") == null ? "" : String.valueOf(map.get("version"));
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> c = new LinkedHashMap<>();
                if (e.getValue() instanceof Map) c.putAll((Map<String, Object>) e.getValue());
                commands.put(String.valueOf(e.getKey()), c);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                Map<?, ?> p = e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Collections.emptyMap();
                Map<String, Boolean> children = new LinkedHashMap<>();
                Object ch = p.get("children");
                if (ch instanceof Map) {
                    for (Map.Entry<?, ?> c : ((Map<?, ?>) ch).entrySet()) {
                        // A child value that is not a boolean counts as true here, whereas Bukkit
                        // rejects it.
                        children.put(String.valueOf(c.getKey()), !Boolean.FALSE.equals(c.getValue()));
                    }
                } else if (ch instanceof List) {
                    for (Object c : (List<?>) ch) children.put(String.valueOf(c), true);
                }
                PermissionDefault def = p.get("default") == null ? PermissionDefault.OP
                        : PermissionDefault.getByName(String.valueOf(p.get("default")));
                if (def == null) throw new InvalidDescriptionException("bad default for permission " + e.getKey());
                permissions.add(new Permission(String.valueOf(e.getKey()), def, children));
            }
        }
    }

    public String getName() { return name; }

    public String getMain() { return main; }

    public String getVersion() { return version; }

    public String getFullName() { return name + " v" + version; }

    /** Command name to its settings (usage, description, ...). */
    public Map<String, Map<String, Object>> getCommands() { return commands; }

    public List<Permission> getPermissions() { return permissions; }
}
