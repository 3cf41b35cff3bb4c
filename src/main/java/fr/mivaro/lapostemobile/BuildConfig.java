package fr.mivaro.lapostemobile;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fr.mivaro.lapostetablet";
    public static final String BUILD_TYPE = "prod";
    public static final String FLAVOR = "tablet";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "4.1.5";
}
