/*
 * Draws flame-style particle effects for throne zones and throne holograms with world.playEffect.
 * spawnZoneBorder traces a rectangle at the zone's base, and spawnThroneSpiral places a rotating
 * ring of rising points. Both send each point through spawnParticleType, which maps a particle
 * name to a legacy Effect.
 */
package com.pelvedex.pthrone.utils;

import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneZone;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;

public final class ParticleUtil {

    /**
     * This angle is shared by every throne and advanced by 0.25 radians on each spiral call, so
     * several thrones drawn per tick turn faster and in step.
     */
    private static double spiralAngle = 0.0;

    private ParticleUtil() {
        // Utilitaire statique
    }

    /**
     * Spawn particles along the borders of the ThroneZone.
     */
    public static void spawnZoneBorder(ThroneZone zone, String particleType) {
        spawnZoneBorder(zone, particleType, 1);
    }

    /**
     * Spawn particles along the borders of the ThroneZone with custom amount per point.
     */
    public static void spawnZoneBorder(ThroneZone zone, String particleType, int particleAmount) {
        if (zone == null) return;
        World world = Bukkit.getWorld(zone.getWorldName());
        if (world == null) return;

        // Offset pour envelopper et couvrir toute la base du bloc
        double minX = zone.getMinX() + 0.15;
        // Only the floor height is used, so the frame is flat at the zone's base.
        double minY = zone.getMinY() + 0.1;
        double minZ = zone.getMinZ() + 0.15;

        // The 0.15 and 0.85 offsets pull the frame inside the outer blocks. For minX 10 and maxX
        // 12, x runs 10.15, 11.15 and 12.15, then stops before 13.15.
        double maxX = zone.getMaxX() + 0.85;
        double maxZ = zone.getMaxZ() + 0.85;

        // A null or empty name falls back to FLAME. The name is uppercased but not trimmed, so
        // surrounding spaces send it to the default branch.
        String type = (particleType == null || particleType.trim().isEmpty()) ? "FLAME" : particleType.toUpperCase();
        // A step of 1.0 gives one point per block along each edge, and a particleAmount of zero or
        // less skips the frame entirely.
        double step = 1.0; // Densité des particules sur le cadre

        // Each point is played particleAmount times
        for (int i = 0; i < particleAmount; i++) {
            // Base X-borders
            for (double x = minX; x <= maxX; x += step) {
                spawnParticleType(world, x, minY, minZ, type);
                spawnParticleType(world, x, minY, maxZ, type);
            }

            // Base Z-borders
            for (double z = minZ; z <= maxZ; z += step) {
                spawnParticleType(world, minX, minY, z, type);
                spawnParticleType(world, maxX, minY, z, type);
            }
        }
    }

    /**
     * Spawn a magical rotating spiral of particles around the Throne hologram.
     */
    public static void spawnThroneSpiral(Throne throne) {
        if (throne == null || throne.getHologramLocation() == null) return;
        Location center = throne.getHologramLocation();
        World world = center.getWorld();
        if (world == null) return;

        // Increment de l'angle du cercle
        spiralAngle = (spiralAngle + 0.25) % (2 * Math.PI);

        double radius = 1.2;
        int count = (throne.getParticleAmount() != null) ? throne.getParticleAmount() : 3;

        for (int i = 0; i < count; i++) {
            // Points are spaced evenly round the circle, and each rises 0.4 above the last. With 3
            // points, the offsets are 0, 2π/3 and 4π/3 at heights +0, +0.4 and +0.8.
            double angle = spiralAngle + (i * (2 * Math.PI / Math.max(count, 1)));
            double x = center.getX() + radius * Math.cos(angle);
            double z = center.getZ() + radius * Math.sin(angle);
            double y = center.getY() + (i * 0.4); // Gradient helicoïdal progressif

            spawnParticleType(world, x, y, z, "FLAME");
        }
    }

    private static void spawnParticleType(World world, double x, double y, double z, String type) {
        Location loc = new Location(world, x, y, z);
        try {
            // Utilisation des Legacy Effects
            switch (type) {
                case "FLAME":
                case "SOUL_FIRE_FLAME":
                case "DRAGON_BREATH":
                // Unknown names fall into this default and play the flame effect, so an
                // unrecognized setting still shows particles.
                default:
                    world.playEffect(loc, Effect.MOBSPAWNER_FLAMES, 0);
                    break;
                case "HAPPY_VILLAGER":
                case "VILLAGER_HAPPY":
                    world.playEffect(loc, Effect.HAPPY_VILLAGER, 0);
                    break;
                case "PORTAL":
                    world.playEffect(loc, Effect.PORTAL, 0);
                    break;
                case "WITCH_MAGIC":
                case "SPELL_WITCH":
                    world.playEffect(loc, Effect.WITCH_MAGIC, 0);
                    break;
                case "SMOKE_LARGE":
                case "SMOKE":
                    world.playEffect(loc, Effect.SMOKE, 4);
                    break;
                case "END_ROD":
                    try {
                        // END_ROD is looked up by name at runtime, so when the Effect enum lacks
                        // it, the happy-villager effect is shown instead.
                        Effect endRodEffect = Effect.valueOf("END_ROD");
                        world.playEffect(loc, endRodEffect, 0);
                    } catch (Exception e) {
                        world.playEffect(loc, Effect.HAPPY_VILLAGER, 0);
                    }
                    break;
            }
        } catch (Exception ignored) {
            // Erreurs d'effet ignorées
        }
    }
}
