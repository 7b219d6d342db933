// Stand-in for Minecraft's PermissionSet: what a command source may do.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = permission -> false;

    boolean hasPermission(Permission permission);
}
