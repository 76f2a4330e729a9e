// Stand-in for an annotation inside Java 8 only (no registry serves it); it does nothing.
package com.sun.istack.internal;

public @interface NotNull {
}
