/*
 * String constants for the origin tag a CostContext carries; the class cannot be instantiated.
 */
package com.fenvonex.saturn.data.cost.context;

public final class CostOrigins {
    public static final String ABILITY = "ABILITY";
    public static final String SCRIPT = "SCRIPT";
    public static final String CHANNEL_UPKEEP = "CHANNEL_UPKEEP";

    private CostOrigins() {
    }
}
