// Stand-in server's plugin manager (the implementation of the Bukkit API type PluginManager), for running pThrone without a Minecraft server.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Holds the registered event handlers. Enabled plug-ins are the one the server loaded (while
 * enabled) and PlaceholderAPI, which the stand-in ships.
 */
public class StandInPluginManager implements PluginManager {

    private final StandInServer server;
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Object listener, Method method, Class<?> eventType,
            EventPriority priority, boolean ignoreCancelled) {
    }

    public StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Walks every class up the hierarchy, so private handlers of superclasses register too,
        // and it accepts a plug-in that is not enabled; Bukkit looks only at the listener class's
        // own declared and public methods and throws IllegalPluginAccessException for a disabled
        // plug-in.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    server.error(plugin.getName() + " has an invalid EventHandler: " + method, null);
                    continue;
                }
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, params[0], annotation.priority(),
                        annotation.ignoreCancelled()));
            }
        }
        // A stable sort: registration order is kept within one priority.
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.eventType().isInstance(event)) {
                continue;
            }
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                server.error("Could not pass event " + event.getEventName() + " to " + h.plugin().getName(),
                        e.getCause());
            } catch (IllegalAccessException e) {
                server.error("Could not pass event " + event.getEventName() + " to " + h.plugin().getName(), e);
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        if ("PlaceholderAPI".equals(name)) {
            return true;
        }
        Plugin plugin = server.getPlugin();
        return plugin != null && plugin.getName().equals(name) && plugin.isEnabled();
    }

    /** Drops the plugin's handlers (when it is disabled). */
    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
