/*
 * Turns '&' color codes in text into Bukkit chat formatting codes.
 */
package me.telreno.serverafkpro.utils;

import org.bukkit.ChatColor;

public class Utils {
    public static String chat(final String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
