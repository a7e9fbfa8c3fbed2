package josue23.liveannouncer.commands;

import java.util.HashMap;
import java.util.List;

import josue23.liveannouncer.LiveAnnouncer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /onlive, which broadcasts the configured message lines to every online player.
 */
public class CommandOnLive implements CommandExecutor {

	//declares the main class
	private LiveAnnouncer plugin;
	
	public CommandOnLive(LiveAnnouncer plugin) {
		this.plugin = plugin;
	}

	//for the cooldown
	HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		//variables (taken from the config file and messages file)
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		
		//checking if the player has the permission to use this command
		if (sender.hasPermission("liveannouncer.*") || sender.hasPermission("liveannouncer.onlive")) {}
		else 
		{
			// A denied sender returns before the cooldown code, so a refusal never starts a
			// cooldown.
			final String textnopermission = messages.getString("Messages.onlive.no-permission");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textnopermission));
			return true;
		}
		//cooldown system for the command
	    int cooldown = config.getInt("Config.onlive.cooldown");
	    if (cooldowns.containsKey(sender.getName()))
	    {
	        long cooldownleft = (cooldowns.get(sender.getName()) / 1000) + cooldown - (System.currentTimeMillis() / 1000);
	        if (cooldownleft > 0)
	        {
	            final String textcooldownleft = Long.toString(cooldownleft);
	            final String textcooldown = messages.getString("Messages.onlive.cooldown");
	            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textcooldown
	            		.replaceAll("%cooldown%", textcooldownleft)
	            		.replaceAll("%version%", plugin.version)
	            		.replaceAll("%player%", sender.getName())));
	            return true;
	        }
	    }
	    // This is stored before the argument check, so a call without arguments also uses up the
	    // cooldown.
	    cooldowns.put(sender.getName(), System.currentTimeMillis());
	    
	    //command
	    if (args.length > 0)
	    {
	    	// The sender is included if online. %player% is the sender's name, not the receiver's.
	    	for(Player player: Bukkit.getOnlinePlayers())
	        {
	    		//1: gets the messages from the onlive (from the messages.yml file)
    	        final List<String> message = messages.getStringList("Messages.onlive.message");

    	        //2: Goes 1 by 1 to send the messages, and replaces some texts with the correct string
    	        for (int i = 0; i < message.size(); i++) 
    	        {
    	            final String textonlive = message.get(i);
    	            // Only args[0] is used. It is user input, so the literal replace keeps "$" or
    	            // "\" from being read as regex groups.
    	            player.sendMessage(ChatColor.translateAlternateColorCodes('&', textonlive
    	            		.replaceAll("%version%", plugin.version)
    	            		.replaceAll("%player%", sender.getName())
    	            		.replace("%args%", args[0])));
    	        }
	        }
	    	return true;
	    }
    	//sends a message to the player (this message is taken inside the messages.yml)
    	final String textargs = messages.getString("Messages.onlive.arguments");
    	//overwrites the message, and sends it
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textargs
    			.replaceAll("%version%", plugin.version)
    			.replaceAll("%player%", sender.getName())));
	    return false;
	}

}
