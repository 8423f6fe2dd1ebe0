/*
 * Keeps, for each server level, a weakly held set of synchronizer block entities, and moves power
 * values between those whose frequency items match by item and data components. syncChannel lets a
 * block that has just initialised or been retuned adopt a peer's power, while broadcast pushes a
 * new power to every matching block, the origin included. Weak references let unloaded levels and
 * discarded block entities drop out, and both loops also prune removed or moved entries as they
 * meet them.
 */
package com.lorvavex.createlink.content.wireless;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

final class SignalSynchronizerNetwork {

	/**
	 * Weak keys, so an unloaded ServerLevel does not stay reachable through this map.
	 */
	private static final Map<ServerLevel, Set<SignalSynchronizerBlockEntity>> LINKS = new WeakHashMap<>();

	private SignalSynchronizerNetwork() {
	}

	static void register(SignalSynchronizerBlockEntity blockEntity) {
		if (blockEntity.getLevel() instanceof ServerLevel serverLevel) {
			// The set is backed by a WeakHashMap, so a block entity that is no longer referenced
			// leaves it without an unregister call.
			LINKS.computeIfAbsent( serverLevel, level -> Collections.newSetFromMap( new WeakHashMap<>() ) )
				.add( blockEntity );
		}
	}

	static void unregister(SignalSynchronizerBlockEntity blockEntity) {
		if (blockEntity.getLevel() instanceof ServerLevel serverLevel) {
			Set<SignalSynchronizerBlockEntity> set = LINKS.get( serverLevel );
			if (set != null) {
				set.remove( blockEntity );
			}
		}
	}

	static void syncChannel(ServerLevel level, SignalSynchronizerBlockEntity origin) {
		ItemStack frequency = origin.getFrequencyStack();
		// With no frequency there is no channel to adopt a value from.
		if (frequency.isEmpty()) {
			return;
		}
		Integer existingPower = findChannelPower( level, origin, frequency );
		// A null result means no peer matched, so the block keeps its current power.
		if (existingPower != null) {
			origin.applyChannelPower( existingPower );
		}
	}

	static void broadcast(ServerLevel level, SignalSynchronizerBlockEntity origin, ItemStack frequency, int power) {
		if (frequency.isEmpty()) {
			origin.applyChannelPower( power );
			return;
		}

		boolean matched = false;
		Set<SignalSynchronizerBlockEntity> set = LINKS.get( level );
		if (set == null) {
			origin.applyChannelPower( power );
			return;
		}

		for (var iterator = set.iterator(); iterator.hasNext();) {
			SignalSynchronizerBlockEntity candidate = iterator.next();
			// Entries that are removed or now belong to another level are pruned here while
			// walking the set.
			if (candidate == null || candidate.isRemoved() || candidate.getLevel() != level) {
				iterator.remove();
				continue;
			}
			// Matching compares item and data components only, so stack count plays no part.
			if (!ItemStack.isSameItemSameComponents( candidate.getFrequencyStack(), frequency )) {
				continue;
			}
			candidate.applyChannelPower( power );
			matched = true;
		}

		// If no entry matched, for instance because the origin never registered, the origin still
		// takes the new power.
		if (!matched) {
			origin.applyChannelPower( power );
		}
	}

	private static Integer findChannelPower(ServerLevel level, SignalSynchronizerBlockEntity origin, ItemStack frequency) {
		Set<SignalSynchronizerBlockEntity> set = LINKS.get( level );
		if (set == null) {
			return null;
		}
		for (var iterator = set.iterator(); iterator.hasNext();) {
			SignalSynchronizerBlockEntity candidate = iterator.next();
			if (candidate == null || candidate.isRemoved() || candidate.getLevel() != level) {
				iterator.remove();
				continue;
			}
			// The origin is skipped so it never reads back its own value; if peers hold different
			// powers, the result is whichever the set's unspecified iteration order reaches first.
			if (candidate == origin) {
				continue;
			}
			if (ItemStack.isSameItemSameComponents( candidate.getFrequencyStack(), frequency )) {
				return candidate.getPower();
			}
		}
		return null;
	}
}
