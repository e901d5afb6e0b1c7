/*
 * Keeps a two-way index in the players config, lowercase name to UUID under names and UUID to name
 * under uuids, and refreshes it each time a player joins.
 */
package listener;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
	private FileConfiguration players;
	public JoinListener(FileConfiguration players) {
		this.players = players;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		String uuid = event.getPlayer().getUniqueId().toString();
		String name = event.getPlayer().getName();
		String oname = players.getString("uuids."+uuid);
		String ouuid = players.getString("names."+name.toLowerCase());
		// Clears links left by a rename or a reused name, so each name and each UUID points to one
		// partner.
		if(oname!=null){
			players.set("names."+oname.toLowerCase(), null);
		}
		if(ouuid!=null){
			players.set("uuids."+ouuid, null);
		}
		players.set("names."+name.toLowerCase(), uuid);
		players.set("uuids."+uuid, name);
	}
}
