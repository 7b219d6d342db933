/*
 * Angles and radii for the twelve-sector wheel. ring scales the design radii to the drawing area,
 * and sectorAt maps a pointer angle back to a sector. sectorAt uses the same angles sectorCentre
 * gives, so placement and hit testing agree.
 */
package com.fenvonex.saturn.screen.wheel;

/**
 * Twelve sectors of 30 degrees; sector 0 is at the top and they count clockwise, as screen y
 * points down.
 */
public final class WheelGeometry {
    /** The ring's radii in the 208 px box it is designed for. */
    private static final double BOX = 208.0D;
    private static final double OUTER = 84.0D;
    private static final double INNER = 38.0D;

    private WheelGeometry() {
    }

    /**
     * The ring centred in a width by height area, its design radii scaled to the shorter side and
     * by scale.
     */
    public static Ring ring(int width, int height, double scale) {
        // Example: a 416 by 300 area at scale 1 gives a factor of 300 / 208, about 1.44, so the
        // outer radius is about 121.
        double factor = scale * Math.min(width, height) / BOX;
        // Icons sit on the circle midway between the two radii, 61 design pixels out. The centre
        // is rounded down by integer halving.
        return new Ring(width / 2, height / 2, OUTER * factor, INNER * factor, (OUTER + INNER) / 2.0D * factor, factor);
    }

    /** The sector holding an angle in degrees, measured clockwise from the right. */
    public static int sectorAt(double angle) {
        // Subtracting sector 0's start of -105 degrees makes each 30 degree span begin at a
        // multiple of 30, and floorMod folds negative results. Example: -90 (straight up) gives
        // floor(15 / 30) = 0, sector 0; 0 (right) gives floor(105 / 30) = 3.
        return Math.floorMod((int) Math.floor((angle - sectorStart(0)) / 30.0D), 12);
    }

    public static double sectorCentre(int sector) {
        // Sector 0 centres at -90 degrees, straight up on screen, and each later sector is 30
        // degrees further clockwise.
        return sector * 30.0D - 90.0D;
    }

    public static double sectorStart(int sector) {
        return sectorCentre(sector) - 15.0D;
    }

    public record Ring(int centreX, int centreY, double outerRadius, double innerRadius, double iconRadius, double scale) {
        public double x(double angle, double radius) {
            return this.centreX + radius * Math.cos(Math.toRadians(angle));
        }

        public double y(double angle, double radius) {
            return this.centreY + radius * Math.sin(Math.toRadians(angle));
        }
    }
}
