/*
 * Function object that builds a ChannelSegmentNode from an id and the previous segment, and takes
 * the new segment's channel from that previous segment.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends FunctionReferenceBase
        implements TwoArgFunction {

    public static final CreateSegmentFunction INSTANCE = new CreateSegmentFunction(2, BufferedChannelSupport.class, "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1);

    public CreateSegmentFunction(int i, Class owner, String name, String signature, int flag) {
        super(i, owner, name, signature, flag);
    }

    @Override
    public final Object invoke(Object id, Object prev) {
        // The id arrives boxed, so any Number works. prev must be a non-null node whose channel is
        // set, or the call throws NullPointerException.
        long longValue = ((Number) id).longValue();
        ChannelSegmentNode prevSegment = (ChannelSegmentNode) prev;
        ChannelSegmentNode canonicalSegment = BufferedChannelSupport.EMPTY_SEGMENT;
        return new ChannelSegmentNode(longValue, prevSegment, Objects.requireNonNull(prevSegment.channel), 0);
    }
}
