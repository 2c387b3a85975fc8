package com.elbebex.taichi.google.protobuf;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: the extensions a parse may
 * meet. The app's message declares none, so the registry stays empty.
 */
public final class ExtensionRegistryLite {
    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

    private ExtensionRegistryLite() {
    }

    public static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY;
    }
}
