// Stand-in for an annotation inside the CraftBukkit server (no registry serves it); it does nothing.
package org.bukkit.craftbukkit.libs.jline.internal;

public @interface Nullable {
}
