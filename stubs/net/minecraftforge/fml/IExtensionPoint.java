// Stand-in for Forge 47's IExtensionPoint (not the real interface).
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
