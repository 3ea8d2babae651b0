/*
 * Wraps a StateHolder. execute forwards collection straight to it, while compose builds a buffered
 * channel around this wrapper with the given context, int and overflow policy.
 */
package unnamed;

public final class DelegatingWrapper implements ChannelSource, dh0, FusibleSource {

    public final StateHolder delegate;

    public DelegatingWrapper(StateHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final dh0 compose(qw coroutineContext, int i, OverflowPolicy overflowPolicy) {
        return AppUtils.createBufferedChannel(this, coroutineContext, i, overflowPolicy);
    }

    @Override
    public final Object execute(ValueCollector collector, ResumeHandle continuation) {
        return delegate.execute(collector, continuation);
    }
}
