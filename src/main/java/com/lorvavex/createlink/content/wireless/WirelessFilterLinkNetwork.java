/*
 * Per-level registry of link block entities, plus the lookups and broadcasts that run over it.
 * Every query goes through matchingReceivers, which picks the receivers with the same frequency
 * item and prunes dead entries as it scans. describe builds a sender's snapshot. broadcast and
 * broadcastFromReceiver apply a descriptor to receivers whose target signature matches.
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

final class WirelessFilterLinkNetwork {

    /**
     * Weak keys and weak sets mean the registry never keeps a level or block entity alive on its
     * own.
     */
    private static final Map<ServerLevel, Set<WirelessFilterLinkBlockEntity>> LINKS = new WeakHashMap<>();

    private WirelessFilterLinkNetwork() {
    }

    static void register(WirelessFilterLinkBlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel))
            return;

        LINKS.computeIfAbsent(serverLevel, level -> Collections.newSetFromMap(new WeakHashMap<>()))
            .add(blockEntity);
    }

    static void unregister(WirelessFilterLinkBlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel))
            return;

        Set<WirelessFilterLinkBlockEntity> set = LINKS.get(serverLevel);
        if (set != null)
            set.remove(blockEntity);
    }

    /**
     * Any two receivers with different signatures make the whole snapshot empty. For example, two
     * receivers on slot kind A and one on B give an empty snapshot. Receivers without a target are
     * skipped and not counted.
     */
    static WirelessFilterLinkBlockEntity.NetworkSnapshot describe(ServerLevel level, WirelessFilterLinkBlockEntity origin) {
        ItemStack frequency = origin.getFrequencyStack();
        if (frequency.isEmpty())
            return WirelessFilterLinkBlockEntity.NetworkSnapshot.empty();

        WirelessFilterLinkBlockEntity.RemoteFilterDescriptor chosen = null;
        int receivers = 0;
        for (WirelessFilterLinkBlockEntity receiver : matchingReceivers(level, frequency)) {
            WirelessFilterLinkBlockEntity.RemoteFilterDescriptor descriptor = receiver.describeAttachedTarget();
            if (descriptor == null)
                continue;

            receivers++;
            if (chosen == null) {
                chosen = descriptor;
                continue;
            }

            if (!Objects.equals(chosen.signature(), descriptor.signature()))
                return WirelessFilterLinkBlockEntity.NetworkSnapshot.empty();
        }

        if (chosen == null)
            return WirelessFilterLinkBlockEntity.NetworkSnapshot.empty();

        return WirelessFilterLinkBlockEntity.NetworkSnapshot.available(chosen, receivers);
    }

    static boolean broadcast(ServerLevel level, ItemStack frequency, WirelessFilterLinkBlockEntity.RemoteFilterDescriptor descriptor,
                             WirelessFilterLinkBlockEntity.RemoteFilterDescriptor update, Player player) {
        boolean applied = false;
        for (WirelessFilterLinkBlockEntity receiver : matchingReceivers(level, frequency)) {
            WirelessFilterLinkBlockEntity.RemoteFilterDescriptor receiverDescriptor = receiver.describeAttachedTarget();
            if (receiverDescriptor == null || !receiverDescriptor.signature().equals(descriptor.signature()))
                continue;
            // The result is true if any receiver changed. Every matching receiver is still visited
            // after the first success.
            applied |= receiver.applyRemoteFilter(update, player);
        }
        return applied;
    }

    static void broadcastFromReceiver(ServerLevel level, WirelessFilterLinkBlockEntity source, ItemStack frequency,
                                      WirelessFilterLinkBlockEntity.RemoteFilterDescriptor update) {
        // An empty frequency would match receivers that have no frequency set, so nothing is sent.
        if (frequency.isEmpty())
            return;

        for (WirelessFilterLinkBlockEntity receiver : matchingReceivers(level, frequency)) {
            // The source already holds the update, and lastObservedTarget on each target is set by
            // applyRemoteFilter, so the change does not bounce back.
            if (receiver == source)
                continue;

            WirelessFilterLinkBlockEntity.RemoteFilterDescriptor receiverDescriptor = receiver.describeAttachedTarget();
            if (receiverDescriptor == null || !receiverDescriptor.signature().equals(update.signature()))
                continue;
            // The player is null because the change came from a block, not from a player's action.
            receiver.applyRemoteFilter(update, null);
        }
    }

    private static List<WirelessFilterLinkBlockEntity> matchingReceivers(ServerLevel level, ItemStack frequency) {
        List<WirelessFilterLinkBlockEntity> matches = new ArrayList<>();
        Set<WirelessFilterLinkBlockEntity> set = LINKS.get(level);
        if (set == null)
            return matches;

        Iterator<WirelessFilterLinkBlockEntity> iterator = set.iterator();
        while (iterator.hasNext()) {
            WirelessFilterLinkBlockEntity candidate = iterator.next();
            // Entries that are removed or now belong to another level are dropped from the set
            // during the scan.
            if (candidate == null || candidate.isRemoved() || candidate.getLevel() != level) {
                iterator.remove();
                continue;
            }
            if (!candidate.isReceiverMode())
                continue;
            // Frequencies match on item and components only. The count is ignored.
            if (!ItemStack.isSameItemSameComponents(candidate.getFrequencyStack(), frequency))
                continue;
            matches.add(candidate);
        }
        return matches;
    }
}
