/*
 * Builds the two 54-slot chest menus used to manage thrones: a list of every throne from the
 * throne manager, and an editor for one throne in which each slot shows one setting. Both
 * inventories are created without a holder. Their titles, TITLE_MAIN or TITLE_EDITOR_PREFIX
 * followed by the throne name, are the only mark set here that tells them apart. Each method draws
 * the same border on rows 0 and 5 and on columns 0 and 8, places items through createItem, which
 * translates color codes, and opens the inventory for the player last. No state is kept between
 * calls, so every opening rebuilds the items from the throne's current values.
 */
package com.pelvedex.pthrone.gui;

import com.pelvedex.pthrone.PThronePlugin;
import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneBossBarConfig;
import com.pelvedex.pthrone.utils.ColorUtil;
import com.pelvedex.pthrone.utils.MaterialUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ThroneAdminGui {

    /**
     * The color codes are translated once, when the class loads, so the stored value is the
     * resolved text and not the raw &-coded string.
     */
    public static final String TITLE_MAIN = ColorUtil.color("&8» &6&lGestion des Trônes &8«");
    /**
     * The editor title is this prefix followed by the raw throne name, so two thrones with the
     * same name produce identical titles.
     */
    public static final String TITLE_EDITOR_PREFIX = ColorUtil.color("&8» &eÉditeur : &6");

    /**
     * Ouvre le menu principal de gestion des trônes.
     */
    public static void openMainMenu(Player player, PThronePlugin plugin) {
        // The inventory has no holder, and 54 slots give six rows of nine, indexed 0 to 53.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_MAIN);

        // Bordure de verre
        ItemStack border = createItem(MaterialUtil.getGlassPane((short) 15), (short) 15, " ", null);
        // The four loops fill the top row (0-8), the bottom row (45-53), the left column (every
        // ninth slot from 0) and the right column (every ninth slot from 8). Corner slots are
        // written twice with the same pane.
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        for (int i = 45; i < 54; i++) inv.setItem(i, border);
        for (int i = 0; i < 54; i += 9) inv.setItem(i, border);
        for (int i = 8; i < 54; i += 9) inv.setItem(i, border);

        // Bouton "Créer un Trône" dans les emplacements vides de l'inventaire
        ItemStack createSlotItem = createItem(
                MaterialUtil.getGlassPane((short) 5),
                (short) 5,
                "&a&l+ Créer un Trône",
                Arrays.asList("&7Cliquez ici pour créer un nouveau trône !")
        );
        
        // On remplit les places libres du centre avec ce bouton placeholder (10 à 43 moins les bordures latérales)
        for (int i = 10; i <= 43; i++) {
            // The interior is rows 1-4 and columns 1-7, which is 28 slots, and each one first
            // receives the green create pane.
            if (i % 9 == 0 || i % 9 == 8) continue; // Sauter les colonnes des bordures latérales
            inv.setItem(i, createSlotItem);
        }

        // Afficher les trônes existants
        int slot = 10;
        // Thrones overwrite the create panes from slot 10 onward, in the manager's iteration
        // order. Only 28 fit, so any throne after the 28th is not shown, and interior slots left
        // unused keep the create pane.
        for (Throne throne : plugin.getThroneManager().getThrones()) {
            // This check runs before the column skip. After slot 43 the loop ends instead of
            // jumping into the bottom border. When slot reaches column 8, for example 17, the skip
            // moves it to 19, the first interior slot of the next row.
            if (slot > 43) break;
            // Sauter les bordures latérales au fil des lignes
            if (slot % 9 == 8) slot += 2;

            // État du trône (Activé / Désactivé)
            Material mat = throne.isEnabled() ? MaterialUtil.matchMaterial("BEACON") : MaterialUtil.matchMaterial("REDSTONE_BLOCK");
            // The status wording comes from the message manager, not from this class.
            String status = plugin.getMessageManager().getStatusText(throne.getStatus());
            // A throne with no zone shows a red "not configured" marker in place of a world name.
            String world = throne.getZone() != null ? throne.getZone().getWorldName() : "&cNon configuré";

            // Arrays.asList returns a fixed-size list, and createItem only reads it.
            List<String> lore = Arrays.asList(
                    "&7Statut : " + status,
                    "&7Monde : &f" + world,
                    "&7Intervalle : &e" + throne.getIntervalSeconds() + "s",
                    "&7Item flottant : &b" + throne.getFloatingItem(),
                    "&7Souverain actuel : &a" + (throne.getControllerName() != null ? throne.getControllerName() : "&7Aucun"),
                    "",
                    "&e▶ Cliquez pour configurer ce trône"
            );

            // slot++ moves one column for each throne placed.
            inv.setItem(slot++, createItem(mat, (short) 0, "&6&l" + throne.getName(), lore));
        }

        // Item d'info
        List<String> infoLore = Arrays.asList(
                "&7Total des trônes : &e" + plugin.getThroneManager().getThrones().size(),
                "&7Trônes actifs : &a" + plugin.getThroneManager().getActiveThronesCount(),
                "&7Moteur d'affichage : &b" + plugin.getDisplayManager().getEngineName(),
                "",
                "&aCliquez sur une case verte &f+ &apour créer un trône !"
        );
        // Slot 49 is the centre of the bottom border row, so the info item replaces a border pane
        // there.
        inv.setItem(49, createItem(MaterialUtil.matchMaterial("NETHER_STAR"), (short) 0, "&e&lInformations & Création", infoLore));

        player.openInventory(inv);
    }

    /**
     * Ouvre le menu de configuration d'un trône.
     */
    public static void openEditorMenu(Player player, PThronePlugin plugin, Throne throne) {
        // The throne name is appended without translation, so any & codes in the name stay literal
        // in the title.
        String title = TITLE_EDITOR_PREFIX + throne.getName();
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Bordure
        ItemStack border = createItem(MaterialUtil.getGlassPane((short) 15), (short) 15, " ", null);
        // This is the same border as the main menu. The controls sit inside it on rows 1-3, and
        // the back button later replaces the border at slot 49.
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        for (int i = 45; i < 54; i++) inv.setItem(i, border);
        for (int i = 0; i < 54; i += 9) inv.setItem(i, border);
        for (int i = 8; i < 54; i += 9) inv.setItem(i, border);

        // 1. Statut (Slot 10)
        boolean enabled = throne.isEnabled();
        // Both the block type and the wording follow isEnabled, and the lore names the opposite
        // action.
        ItemStack statusItem = createItem(
                enabled ? MaterialUtil.matchMaterial("EMERALD_BLOCK") : MaterialUtil.matchMaterial("REDSTONE_BLOCK"),
                (short) 0,
                enabled ? "&a&lStatut du Trône : ACTIF" : "&c&lStatut du Trône : DÉSACTIVÉ",
                Arrays.asList("&7Cliquez pour " + (enabled ? "&cdésactiver" : "&aactiver") + " &7ce trône.")
        );
        inv.setItem(10, statusItem);

        // 2. Item Flottant (Slot 11)
        ItemStack itemMatItem = createItem(
                MaterialUtil.createItem(throne.getFloatingItem()).getType(),
                (short) 0,
                "&b&lItem Flottant : &f" + throne.getFloatingItem(),
                Arrays.asList(
                        "&7Item actuel : &e" + throne.getFloatingItem(),
                        "",
                        "&eCliquez pour changer le matériau",
                        "&7(Ou faites un clic droit en jeu avec un item sur le trône !)"
                )
        );
        // The icon type comes from MaterialUtil resolving the stored floating-item string, while
        // the name and lore show that string unchanged.
        inv.setItem(11, itemMatItem);

        // 3. Toggle Affichage Item (Slot 12)
        boolean itemEnabled = !Boolean.FALSE.equals(throne.getFloatingItemEnabled());
        // A null setting counts as enabled, because only an explicit FALSE turns it off. The value
        // 10 or 8 is used both to pick the dye and as the item's data.
        ItemStack itemToggleItem = createItem(
                MaterialUtil.getDye((short) (itemEnabled ? 10 : 8)),
                (short) (itemEnabled ? 10 : 8),
                itemEnabled ? "&a&lAffichage Item : ACTIVÉ" : "&c&lAffichage Item : DÉSACTIVÉ",
                Arrays.asList("&7Cliquez pour " + (itemEnabled ? "&cdésactiver" : "&aactiver") + " &7l'item flottant.")
        );
        inv.setItem(12, itemToggleItem);

        // 4. Animation Item (Slot 13)
        String rawAnim = throne.getFloatingItemAnimation() != null ? throne.getFloatingItemAnimation() : "ROTATE_AND_BOB";
        // This is the default label, kept for ROTATE_AND_BOB, for a null animation and for any
        // value not matched below.
        String animDisplay = "Rotation & Flottement";
        // Matching ignores case, so "rotate" also shows as rotation only.
        if (rawAnim.equalsIgnoreCase("ROTATE")) animDisplay = "Rotation Seule";
        else if (rawAnim.equalsIgnoreCase("BOB")) animDisplay = "Flottement Seul";
        else if (rawAnim.equalsIgnoreCase("NONE")) animDisplay = "Aucune";

        // The lore lists the four choices by their display labels. The order in which they cycle
        // is not decided here.
        ItemStack animItem = createItem(
                MaterialUtil.matchMaterial("FEATHER"),
                (short) 0,
                "&a&lAnimation Item : &f" + animDisplay,
                Arrays.asList(
                        "&7Animation actuelle : &e" + animDisplay,
                        "",
                        "&eCliquez pour changer l'animation",
                        "&7(Rotation & Flottement, Rotation, Flottement, Aucune)"
                )
        );
        inv.setItem(13, animItem);

        // 5. Effet Glow du Souverain (Slot 14)
        boolean glow = !Boolean.FALSE.equals(throne.getGlowEffectEnabled());
        // A null glow setting counts as on, the same as the floating-item toggle.
        ItemStack glowItem = createItem(
                glow ? MaterialUtil.matchMaterial("GLOWSTONE_DUST") : MaterialUtil.matchMaterial("COAL"),
                (short) 0,
                glow ? "&a&lEffet Lumineux (Glow) : ACTIVÉ" : "&c&lEffet Lumineux (Glow) : DÉSACTIVÉ",
                Arrays.asList("&7Cliquez pour activer/désactiver le contour brillant du souverain.")
        );
        inv.setItem(14, glowItem);

        // 6. Paramètres de Particules de Zone (Slot 15)
        boolean partEnabled = !Boolean.FALSE.equals(throne.getZoneParticlesEnabled());
        // A null enabled flag counts as on, and a null type is shown as FLAME. When particles are
        // disabled, the title shows a red marker but the lore still reports the stored type.
        String partType = throne.getZoneParticlesType() != null ? throne.getZoneParticlesType() : "FLAME";
        ItemStack partItem = createItem(
                MaterialUtil.matchMaterial("BLAZE_POWDER"),
                (short) 0,
                "&e&lParticules Zone : &f" + (partEnabled ? partType : "&cDÉSACTIVÉES"),
                Arrays.asList(
                        "&7Actif : " + (partEnabled ? "&aOUI" : "&cNON"),
                        "&7Type actuel : &e" + partType,
                        "",
                        "&a[Clic Gauche] &7Activer / Désactiver",
                        "&e[Clic Droit] &7Changer de type de particule"
                )
        );
        inv.setItem(15, partItem);

        // 7. Paramètres du Pushback Intrus (Slot 16)
        boolean push = Boolean.TRUE.equals(throne.getPushbackEnabled());
        // Unlike the toggles above, pushback uses Boolean.TRUE.equals, so a null setting shows as
        // off. A null intensity is displayed as 1.2.
        double intensity = throne.getPushbackIntensity() != null ? throne.getPushbackIntensity() : 1.2;
        // String.format follows the JVM default locale, so the intensity can appear with a comma,
        // for example 1,2 under a French locale. matchMaterial is given two candidate names here.
        ItemStack pushItem = createItem(
                MaterialUtil.matchMaterial("PISTON_BASE", "PISTON"),
                (short) 0,
                "&c&lPropulsion Intrus (Pushback) : &f" + (push ? "&aACTIVÉE" : "&cDÉSACTIVÉE"),
                Arrays.asList(
                        "&7Actif : " + (push ? "&aOUI" : "&cNON"),
                        "&7Intensité : &e" + String.format("%.1f", intensity),
                        "",
                        "&a[Clic Gauche] &7Activer / Désactiver",
                        "&e[Clic Droit] &7Augmenter intensité (+0.2)",
                        "&6[Shift + Clic] &7Diminuer intensité (-0.2)"
                )
        );
        inv.setItem(16, pushItem);

        // 8. Programmation / Horaires (Slot 19)
        boolean sched = throne.isScheduleEnabled();
        // Only the on/off flag is shown; the scheduled hours themselves are not listed.
        ItemStack schedItem = createItem(
                MaterialUtil.matchMaterial("CLOCK", "WATCH"),
                (short) 0,
                "&e&lProgrammation Horaires : &f" + (sched ? "&aACTIVÉE" : "&cDÉSACTIVÉE"),
                Arrays.asList(
                        "&7Statut : " + (sched ? "&aActive (Heures restreintes)" : "&724h/24 (Ouvert en permanence)"),
                        "",
                        "&eCliquez pour activer/désactiver le planning horaire."
                )
        );
        inv.setItem(19, schedItem);

        // 9. Mode d'Équipe & Factions (Slot 20)
        boolean team = throne.isTeamModeEnabled();
        // A null placeholder is displayed as %vault_group%. The min and max member counts are
        // printed exactly as the throne returns them.
        String holder = throne.getTeamModePlaceholder() != null ? throne.getTeamModePlaceholder() : "%vault_group%";
        ItemStack teamItem = createItem(
                MaterialUtil.matchMaterial("SHIELD"),
                (short) 0,
                "&d&lMode Équipe / Factions : &f" + (team ? "&aACTIVÉ" : "&cDÉSACTIVÉ"),
                Arrays.asList(
                        "&7Placeholder : &e" + holder,
                        "&7Membres min/max : &b" + throne.getTeamMinPlayers() + "/" + throne.getTeamMaxPlayers(),
                        "",
                        "&eCliquez pour activer/désactiver le mode équipe."
                )
        );
        inv.setItem(20, teamItem);

        // 10. Couleur et Activation de la BossBar (Slot 21)
        ThroneBossBarConfig bbCfg = throne.getBossBarConfig();
        // A missing BossBar config, or a missing color in it, falls back to WHITE.
        String bbColor = (bbCfg != null && bbCfg.getDefaultColor() != null) ? bbCfg.getDefaultColor() : "WHITE";
        String bbColorFr = "Blanc";
        // Upper-casing makes the match ignore case. Any color not listed, WHITE included, gets the
        // label Blanc.
        switch (bbColor.toUpperCase()) {
            case "RED": bbColorFr = "Rouge"; break;
            case "BLUE": bbColorFr = "Bleu"; break;
            case "GREEN": bbColorFr = "Vert"; break;
            case "YELLOW": bbColorFr = "Jaune"; break;
            case "PINK": bbColorFr = "Rose"; break;
            case "PURPLE": bbColorFr = "Violet"; break;
            default: bbColorFr = "Blanc"; break;
        }
        // A null config counts as enabled, so a throne with no BossBar settings shows ACTIVÉE.
        boolean bbOn = bbCfg == null || bbCfg.isEnabled();
        // The wool data comes from the same color string as the label. For example, BLUE gives
        // "Bleu" and data 11, and an unlisted color gives data 0 with "Blanc".
        ItemStack bbItem = createItem(
                MaterialUtil.getWool(getWoolDataForColor(bbColor)),
                getWoolDataForColor(bbColor),
                "&d&lBossBar du Trône : &f" + bbColorFr,
                Arrays.asList(
                        "&7Statut : " + (bbOn ? "&aACTIVÉE" : "&cDÉSACTIVÉE"),
                        "&7Couleur actuelle : &e" + bbColorFr,
                        "",
                        "&a[Clic Gauche] &7Changer la couleur",
                        "&c[Clic Droit] &7Activer / Désactiver la BossBar"
                )
        );
        inv.setItem(21, bbItem);

        // 11. Position 1 (Slot 22)
        ItemStack pos1Item = createItem(
                MaterialUtil.matchMaterial("WOODEN_AXE", "WOOD_AXE"),
                (short) 0,
                "&6&lPosition 1 (Pos1)",
                Arrays.asList(
                        "&7Actuel : &f" + (throne.getPos1() != null ? String.format("%.1f, %.1f, %.1f", throne.getPos1().getX(), throne.getPos1().getY(), throne.getPos1().getZ()) : "&cNon défini"),
                        "",
                        "&eCliquez pour fixer Pos1 à vos pieds"
                )
        );
        // Coordinates print to one decimal and show x, y and z only, without the world. A null
        // Pos1 shows a red "not set" marker.
        inv.setItem(22, pos1Item);

        // 12. Position 2 (Slot 23)
        ItemStack pos2Item = createItem(
                MaterialUtil.matchMaterial("GOLDEN_AXE", "GOLD_AXE"),
                (short) 0,
                "&6&lPosition 2 (Pos2)",
                Arrays.asList(
                        "&7Actuel : &f" + (throne.getPos2() != null ? String.format("%.1f, %.1f, %.1f", throne.getPos2().getX(), throne.getPos2().getY(), throne.getPos2().getZ()) : "&cNon défini"),
                        "",
                        "&eCliquez pour fixer Pos2 à vos pieds"
                )
        );
        // Pos2 is shown the same way as Pos1.
        inv.setItem(23, pos2Item);

        // 13. Emplacement de l'hologramme (Slot 24)
        ItemStack holoItem = createItem(
                MaterialUtil.matchMaterial("ARMOR_STAND"),
                (short) 0,
                "&b&lEmplacement Hologramme (Droit)",
                Arrays.asList(
                        "&7Actuel : &f" + (throne.getHologramLocation() != null ? String.format("%.1f, %.1f, %.1f", throne.getHologramLocation().getX(), throne.getHologramLocation().getY(), throne.getHologramLocation().getZ()) : "&cNon défini"),
                        "",
                        "&eCliquez pour placer l'affichage droit (Yaw = 0, Pitch = 0)"
                )
        );
        // The hologram location is formatted like the positions, and null again gives the "not
        // set" marker.
        inv.setItem(24, holoItem);

        // 14. Réinitialiser le trône (Slot 25)
        ItemStack resetItem = createItem(
                MaterialUtil.matchMaterial("TNT"),
                (short) 0,
                "&e&lRéinitialiser le Trône",
                Arrays.asList("&7Remet le chrono, le souverain et la BossBar à zéro.")
        );
        inv.setItem(25, resetItem);

        // 15. Téléporter à la zone (Slot 31)
        ItemStack tpItem = createItem(
                MaterialUtil.matchMaterial("ENDER_PEARL"),
                (short) 0,
                "&a&lSe Téléporter au Trône",
                Arrays.asList("&7Cliquez pour vous téléporter instantanément.")
        );
        inv.setItem(31, tpItem);

        // 16. Supprimer (Slot 33)
        ItemStack delItem = createItem(
                MaterialUtil.matchMaterial("BARRIER"),
                (short) 0,
                "&4&lSupprimer le Trône",
                Arrays.asList("&cAttention : Cette action est irréversible !")
        );
        // Slot 32 is left empty, so the delete button is not next to the teleport button at 31.
        inv.setItem(33, delItem);

        // 17. Bouton Retour (Slot 49)
        ItemStack backItem = createItem(
                MaterialUtil.matchMaterial("ARROW"),
                (short) 0,
                "&7◀ Retour à la liste",
                Arrays.asList("&7Retourner au menu principal.")
        );
        // This replaces the bottom-centre border pane, the same slot the main menu uses for its
        // info item.
        inv.setItem(49, backItem);

        player.openInventory(inv);
    }

    /**
     * Maps a BossBar color name to the data value passed to MaterialUtil.getWool and used on the
     * item. Matching ignores case, and any unknown name returns 0, the same as WHITE. The caller
     * always passes a non-null string, which toUpperCase needs.
     */
    private static short getWoolDataForColor(String color) {
        switch (color.toUpperCase()) {
            case "WHITE": return 0;
            case "RED": return 14;
            case "BLUE": return 11;
            case "GREEN": return 13;
            case "YELLOW": return 4;
            case "PINK": return 6;
            case "PURPLE": return 10;
            default: return 0;
        }
    }

    /**
     * Creates the item through MaterialUtil.createItem, then applies a color-translated name and
     * lore. If the item has no meta, it is returned bare. A null name leaves the default name, and
     * a null lore adds none. Lore lines are colored into a new list. setItemMeta is needed because
     * Bukkit's getItemMeta returns a copy.
     */
    private static ItemStack createItem(Material mat, short data, String name, List<String> lore) {
        ItemStack item = MaterialUtil.createItem(mat, data);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (name != null) meta.setDisplayName(ColorUtil.color(name));
            if (lore != null) {
                List<String> coloredLore = new ArrayList<>();
                for (String l : lore) coloredLore.add(ColorUtil.color(l));
                meta.setLore(coloredLore);
            }
            item.setItemMeta(meta);
        }
        return item;
    }
}
