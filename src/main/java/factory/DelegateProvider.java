package factory;

import delegate.Delegate;

public abstract class DelegateProvider {
    public abstract Delegate createDelegate();
}
