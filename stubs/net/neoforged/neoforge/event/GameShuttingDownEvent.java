// Stand-in for NeoForge's GameShuttingDownEvent (game bus): the game is closing.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class GameShuttingDownEvent extends Event {
}
