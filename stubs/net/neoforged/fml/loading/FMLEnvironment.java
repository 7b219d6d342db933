// Stand-in for FML's environment flags; the host example sets them from its command line.
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    public static boolean production = true;

    private FMLEnvironment() {
    }

    public static boolean isProduction() {
        return production;
    }
}
