/*
 * Each instance builds one inventory, fills it with named items through setItem, and listens for
 * events only while it is shown. open registers its handlers and shows the inventory. A click
 * inside the inventory is cancelled and, when it hits one of the menu's own slots, is passed to
 * click. Closing the inventory removes both handlers again.
 */
package valvotro.guis;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A menu: its items can't be taken or moved, and a click on one of its slots calls click.
 */
public abstract class InventoryGUI implements Listener {
	private JavaPlugin plugin;
	private Inventory inv;
	public InventoryGUI(JavaPlugin plugin, String title, int lines){
		this.plugin = plugin;
		// The slot count is lines times nine, so 3 lines make 27 slots.
		inv = Bukkit.createInventory(null, lines*9, title);
	}
	public void setItem(int slot, Material material, String name, String... lore){
		ItemStack item = new ItemStack(material, 1);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		inv.setItem(slot, item);
	}
	public void open(Player p){
		Bukkit.getPluginManager().registerEvents(this, plugin);
		p.openInventory(inv);
	}
	@EventHandler
	public void onClick(InventoryClickEvent event){
		if(event.getInventory().equals(inv)){
			event.setCancelled(true);
			// Negative raw slots and those at or past the size lie outside this menu; they stay
			// cancelled but never reach click.
			if(event.getRawSlot()>=0 && event.getRawSlot()<inv.getSize()){
				click((Player) event.getWhoClicked(), event.getRawSlot(), event.isRightClick());
			}
		}
	}
	@EventHandler
	public void onClose(InventoryCloseEvent event){
		if(event.getInventory().equals(inv)){
			// Once both lists drop this listener, the menu hears nothing until open registers it
			// again.
			InventoryClickEvent.getHandlerList().unregister(this);
			InventoryCloseEvent.getHandlerList().unregister(this);
		}
	}
	public abstract void click(Player p, int index, boolean rechts);
}
