// Stand-in for the Bukkit server API: a plugin's command and the executor it runs.
package org.bukkit.command;

import java.util.Arrays;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs words[0] as the label with the other words as arguments. */
    public void execute(CommandSender sender, String[] words) {
        if (!executor.onCommand(sender, this, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(usage.replace("<command>", words[0]));
        }
    }
}
