/*
 * Saves backpack inventories to a database when they close. When an inventory whose title starts
 * with the backpack marker closes, the number after the marker is taken as the row id. The method
 * then updates that row's slot columns in the player's own table and drops the player from the
 * shared backpack map. onDisable saves every entry still in the map the same way but leaves the
 * map unchanged.
 */
package valvotro.listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * In this class all actions of the players with the backpack will be saved
 *
 */
public class BackpackListener implements Listener {

	/**
	 * Map shared with the caller of the constructor; this listener removes a player's entry only
	 * after saving it on close.
	 */
	private Map<Player, Inventory>	backpacks;
	private Connection				mysql;
	private String					prefix;

	public BackpackListener( Map<Player, Inventory> backpacks, Connection mysql, String prefix )
	{
		this.backpacks = backpacks;
		this.mysql = mysql;
		this.prefix = prefix;
	}

	@EventHandler
	public void onClose( InventoryCloseEvent event )
	{
		if( event.getInventory().getTitle().startsWith( "§5Backpack " ) )
		{
			close( (Player) event.getPlayer(), event.getInventory() );

			// Removal comes after saving, so onDisable never saves a backpack that was already
			// saved on close.
			backpacks.remove( event.getPlayer() );
		}
	}

	public void onDisable()
	{
		for( Map.Entry<Player, Inventory> entry : backpacks.entrySet() )
		{
			close( entry.getKey(), entry.getValue() );
		}
	}

	private void close( Player p, Inventory inv )
	{
		int id;

		try
		{
			// The row id is the name with the marker removed, so a name of "§5Backpack 3" gives id
			// 3.
			id = Integer.parseInt( inv.getName().replaceAll( "§5Backpack ", "" ) );
			
			// Slot i maps to column item(i+1), so slot 0 goes to item1 and slot 35 goes to item36.
			for( int i = 0; i < 36; i++ )
			{
				ItemStack stack = inv.getItem( i );

				if( stack != null )
				{
					try
					{
						// Serialize the item and store it Base64-encoded in its slot column
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						BukkitObjectOutputStream bukkitOut = new BukkitObjectOutputStream( out );
						bukkitOut.writeObject( stack );
						bukkitOut.close();

						String string = Base64Coder.encodeLines( out.toByteArray() );

						// The table name is the prefix followed by the player's UUID without
						// hyphens.
						try( PreparedStatement statement = mysql.prepareStatement( "UPDATE `" + prefix + p.getUniqueId().toString().replaceAll( "-", "" ) + "` SET `item" + ( i + 1 )
								+ "` = '" + string + "' WHERE `" + prefix + p.getUniqueId().toString().replaceAll( "-", "" ) + "`.`id`=" + id + ";" ) )
						{
							statement.execute();
						}
					}
					catch( IOException e )
					{
						e.printStackTrace();
						p.sendMessage( "§4Ein Fehler ist aufgetreten!" );
						p.sendMessage( "§cKontaktiere einen Administrator!" );
						// Returning here leaves all later slots unsaved for this close.
						return;
					}
				}
				else
				{
					// Empty slots are set to NULL so items removed since the last save do not
					// persist.
					try( PreparedStatement statement = mysql.prepareStatement( "UPDATE `" + prefix + p.getUniqueId().toString().replaceAll( "-", "" ) + "` SET `item" + ( i + 1 )
							+ "` = NULL WHERE `" + prefix + p.getUniqueId().toString().replaceAll( "-", "" ) + "`.`id`=" + id + ";" ) )
					{
						statement.execute();
					}
				}
			}
		}
		catch( SQLException e )
		{
			e.printStackTrace();
			p.sendMessage( "§4Ein Fehler ist aufgetreten!" );
			p.sendMessage( "§cKontaktiere einen Administrator!" );
			p.closeInventory();

			return;
		}
	}
}
