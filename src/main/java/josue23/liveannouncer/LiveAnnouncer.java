package josue23.liveannouncer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import josue23.liveannouncer.commands.CommandLiveAnnouncer;
import josue23.liveannouncer.commands.CommandOnLive;
import josue23.liveannouncer.events.LiveAnnouncerAlias;

import net.md_5.bungee.api.ChatColor;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. onEnable wires commands, config, messages and the listener, runs the update
 * check, then starts metrics.
 */
public class LiveAnnouncer extends JavaPlugin {
	
    private FileConfiguration messages = null;
    private File messagesFile = null;
    
    //plugin info
    public String config_route;
    /**
     * These are field initializers, so they run once when the plugin object is built; name wraps
     * the plugin name in brackets, e.g. "[Name]".
     */
    PluginDescriptionFile pdffile = this.getDescription();
    public String version = pdffile.getVersion();
    public String name = "["+pdffile.getName()+"]";

    //new version check
    public String latestversion;
    
	@Override
	public void onEnable()
	{
		//registers the commands and the events
		//starts the plugin
		Bukkit.getConsoleSender().sendMessage(name + " -------------------------------------------------------------------");
		Bukkit.getConsoleSender().sendMessage(name + " Loading commands...");
		// The executors read config and messages only when a command runs, so registering them
		// before the files load is fine.
		CommandsRegister();
		Bukkit.getConsoleSender().sendMessage(name + " Loading config...");
		ConfigRegister();
		MessagesRegister();
		EventsRegister();
		Bukkit.getConsoleSender().sendMessage(name + " ");
		Bukkit.getConsoleSender().sendMessage(name + " Searching for updates...");
		// This runs on the enabling thread, so enabling can stall for the connect and read
		// timeouts, 1250 ms each.
		UpdateCheck();
		Bukkit.getConsoleSender().sendMessage(name + " ");
		Bukkit.getConsoleSender().sendMessage(name + " LiveAnnouncer was activated (Version: " + version + ")");
		Bukkit.getConsoleSender().sendMessage(name + " Thanks for using LiveAnnouncer, have fun :)");
		Bukkit.getConsoleSender().sendMessage(name + " -------------------------------------------------------------------");
		int pluginId = 10584;
        new Metrics(this, pluginId);
	}
	@Override
	public void onDisable()
	{
		//disables the plugin
		Bukkit.getConsoleSender().sendMessage(name + " was disabled (Version: " + version + ")");
	}
	
	public void CommandsRegister()
	{
		//registers the commands
		this.getCommand("liveannouncer").setExecutor(new CommandLiveAnnouncer(this));
		this.getCommand("onlive").setExecutor(new CommandOnLive(this));
	}
	
	public void ConfigRegister()
    {
    	//1: Gets the route of the config file
		//2: Checks if the config file exists, if not, it will create one
        File config = new File(this.getDataFolder(), "config.yml");
        // Keeps the resolved file path, e.g. "<data folder>/config.yml", in a public field.
        this.config_route = config.getPath();
        if (!config.exists())
        {
        	// Runs only when the file is missing, so the jar defaults are written out once and
        	// later edits are never overwritten.
        	getConfig().options().copyDefaults(true);
            saveConfig();
        }
    }

    /**
     * Loads messages.yml on first use; later calls return the same object until reloadMessages
     * replaces it.
     */
    public FileConfiguration getMessages()
    {
    	//1: Checks if the messages var is null
    	//2: If true, a function to reload the messages yml will be called
    	//3: After reloading the messages yml, the messages variable will be returned.
        if (messages == null) {
            reloadMessages();
        }
        return messages;
    }

    public void reloadMessages()
    {
    	//1: Checks if the messages var is null
    	//2: If true, the file will load the messages.yml to the var called messagesFile
    	//3: Loads the config with the messages in the yml file and adds them to the messages variable
    	//4: Sets the default value of the messages variable to whatever is written in the messages.yml inside the jar
        if (messages == null) {
            // The path is set only on first load; reloads reuse the existing messagesFile.
            messagesFile = new File(getDataFolder(), "messages.yml");
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        // Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(this.getResource("messages.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Keys missing from the disk file fall back to the jar copy on lookup; this alone
            // writes nothing to disk.
            messages.setDefaults(defConfig);
        }
    }

    /**
     * Requires messages to be loaded first. A write failure is only printed, never rethrown.
     */
    public void saveMessages()
    {
    	//1: Saves the messages variable into the messages yml file
    	try {
            messages.save(messagesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void MessagesRegister()
    {
    	//1: Sets the variable to be root directory of the yml file
    	messagesFile = new File(getDataFolder(), "messages.yml");
    	//2: Checks if the yml file does not exists, if true, the yml will be copied from inside the jar
        if (!messagesFile.exists())
        {
            // On a new install, getMessages yields an empty file plus jar defaults; copyDefaults
            // makes the save write those defaults out.
            getMessages().options().copyDefaults(true);
            saveMessages();
        }
    }
    
    public void EventsRegister()
    {
    	//registers the events
    	PluginManager pm = getServer().getPluginManager();
    	pm.registerEvents(new LiveAnnouncerAlias(this), this);
    }
    
    /**
     * Only the first response line is read. An empty body makes readLine return null, and the
     * resulting exception goes to the catch below.
     */
    public void UpdateCheck()
    {
    	try
        {
            // 1: Gets the url of the spigot page
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=89769").openConnection();

            //2: sets how much time it can take to open it
            int timed_out = 1250;
            con.setConnectTimeout(timed_out);
            con.setReadTimeout(timed_out);

            //3: reads the page
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream())))
            {
                latestversion = reader.readLine();
            }
            finally
            {
                con.disconnect();
            }

            //4: filters the text
            if (latestversion.length() <= 7)
            {
                //5: Once the text is filtered, check if the plugin version is different to the latest version, if so, displays a message in the console log menu
                //if the version is equals, displays that there is no new version
                if (!version.equals(latestversion))
                {
                	Bukkit.getConsoleSender().sendMessage(name + " There is a new version available. (" + latestversion + ")");
                	Bukkit.getConsoleSender().sendMessage(name + " You can download it at: " + ChatColor.WHITE + "https://www.spigotmc.org/resources/89769/");
                }
                else
                {
                	Bukkit.getConsoleSender().sendMessage(name + " There is no new version available.");
                }
            }
        }
        catch (Exception ex) {
        	// Every failure, whether timeout, network or parse, ends here as one console line.
        	Bukkit.getConsoleSender().sendMessage(name + ChatColor.RED + " An error occurred while searching for the latest version of the plugin!.");
        }
    }
}
