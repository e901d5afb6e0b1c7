package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: hands events to the @EventHandler methods of listeners. */
public class PluginManager {
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers(method.getParameterTypes()[0]).register(listener, method, plugin);
		}
	}

	public void callEvent(Event event) {
		handlers(event.getClass()).call(event);
	}

	/**
	 * Only flips the flag; Bukkit also unregisters the plugin's listeners, which here are merely
	 * skipped while it is disabled.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}

	private static HandlerList handlers(Class<?> type) {
		try {
			return (HandlerList) type.getMethod("getHandlerList").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type + " has no handler list", e);
		}
	}
}
