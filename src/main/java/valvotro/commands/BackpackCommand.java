/*
 * Handles the backpack command. With no argument it opens the sender's own backpack menu, sized by
 * their highest backpacks.1 to backpacks.9 permission. With a name, only holders of
 * backpacks.admin may run it, and it opens that player's menu with all nine slots. A name is
 * turned into a UUID from online players first, then from the players config index.
 */
package valvotro.commands;

import valvotro.MySQL;
import valvotro.guis.BackpackGUI;
import valvotro.guis.BackpackInventory;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackCommand extends CommandBase {
	private List<BackpackInventory> backpacks;
	private JavaPlugin plugin;
	private MySQL mysql;
	private FileConfiguration players;
	public BackpackCommand(JavaPlugin plugin, MySQL mysql, List<BackpackInventory> backpacks, FileConfiguration players){
		super(true, "backpacks.use");
		this.plugin = plugin;
		this.mysql = mysql;
		this.backpacks = backpacks;
		this.players = players;
	}
	@Override
	public boolean run(CommandSender sender, Player p, String[] args) {
		if(args.length>0) {
			if(!p.hasPermission("backpacks.admin")){
				sender.sendMessage("§4Dafür hast du keine Rechte!");
				return false;
			}
			// args[0] is also passed as the display name, so the menu title shows the name exactly
			// as it was typed.
			String uuid = getUUID(args[0]);
			if(uuid==null){
				sender.sendMessage("§cDieser Spieler war noch nie online!");
				return false;
			}
			try {
				new BackpackGUI(plugin, mysql, 9, backpacks, uuid, args[0]).open(p);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				p.sendMessage("§4Ein Fehler ist aufgetreten!");
				p.sendMessage("§cKontaktiere einen Administrator!");
				return false;
			}
		}
		// The loop keeps the highest i that is granted, not the first; with backpacks.2 and
		// backpacks.5 the result is 5, and with neither it is 0.
		int permission = 0;
		for(int i=1; i<10;i++){
			if(p.hasPermission("backpacks."+i)){
				permission = i;
			}
		}
		try {
			new BackpackGUI(plugin, mysql, permission, backpacks, p.getUniqueId().toString(), null).open(p);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
			return false;
		}
	}

	private String getUUID(String name) {
		Player p = Bukkit.getPlayerExact(name);
		if(p!=null){
			return p.getUniqueId().toString();
		}
		// The name is lowercased to match the keys JoinListener writes; the result is null if that
		// name never joined.
		return players.getString("names."+name.toLowerCase());
	}

}
