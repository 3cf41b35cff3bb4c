package android.os;

/** Stand-in for the Android class, only so the example compiles and the tool sees the type. */
public class Bundle {
}
