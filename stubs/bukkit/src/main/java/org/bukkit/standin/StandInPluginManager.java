// Stand-in for Bukkit's SimplePluginManager (the server side of org.bukkit.plugin.PluginManager), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** The loaded plugins and the @EventHandler methods of their listeners. */
public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    StandInPluginManager(StandInServer server) { this.server = server; }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventType;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.annotation = annotation;
        }
    }

    void addPlugin(Plugin plugin) { plugins.add(plugin); }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.log("SEVERE", plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass(), null);
                continue;
            }
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, eh));
        }
    }

    /** Calls the handlers taking this event, by priority (LOWEST first), then by registration. */
    @Override
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        synchronized (this) {
            for (Handler h : handlers) {
                // Handlers are matched by instanceof, so a handler for a supertype gets every
                // subtype event. Bukkit calls only the handlers in the HandlerList returned by the
                // event class's getHandlerList.
                if (h.eventType.isInstance(event)) matching.add(h);
            }
        }
        matching.sort(Comparator.comparingInt(h -> h.annotation.priority().ordinal()));
        for (Handler h : matching) {
            if (!h.plugin.isEnabled()) continue;
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.log("SEVERE", "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                server.log("SEVERE", "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e);
            }
        }
    }

    synchronized void unregisterAll(Plugin plugin) { handlers.removeIf(h -> h.plugin == plugin); }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) {
            if (p.getName().equals(name)) return p;
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }
}
