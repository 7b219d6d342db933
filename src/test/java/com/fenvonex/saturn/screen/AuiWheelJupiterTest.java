/*
 * Checks the wheel and config screens with ApricityUI and Jupiter loaded and page wrapping turned
 * off. Each test starts its own host and grants t:shield and t:bolt. run sends host commands in
 * order and joins their output, so one assertion can span a whole sequence of clicks, keys and
 * ticks.
 */
package com.fenvonex.saturn.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.config.SaturnConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 9 jobs with apricityui and jupiter loaded and wheel.wrap_pages off: a JVM of its own. */
class AuiWheelJupiterTest {
    private Host host;

    @BeforeEach
    void start() {
        this.host = Host.start("--mods", "apricityui,jupiter", "--config", "wheel.wrap_pages=false", "--datapack", "src/test/resources/packs/wheel");
        run("/saturn ability grant @s t:shield", "/saturn ability grant @s t:bolt");
    }

    @AfterEach
    void close() {
        this.host.close();
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(this.host.run(line));
        return out.toString();
    }

    @Test
    void auiScreensConfigureAndUseTheWheelWithoutWrap() {
        // Bolt to slot 1; Done saves.
        String out = run("/wheel", "click 104 55", "click 80 180", "click 210 225");
        // Both the configuration screen opening and its closing must appear in the joined output.
        assertTrue(out.contains("[screen] opened AuiWheelConfigurationScreen") && out.contains("[screen] closed"), out);
        out = run("press wheel", "screen");
        // Holding the wheel opens the menu on page 1 of 4, with bolt in the slot configured
        // earlier.
        assertTrue(out.contains("[screen] opened AuiWheelMenuScreen") && out.contains("tooltip: t:bolt") && out.contains("Page 1/4: Configured"), out);
        // Clicking bolt's slot and letting a tick pass raises t:score to 10.
        assertTrue(run("click 213 50", "tick", "/saturn resource get t:score").contains("t:score = 10.00"));
        // With wrapping off, going back from page 1 stays on page 1 instead of moving to page 4.
        assertTrue(run("key wheel_previous", "screen").contains("Page 1/4"));
        assertTrue(run("key wheel_next", "screen", "close", "release wheel").contains("Page 2/4: Main Hand"));
    }

    @Test
    void jupiterConfigScreenSavesAChangedValue() {
        String out = run("config", "set wheel.hold false", "close");
        assertTrue(out.contains("[screen] opened JupiterScreen"), out);
        // The value changed in the config screen is read back through the mod's config entry.
        assertFalse(SaturnConfig.WHEEL_HOLD.get());
        // Not held, a tap opens the wheel and it stays open.
        out = run("key wheel", "tick");
        assertTrue(out.contains("[screen] opened AuiWheelMenuScreen") && !out.contains("[screen] closed"), out);
        run("key wheel");
    }
}
