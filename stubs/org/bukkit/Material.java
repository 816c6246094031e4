// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

public enum Material {
	APPLE, COBBLESTONE, DIAMOND, DIRT, MINECART, STONE, STORAGE_MINECART
}
