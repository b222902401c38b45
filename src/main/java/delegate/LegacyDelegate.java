package delegate;

/**
 * The delegate for platforms below 34.
 */
public final class LegacyDelegate implements Delegate {
}
