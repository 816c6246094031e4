// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
