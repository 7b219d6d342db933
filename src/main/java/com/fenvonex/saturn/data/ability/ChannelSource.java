/*
 * Marks a type that stays active after its use, giving the tick interval between pulses and the
 * costs each pulse pays.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.util.formula.NumberProvider;

import java.util.List;

/**
 * A type that keeps running after its use: a pulse every {@code channelInterval} ticks, each paying
 * {@code upkeepCosts}.
 */
public interface ChannelSource {
    NumberProvider channelInterval();

    List<Cost> upkeepCosts();
}
