// Stand-in for Minecraft's LevelBasedPermissionSet: the operator levels 0 to 4.
package net.minecraft.server.permissions;

public enum LevelBasedPermissionSet implements PermissionSet {
    ALL, MODERATOR, GAMEMASTER, ADMIN, OWNER;

    public static LevelBasedPermissionSet forLevel(int level) {
        return values()[Math.clamp(level, 0, 4)];
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return this.ordinal() >= permission.level();
    }
}
