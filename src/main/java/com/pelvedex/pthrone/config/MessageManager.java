/*
 * Turns language-file entries into chat output. Keys are read from the active language
 * configuration held by the config manager, and %key% placeholders are replaced from alternating
 * key and value arguments. ColorUtil applies colours, and the result goes to one sender or to
 * every online player. The configuration is fetched again on each call, so a language reload takes
 * effect without rebuilding this object.
 */
package com.pelvedex.pthrone.config;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.ThroneStatus;
import com.pelvedex.pthrone.utils.ColorUtil;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MessageManager {

    private final PThronePlugin plugin;

    public MessageManager(PThronePlugin plugin) {
        this.plugin = plugin;
    }

    // Raccourci pour obtenir la config active
    private FileConfiguration getLang() {
        return plugin.getConfigManager().getLangConfig();
    }

    public String getPrefix() {
        String p = getLang().getString("prefix", "&6&l[pThrone] &r");
        return ColorUtil.color(p);
    }

    // Lit le message sous "messages." + chemin
    public String getRawMessage(String path) {
        // A missing key still yields text naming the path, so an absent translation shows in chat
        // instead of as a blank line.
        return getLang().getString("messages." + path, "&cMessage introuvable: " + path);
    }

    // Accepte un chemin relatif à "messages." OU un chemin complet
    public String getMessage(String path, String defaultMessage) {
        // 1. Tente d'abord le chemin standard prefixé
        if (getLang().contains("messages." + path)) {
            return getLang().getString("messages." + path, defaultMessage);
        }
        // 2. Sinon, bascule sur le chemin brut
        if (getLang().contains(path)) {
            // Reached when the key is absent under messages., so a full path such as
            // "status.nobody" is read as given. Both branches return the text uncoloured.
            return getLang().getString(path, defaultMessage);
        }
        // 3. Dernier recours : retourne la valeur par défaut fournie par l'appelant
        return defaultMessage;
    }

    public List<String> getRawList(String path) {
        // Empty when the key is missing or holds a single string, so sendList then sends nothing.
        if (getLang().isList("messages." + path)) {
            return getLang().getStringList("messages." + path);
        }
        return Collections.emptyList();
    }

    public String getStatusText(ThroneStatus status) {
        // A null status is treated as waiting. If the language file lacks the key, the enum
        // constant name is shown, such as WAITING.
        String key = "status." + (status != null ? status.getConfigKey() : "waiting");
        String text = getLang().getString(key, status != null ? status.name() : "WAITING");
        return ColorUtil.color(text);
    }

    // Centralise l'affichage humain du "Personne" via le fichier de langue
    public String getNobodyText() {
        String text = getLang().getString("status.nobody", "&7Personne");
        return ColorUtil.color(text);
    }

    public void sendMessage(CommandSender sender, String messageKey, Object... placeholders) {
        if (sender == null) return;
        String raw = getRawMessage(messageKey);
        String formatted = formatPlaceholders(raw, placeholders);
        // Placeholders are replaced before colouring, so colour codes inside a value go through
        // ColorUtil.color too. The prefix is coloured separately.
        sender.sendMessage(getPrefix() + ColorUtil.color(formatted));
    }

    public void sendRawMessage(CommandSender sender, String messageKey, Object... placeholders) {
        if (sender == null) return;
        String raw = getRawMessage(messageKey);
        String formatted = formatPlaceholders(raw, placeholders);
        sender.sendMessage(ColorUtil.color(formatted));
    }

    public void sendList(CommandSender sender, String listKey, Object... placeholders) {
        if (sender == null) return;
        List<String> lines = getRawList(listKey);
        for (String line : lines) {
            String formatted = formatPlaceholders(line, placeholders);
            sender.sendMessage(ColorUtil.color(formatted));
        }
    }

    public void broadcast(String messageKey, Object... placeholders) {
        String raw = getRawMessage(messageKey);
        String formatted = formatPlaceholders(raw, placeholders);
        // Built once and sent to each online player. The console is not in that loop.
        String full = getPrefix() + ColorUtil.color(formatted);
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(full);
        }
    }

    private String formatPlaceholders(String text, Object... placeholders) {
        if (text == null || placeholders == null) return text;
        String result = text;
        // The bound length - 1 skips a trailing key with no value. With "player", "Steve", "time",
        // 5 the text "%player% held %time%s" becomes "Steve held 5s", and a null value becomes the
        // text null.
        for (int i = 0; i < placeholders.length - 1; i += 2) {
            String key = String.valueOf(placeholders[i]);
            String value = String.valueOf(placeholders[i + 1]);
            result = result.replace("%" + key + "%", value);
        }
        return result;
    }
}
