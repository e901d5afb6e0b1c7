/*
 * Builds a one-row menu of a player's nine backpacks, loaded through mysql.getBackpacks with the
 * configured line count, and fills only the first perm slots. Clicking an allowed slot opens that
 * backpack as a BackpackInventory.
 */
package valvotro.guis;

import valvotro.MySQL;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackGUI extends InventoryGUI {

	private List<BackpackInventory> backpacks;
	private MySQL mysql;
	private int perm;
	private String uuid;
	private JavaPlugin plugin;
	private String name;

	public BackpackGUI(JavaPlugin plugin, MySQL mysql, int perm, List<BackpackInventory> backpacks, String uuid, String name) throws Exception {
		super(plugin, name==null?"Backpacks":("Backpacks von "+name), 1);
		this.mysql = mysql;
		this.perm = perm;
		this.backpacks = backpacks;
		this.uuid = uuid;
		this.plugin = plugin;
		this.name = name;
		List<List<ItemStack>> bps = mysql.getBackpacks(uuid, plugin.getConfig().getInt("settings.lines"));
		for(int i=1; i<10; i++){
			// Slots above perm stay empty, and perm 0 leaves the menu blank. bps must hold at
			// least perm lists.
			if(perm<i){
				return;
			}
			List<ItemStack> bp = bps.get(i-1);
			if(!bp.isEmpty()){
				List<String> lore = new ArrayList<String>();
				for(ItemStack item : bp){
					// The lore shows at most four items, then one remainder line; seven items give
					// four lines plus "und 3 weitere".
					if(lore.size()>=4){
						lore.add("§aund §9"+(bp.size()-4)+" §aweitere...");
						break;
					}
					lore.add("§6"+item.getAmount()+"x §e"+item.getType().toString());
				}
				setItem(i-1, Material.CHEST_MINECART, "§5Backpack "+i, lore.toArray(new String[lore.size()]));
			}else{
				setItem(i-1, Material.MINECART, "§5Backpack "+i, "§cleer");
			}
		}
	}
	
	@Override
	public void click(Player p, int index, boolean rechts){
		// index is zero-based, so slot 0 is backpack 1 and needs perm 1.
		if(perm>=index+1){
			new BackpackInventory(backpacks, plugin, p, name, uuid, index+1, mysql);
		}
	}

}
