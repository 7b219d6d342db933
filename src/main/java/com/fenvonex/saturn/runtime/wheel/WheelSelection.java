/*
 * Pairs a chosen wheel entry with its source and its number, and records whether a key or a click
 * chose it.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;

public record WheelSelection(WheelSource source, int number, WheelMenuEntry entry, Method method) {
    public enum Method {KEY, CLICK}
}
