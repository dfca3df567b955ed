// Stand-in for Jade's IPluginConfig: the player's Jade options (none are read here).
package snownee.jade.api.config;

public interface IPluginConfig {}
