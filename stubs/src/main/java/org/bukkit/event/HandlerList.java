package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's HandlerList: the handlers of one event type. */
public class HandlerList {
	private record Handler(Listener listener, Method method, JavaPlugin plugin) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void register(Listener listener, Method method, JavaPlugin plugin) {
		handlers.add(new Handler(listener, method, plugin));
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler.listener() == listener);
	}

	public void call(Event event) {
		// a handler may register or unregister others while the event runs
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.plugin().isEnabled() || !handlers.contains(handler)) continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
	}
}
