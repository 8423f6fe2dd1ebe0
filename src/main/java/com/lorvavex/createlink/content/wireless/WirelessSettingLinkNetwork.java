/*
 * Keeps a per-server-level registry of wireless setting link block entities, and lets one link
 * inspect or push settings to the receivers that share its frequency item. register and unregister
 * maintain the registry, while describe, broadcast and broadcastFromReceiver all get their targets
 * from matchingReceivers. That helper filters by receiver mode and frequency, and prunes stale
 * entries as it iterates. The outer map and each inner set both use weak keys, so an unreachable
 * level or block entity can drop out even without unregister.
 */
package com.lorvavex.createlink.content.wireless;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;

final class WirelessSettingLinkNetwork {
    private static final Map<ServerLevel, Set<WirelessSettingLinkBlockEntity>> LINKS = new WeakHashMap<>();

    private WirelessSettingLinkNetwork() {
    }

    static void register(WirelessSettingLinkBlockEntity blockEntity) {
        // A null level or a client level fails the pattern match, so only server-side block
        // entities are ever recorded.
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The per-level set is created on first registration; registering the same block entity
        // twice leaves one entry.
        LINKS.computeIfAbsent(serverLevel, ignored -> Collections.newSetFromMap(new WeakHashMap<>())).add(blockEntity);
    }

    static void unregister(WirelessSettingLinkBlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        Set<WirelessSettingLinkBlockEntity> levelLinks = LINKS.get(serverLevel);
        if (levelLinks != null) {
            levelLinks.remove(blockEntity);
        }
    }

    /**
     * Returns empty when the origin has no frequency or no matching receiver reports a target;
     * otherwise compares every descriptor's signature with the first. For example, receivers A
     * (signature X), B (no target), C (X), D (Y) give conflict(3) at D, counting D; if D also had
     * X, the result is available(A's descriptor, 3).
     */
    static WirelessSettingLinkBlockEntity.NetworkSnapshot describe(ServerLevel level, WirelessSettingLinkBlockEntity origin) {
        ItemStack frequency = origin.getFrequencyStack();
        if (frequency.isEmpty()) {
            return WirelessSettingLinkBlockEntity.NetworkSnapshot.empty();
        }

        List<WirelessSettingLinkBlockEntity.RemoteTargetDescriptor> descriptors = new ArrayList<>();
        WirelessSettingLinkBlockEntity.RemoteTargetDescriptor first = null;
        for (WirelessSettingLinkBlockEntity link : matchingReceivers(level, frequency)) {
            WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = link.describeAttachedTarget();
            if (descriptor == null) {
                continue;
            }
            descriptors.add(descriptor);
            if (first == null) {
                first = descriptor;
                continue;
            }
            // Objects.equals makes two null signatures count as equal here.
            if (!Objects.equals(first.signature(), descriptor.signature())) {
                return WirelessSettingLinkBlockEntity.NetworkSnapshot.conflict(descriptors.size());
            }
        }

        if (first == null) {
            return WirelessSettingLinkBlockEntity.NetworkSnapshot.empty();
        }

        return WirelessSettingLinkBlockEntity.NetworkSnapshot.available(first, descriptors.size());
    }

    static boolean broadcast(
            ServerLevel level,
            ItemStack frequency,
            WirelessSettingLinkBlockEntity.RemoteTargetDescriptor expectedDescriptor,
            WirelessSettingLinkBlockEntity.RemoteValueSettings settings,
            Player player,
            boolean applyToAttached
    ) {
        boolean appliedAny = false;
        for (WirelessSettingLinkBlockEntity link : matchingReceivers(level, frequency)) {
            WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = link.describeAttachedTarget();
            // Receivers whose attached target differs from the expected signature are skipped
            // silently rather than failing the whole broadcast.
            if (descriptor == null || !descriptor.signature().equals(expectedDescriptor.signature())) {
                continue;
            }
            // A FakePlayer is passed on as null, so only real players reach applyRemoteSettings.
            // The non-short-circuit |= still applies to every later receiver once one has
            // succeeded.
            appliedAny |= link.applyRemoteSettings(settings, player instanceof FakePlayer ? null : player, applyToAttached);
        }
        return appliedAny;
    }

    /**
     * Relays a change made on one receiver to the other receivers on the same frequency. The
     * source is excluded so it is not applied to itself again, and no player is passed.
     */
    static boolean broadcastFromReceiver(
            ServerLevel level,
            WirelessSettingLinkBlockEntity source,
            ItemStack frequency,
            WirelessSettingLinkBlockEntity.RemoteTargetDescriptor expectedDescriptor,
            WirelessSettingLinkBlockEntity.RemoteValueSettings settings
    ) {
        boolean appliedAny = false;
        for (WirelessSettingLinkBlockEntity link : matchingReceivers(level, frequency)) {
            if (link == source) {
                continue;
            }
            WirelessSettingLinkBlockEntity.RemoteTargetDescriptor descriptor = link.describeAttachedTarget();
            if (descriptor == null || !descriptor.signature().equals(expectedDescriptor.signature())) {
                continue;
            }
            appliedAny |= link.applyRemoteSettings(settings, null, false);
        }
        return appliedAny;
    }

    /**
     * Returns a fresh list, so callers can invoke the links without holding an iterator over the
     * weak registry set.
     */
    private static List<WirelessSettingLinkBlockEntity> matchingReceivers(ServerLevel level, ItemStack frequency) {
        List<WirelessSettingLinkBlockEntity> result = new ArrayList<>();
        Set<WirelessSettingLinkBlockEntity> levelLinks = LINKS.get(level);
        if (levelLinks == null) {
            return result;
        }

        for (Iterator<WirelessSettingLinkBlockEntity> iterator = levelLinks.iterator(); iterator.hasNext(); ) {
            WirelessSettingLinkBlockEntity link = iterator.next();
            // Entries that are removed, or whose level no longer matches this one, are deleted
            // from the registry through the iterator.
            if (link == null || link.isRemoved() || link.getLevel() != level) {
                iterator.remove();
                continue;
            }
            // Only receiver-mode links match, and only when their frequency stack has the same
            // item and components; stack counts are not compared.
            if (!link.isReceiverMode() || !ItemStack.isSameItemSameComponents(link.getFrequencyStack(), frequency)) {
                continue;
            }
            result.add(link);
        }
        return result;
    }
}
