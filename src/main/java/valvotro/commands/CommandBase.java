/*
 * Checks a command before the subclass's run sees it. A sender that is not a player is refused
 * when playerOnly is set, and a sender lacking the permission is refused next; each refusal sends
 * a message and returns true. Otherwise run gets the sender, plus the same sender as a Player, or
 * null for the console.
 */
package valvotro.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CommandBase implements CommandExecutor {
	
	private boolean playerOnly;
	private String permission;
	
	public CommandBase(boolean playerOnly, String permission)
	{
		this.playerOnly = playerOnly;
		this.permission = permission;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(playerOnly && !(sender instanceof Player))
		{
			sender.sendMessage("§cDieser Befehl ist nur für Spieler!");
			return true;
		}
		if(!sender.hasPermission(permission))
		{
			sender.sendMessage("§4Dafür hast du keine Rechte!");
			return true;
		}
		return run(sender, sender instanceof Player ? (Player) sender : null, args);
	}
	
	public abstract boolean run(CommandSender sender, Player p, String[] args);

}
