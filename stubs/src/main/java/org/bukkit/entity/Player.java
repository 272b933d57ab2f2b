// Stand-in for the Bukkit API type Player, for running pThrone without a Minecraft server.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public interface Player extends CommandSender, OfflinePlayer, Entity {

    boolean isSneaking();

    boolean isDead();

    GameMode getGameMode();

    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    /** The inventory view open now, or null. */
    InventoryView getOpenInventory();

    void closeInventory();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    Collection<PotionEffect> getActivePotionEffects();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
