// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The handlers of one event type; a dispatch runs over a snapshot, so handlers may unregister during it. */
public class HandlerList {

	private static final List<HandlerList> all = new ArrayList<HandlerList>();
	private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();

	public HandlerList() {
		all.add(this);
	}

	public void register(Listener listener, Method method) {
		handlers.add(new Object[] {listener, method});
	}

	public void unregister(Listener listener) {
		handlers.removeIf(handler -> handler[0] == listener);
	}

	public static void unregisterAll() {
		for(HandlerList list : all)
			list.handlers.clear();
	}

	public void call(Event event) {
		for(Object[] handler : handlers)
			try {
				((Method) handler[1]).invoke(handler[0], event);
			} catch(ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
	}
}
