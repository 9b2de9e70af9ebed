package app.provider;

/**
 * Source of station exit hints kept by ConfigManager.store; route details build hints only when one is set.
 */
public interface ExitProvider {
}
