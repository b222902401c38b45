package modern;

import delegate.Delegate;

/**
 * The delegate for platform 34 and up.
 */
public final class ModernDelegate implements Delegate {
}
