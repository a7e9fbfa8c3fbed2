package josue23.liveannouncer.commands;

import java.util.HashMap;
import java.util.List;

import josue23.liveannouncer.LiveAnnouncer;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Handles /liveannouncer with the help, version and reload subcommands. Any other input, or none,
 * shows the general message.
 */
public class CommandLiveAnnouncer implements CommandExecutor {

	//declares the main class
	private LiveAnnouncer plugin;
	
	/**
	 * Cooldown times are keyed by sender name, kept in memory only, and lost on restart.
	 */
	public CommandLiveAnnouncer(LiveAnnouncer plugin) {
		this.plugin = plugin;
	}
	
	//for the cooldown
	HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		//cooldown system for the command
	    //variables (taken from the config file)
		FileConfiguration config = plugin.getConfig();
		FileConfiguration messages = plugin.getMessages();
		
	    // A missing key reads as 0, which disables the cooldown.
	    int cooldown = config.getInt("Config.liveannouncer.cooldown");
	    if (cooldowns.containsKey(sender.getName()))
	    {
	        // Both times are truncated to seconds separately. Example: stored 10500 ms, cooldown
	        // 30, now 25900 ms gives 10 + 30 - 25 = 15 s left.
	        long cooldownleft = (cooldowns.get(sender.getName()) / 1000) + cooldown - (System.currentTimeMillis() / 1000);
	        if (cooldownleft > 0)
	        {
	            final String textcooldownleft = Long.toString(cooldownleft);
	            final String textcooldown = messages.getString("Messages.liveannouncer.cooldown");
	            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textcooldown
	            		.replaceAll("%cooldown%", textcooldownleft)
	            		.replaceAll("%version%", plugin.version)
	            		.replaceAll("%player%", sender.getName())));
	            return true;
	        }
	    }
	    // The timestamp is stored before any permission or argument check, so denied and unknown
	    // calls also restart the cooldown.
	    cooldowns.put(sender.getName(), System.currentTimeMillis());
	    
	    //command
	    if (args.length > 0)
	    {
	    	//adds args support
	    	if (args[0].equalsIgnoreCase("help") && (sender.hasPermission("liveannouncer.*") 
	    			|| sender.hasPermission("liveannouncer.liveannouncer.help"))){
	    		//gets help message to be displayed
	    		final List<String> message = messages.getStringList("Messages.liveannouncer.help-message");
	    		//goes 1 by 1 to display the help message
    	        for (int i = 0; i < message.size(); i++) {
    	        	// Placeholders are filled line by line. An empty list sends nothing.
    	        	final String textliveannouncer = message.get(i);
    	            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textliveannouncer
    	            		.replaceAll("%version%", plugin.version)
    	            		.replaceAll("%player%", sender.getName())
    	            		.replaceAll("%args%", args[0])));
    	        }
    	        return true;
	    	}   		
	    		else if (args[0].equalsIgnoreCase("help") && (sender.hasPermission("liveannouncer.*") 
	    			|| sender.hasPermission("liveannouncer.liveannouncer.help")) == false)
	    	    		{
	    	    			// Denials use the onlive no-permission text. No separate liveannouncer
	    	    			// key is read.
	    	    			final String textnopermission = messages.getString("Messages.onlive.no-permission");
	    		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textnopermission));
	    		            return true;
	    	    		}
	    	
	    	//shows the current version of the plugin
	    	if (args[0].equalsIgnoreCase("version") && (sender.hasPermission("liveannouncer.*") 
	    			|| sender.hasPermission("liveannouncer.liveannouncer.version"))){
	    		//gets the version text (inside messages.yml)
	    		final String textversion = messages.getString("Messages.liveannouncer.version-message");
	    		//sends the version message to the player
	    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textversion
	    				.replaceAll("%version%", plugin.version)
	    				.replaceAll("%player%", sender.getName())
	    				.replaceAll("%args%", args[0])));
	    		return true;
	    	}
	    	else if (args[0].equalsIgnoreCase("version") && (sender.hasPermission("liveannouncer.*") 
	    			|| sender.hasPermission("liveannouncer.liveannouncer.version")) == false)
	    	    		{
	    	    			final String textnopermission = messages.getString("Messages.onlive.no-permission");
	    		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textnopermission));
	    		            return true;
	    	    		}
	    	
	    	//reload the config file
	    	if (args[0].equalsIgnoreCase("reload") && (sender.hasPermission("liveannouncer.*") 
	    			|| sender.hasPermission("liveannouncer.liveannouncer.reload"))){
	    		//gets reload messages (inside messages.yml)
	    		final String textreloadp = messages.getString("Messages.liveannouncer.reload-in-progress-message");
	    		// Both texts are fetched before the reload, so the completion message still uses
	    		// the old wording.
	    		final String textreloadc = messages.getString("Messages.liveannouncer.reload-complete-message");
	    		
	    		//displays the message to warn the player that the plugin will reload soon
	    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textreloadp
	    				.replaceAll("%version%", plugin.version)
	    				.replaceAll("%player%", sender.getName())
	    				.replaceAll("%args%", args[0])));
				 //reloads the config and the messages
				 plugin.reloadConfig();
				 // The config reloads before the messages.
				 plugin.reloadMessages();
				 //displays the message to warn the player that the plugin has finished reloading
				 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textreloadc
						 .replaceAll("%version%", plugin.version)
						 .replaceAll("%player%", sender.getName())
						 .replaceAll("%args%", args[0])));
				 return true;
	    	}
	    	else if (args[0].equalsIgnoreCase("reload") && (sender.hasPermission("liveannouncer.*") 
		    			|| sender.hasPermission("liveannouncer.liveannouncer.reload")) == false){
	    		final String textnopermission = messages.getString("Messages.onlive.no-permission");
		        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textnopermission));
		        return true;
	    	}
	    	
	    	//if the player runs /liveannouncer but with args different to any of the above, it will show the liveannouncer message
	    	//gets the liveannouncer message
	    	final String textargs = messages.getString("Messages.liveannouncer.message");
	    	//shows the liveannouncer message
	    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textargs
	    			.replaceAll("%version%", plugin.version)
	    			.replaceAll("%player%", sender.getName())));
	    	// Returning false also makes Bukkit send the command's usage text after this message.
	    	return false;
	    }
	    //if the player just runs the command without any args, it will show the liveannouncer message
	    //gets the liveannouncer message
    	final String textargs = messages.getString("Messages.liveannouncer.message");
    	//shows the liveannouncer message
    	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', textargs
    			.replaceAll("%version%", plugin.version)
    			.replaceAll("%player%", sender.getName())));
	    return false;
	}

}
