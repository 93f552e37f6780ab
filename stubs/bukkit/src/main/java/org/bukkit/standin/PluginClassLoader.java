// Stand-in for Bukkit's PluginClassLoader, written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a plugin's classes from its JAR first. What the JAR lacks comes from the server's loader,
 * but only the server's own classes (java., javax., jdk., sun., org.bukkit., net.minecraft.,
 * org.yaml.) and the JDK's: plugin classes that happen to be on the server's class path are never used.
 */
public class PluginClassLoader extends URLClassLoader {
    private static final String[] SERVER_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "org.bukkit.", "net.minecraft.", "org.yaml."};

    static {
        registerAsParallelCapable();
    }

    private final ClassLoader server;

    public PluginClassLoader(File jar, ClassLoader server) throws MalformedURLException {
        super(new URL[] {jar.toURI().toURL()}, null);
        this.server = server;
    }

    static boolean isServerClass(String name) {
        for (String p : SERVER_PACKAGES) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    /**
     * Unlike Bukkit's loader, which asks the server's loader first and sees other plugins'
     * classes, this one looks in the JAR first.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && !name.startsWith("java.")) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    c = null;
                }
            }
            if (c == null) {
                // Server classes, and the rest of the JDK (which holds no plugin classes).
                c = isServerClass(name) ? server.loadClass(name) : ClassLoader.getPlatformClassLoader().loadClass(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    public URL getResource(String name) {
        URL u = findResource(name);
        if (u == null) u = isServerClass(name.replace('/', '.')) ? server.getResource(name) : ClassLoader.getPlatformClassLoader().getResource(name);
        return u;
    }
}
