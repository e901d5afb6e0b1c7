/*
 * Opens one backpack as a chest inventory of settings.lines rows, filled by mysql.open, and writes
 * it back through mysql.close when that inventory is closed. Each open instance sits in the shared
 * backpacks list and is registered as a listener only while it is open.
 */
package valvotro.guis;

import valvotro.MySQL;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackInventory implements Listener {
	
	private List<BackpackInventory> backpacks;
	private Inventory inv;
	private MySQL mysql;
	private int id;
	private String uuid;
	private Player p;
	private int lines;

	public BackpackInventory(List<BackpackInventory> backpacks, JavaPlugin plugin, Player p, String name, String uuid, int id, MySQL mysql){
		this.backpacks = backpacks;
		this.mysql = mysql;
		this.id = id;
		this.uuid = uuid;
		this.p = p;
		lines = plugin.getConfig().getInt("settings.lines");
		if(name!=null){
			inv = Bukkit.createInventory(null, lines*9, "§5Backpack "+id+" von "+name);
		}else{
			inv = Bukkit.createInventory(null, lines*9, "§5Backpack "+id);
		}
		try {
			// A false return stops here with a wait message, so the instance is not listed, not
			// registered and not opened.
			if(!mysql.open(uuid, id, inv, lines)){
				p.sendMessage("§cBitte warte einen Moment!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
			p.closeInventory();
			return;
		}
		backpacks.add(this);
		Bukkit.getPluginManager().registerEvents(this, plugin);
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent event){
		// Every close event reaches each registered instance, so only this instance's own
		// inventory triggers the save.
		if(event.getInventory().equals(inv)){
			end();
			backpacks.remove(this);
			// Unregistering from the close handler list ends this instance's event handling after
			// the save.
			InventoryCloseEvent.getHandlerList().unregister(this);
		}
	}

	public void end() {
		try {
			mysql.close(uuid, id, inv, lines);
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
		}
	}

}
