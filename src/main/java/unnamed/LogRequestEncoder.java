/*
 * Shared stateless encoder that writes a log batch as the single field logRequest, holding the
 * batch's logRequests; the value must be a LogBatchImpl.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor logRequestKey = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        ((EncoderContext) context).add(logRequestKey, ((LogBatchImpl) ((LogBatch) value)).logRequests);
    }
}
