/*
 * Catches each player command before it runs and, when it matches a configured alias, runs the
 * liveannouncer or onlive command instead and cancels the typed one. The aliases are string lists
 * read from the current config on every command, and liveannouncer aliases are checked first.
 */
package josue23.liveannouncer.events;

import java.util.List;

import josue23.liveannouncer.LiveAnnouncer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class LiveAnnouncerAlias implements Listener{
	 
	private LiveAnnouncer plugin;
	
	public LiveAnnouncerAlias(LiveAnnouncer plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void event(PlayerCommandPreprocessEvent event) {
		Player sender = event.getPlayer();
		FileConfiguration config = plugin.getConfig();
		//Aliases de liveannouncer
		List<String> liveAnnouncerAliases = config.getStringList("Config.liveannouncer.alias");
		for (int i = 0; i < liveAnnouncerAliases.size(); i++) {
			String alias = liveAnnouncerAliases.get(i);
			// The bare alias match ignores case, but the branch with arguments below uses
			// case-sensitive startsWith.
			if (event.getMessage().equalsIgnoreCase("/"+alias)) {
				//Execute command
				sender.performCommand("liveannouncer");
				// Cancelling stops the server from also processing the typed alias.
				event.setCancelled(true);
				// Returning here skips the onlive aliases once a liveannouncer alias has matched.
				return;
			}else
			if (event.getMessage().startsWith("/"+alias+" ") && event.getMessage().substring(1).split(" ").length > 1) {
				//Split command
				String args = event.getMessage();
				// Only the first word after the alias is passed on, so "/la add x" runs
				// "liveannouncer add" and drops "x".
				args = args.substring(1).split(" ")[1];
				sender.performCommand("liveannouncer "+args);
				event.setCancelled(true);
				return;
			}
 		}
		
		//Aliases de onlive
		List<String> onliveAliases = config.getStringList("Config.onlive.alias");
		for (int i = 0; i < onliveAliases.size(); i++) {
			String alias = onliveAliases.get(i);
			if (event.getMessage().equalsIgnoreCase("/"+alias)) {
				//Execute command
				sender.performCommand("onlive");
				event.setCancelled(true);
				break;
			}else
			if (event.getMessage().startsWith("/"+alias+" ") && event.getMessage().substring(1).split(" ").length > 1) {
				//Split command
				String args = event.getMessage();
				args = args.substring(1).split(" ")[1];
				sender.performCommand("onlive "+args);
				event.setCancelled(true);
				break;
			}
		}
	}
}
