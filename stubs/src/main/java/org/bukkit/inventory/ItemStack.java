// Stand-in for the Bukkit API class ItemStack, for running pThrone without a Minecraft server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short damage;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    /** The old data value (colour of legacy panes, wool, dyes) is kept as the damage. */
    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    /**
     * Keeps the meta as it is, while Bukkit converts it to fit the new material.
     */
    public void setType(Material type) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta (a new one when none is set), or null for AIR. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        switch (type) {
            case AIR:
                return null;
            case PLAYER_HEAD:
                return new SkullMeta();
            case FIREWORK_ROCKET:
                return new FireworkMeta();
            default:
                return new ItemMeta();
        }
    }

    /** Keeps a copy of the meta; null removes it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (type == Material.AIR) {
            return false;
        }
        // Any kind of meta is taken for any material, while Bukkit refuses one that does not fit,
        // such as FireworkMeta on stone.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, damage);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    /**
     * Plain values only: "type" (material name), "amount", "damage" when not 0, and "name" and
     * "lore" when the meta has them.
     */
    public Map<String, Object> serialize() {
        // Bukkit stores the whole meta under "meta"; here all other meta is dropped, so a head's
        // owner or a rocket's power is lost on a round trip.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (damage != 0) {
            map.put("damage", (int) damage);
        }
        if (meta != null && meta.hasDisplayName()) {
            map.put("name", meta.getDisplayName());
        }
        if (meta != null && meta.hasLore()) {
            map.put("lore", meta.getLore());
        }
        return map;
    }

    /** The reverse of serialize; an unknown or missing type is refused. */
    public static ItemStack deserialize(Map<String, Object> map) {
        Object typeName = map.get("type");
        Material material = typeName == null ? null : Material.matchMaterial(String.valueOf(typeName));
        if (material == null) {
            throw new IllegalArgumentException("Unknown material: " + typeName);
        }
        int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
        short damage = map.get("damage") instanceof Number n ? n.shortValue() : 0;
        ItemStack item = new ItemStack(material, amount, damage);
        Object name = map.get("name");
        Object lore = map.get("lore");
        if (name != null || lore instanceof List) {
            ItemMeta meta = item.getItemMeta();
            if (name != null) {
                meta.setDisplayName(String.valueOf(name));
            }
            if (lore instanceof List<?> lines) {
                List<String> text = new ArrayList<>();
                for (Object line : lines) {
                    text.add(String.valueOf(line));
                }
                meta.setLore(text);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && other.type == type && other.amount == amount
                && other.damage == damage && Objects.equals(other.meta, meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, damage, meta);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta != null ? ", " + meta : "") + "}";
    }
}
