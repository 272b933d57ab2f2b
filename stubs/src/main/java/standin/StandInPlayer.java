// Stand-in server's player (the implementation of the Bukkit API type Player), for running pThrone without a Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * One session of a player, from join to quit. Chat, titles, velocity and teleports print on the
 * server's output; sounds are not heard.
 */
public class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    private final String name;
    private final boolean playedBefore;
    private boolean op;
    private boolean online = true;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;
    private Vector velocity = new Vector(0, 0, 0);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public StandInPlayer(StandInServer server, String name, UUID uuid, Location location, boolean op,
            boolean playedBefore) {
        super(EntityType.PLAYER, location, uuid);
        this.server = server;
        this.name = name;
        this.op = op;
        this.playedBefore = playedBefore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) {
            server.print(name + " < " + ChatColor.stripColor(line));
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored; only the text is printed.
        server.print(name + " [title] " + strip(title) + " | " + strip(subtitle));
    }

    private static String strip(String text) {
        return text == null ? "" : ChatColor.stripColor(text);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        return online && super.isValid();
    }

    @Override
    public boolean isDead() {
        // Always false here, since no health is kept; Bukkit reports a player whose health has
        // reached zero as dead.
        return false;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        // No PlayerGameModeChangeEvent is fired, unlike Bukkit, where a plug-in can cancel the
        // change.
        this.gameMode = gameMode;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Goes through a PlayerTeleportEvent (cause PLUGIN) and prints the teleport. */
    @Override
    public boolean teleport(Location to) {
        return server.teleport(this, to, TeleportCause.PLUGIN);
    }

    /** Moves the player without an event or a printed line (walking). */
    public void setLocation(Location to) {
        location = to.clone();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // Replaces any open view without firing InventoryOpenEvent or InventoryCloseEvent, both of
        // which Bukkit fires.
        openView = new InventoryView(this, top, inventory);
        return openView;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null when nothing is open, unlike Bukkit, which then gives the player's own inventory
        // view.
        return openView;
    }

    @Override
    public void closeInventory() {
        // Fires no InventoryCloseEvent, unlike Bukkit.
        openView = null;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector v) {
        velocity = v.clone();
        server.print(String.format(Locale.ROOT, "%s [velocity] %.2f %.2f %.2f", name, v.getX(), v.getY(), v.getZ()));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Nobody listens in the stand-in.
    }

    /** Replaces an effect of the same type when forced or when the player has none. */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (force || !effects.containsKey(effect.getType())) {
            effects.put(effect.getType(), effect);
        }
        // Returns true even when an existing effect is kept unchanged; Bukkit returns whether the
        // effect was applied.
        return true;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** One server tick: effects run down and end. */
    public void tick() {
        Iterator<Map.Entry<PotionEffectType, PotionEffect>> it = effects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<PotionEffectType, PotionEffect> e = it.next();
            PotionEffect p = e.getValue();
            if (p.getDuration() <= 1) {
                it.remove();
            } else {
                e.setValue(new PotionEffect(p.getType(), p.getDuration() - 1, p.getAmplifier(), p.isAmbient(),
                        p.hasParticles()));
            }
        }
    }

    /** Ends the session. */
    public void quit() {
        online = false;
        openView = null;
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
