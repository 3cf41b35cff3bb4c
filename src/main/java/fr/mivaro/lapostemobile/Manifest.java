/*
 * Holds the package's C2D_MESSAGE permission string as a compile-time constant.
 */
package fr.mivaro.lapostemobile;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "fr.mivaro.lapostemobile.permission.C2D_MESSAGE";
    }
}
