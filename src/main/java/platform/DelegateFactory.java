/*
 * Chooses a delegate implementation from the platform version value, using the modern one when
 * that value is missing.
 */
package platform;

import delegate.Delegate;
import delegate.LegacyDelegate;
import factory.DelegateProvider;
import modern.ModernDelegate;

public class DelegateFactory extends DelegateProvider {
    @Override
    public final Delegate createDelegate() {
        Integer num = PlatformVersion.value;
        // Versions below 34 get the legacy implementation
        return (num == null || num.intValue() >= 34) ? new ModernDelegate() : new LegacyDelegate();
    }
}
