// Stand-in for the Bukkit server API: marks a class that holds @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
