/*
 * A data node carrying a single string. Equality needs both matching text and a base-node match,
 * toString returns the text itself, and registerFields exposes the node under a field named
 * "Data".
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TextNode extends DataNode implements TextValue, ValueNode {
    public String text;

    public TextNode(TextNode from) {
        super(from);
        this.text = "";
        this.text = from.text;
    }

    public TextNode(String text) {
        this.text = text;
    }

    public TextNode() {
    }

    public TextNode(ByteBuffer buffer, int variant) throws MalformedDataException, UnsupportedDataException {
        super(buffer, variant);
    }


    public final String getText() {
        return text;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof TextNode)) return false;
        TextNode otherNode = (TextNode) obj;
        return text.equals(otherNode.text) && super.equals(obj);
    }

    @Override
    public final void registerFields() {
        fields.add(new FieldEntry("Data",
                this));
    }

    @Override
    public final String toString() {
        return text;
    }

}
