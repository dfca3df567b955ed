// Stand-in for Forge 47's IModInfo: a mod's id and display name.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
    String getDisplayName();
}
