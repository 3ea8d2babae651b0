/*
 * Declares a reader that creates decoders and turns array, message, object and plain values into
 * results.
 */
package unnamed;

public interface Evaluator {
    Decoder createDecoder();

    Object readArray(ArrayNode node);

    Object readMessage(MessageNode node, EvalContext context);

    Object readObject(ObjectNode node, EvalContext context);

    Object readValue(EvalContext context);
}
