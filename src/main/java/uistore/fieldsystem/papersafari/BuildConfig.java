package uistore.fieldsystem.papersafari;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
