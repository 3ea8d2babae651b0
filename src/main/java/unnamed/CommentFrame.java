/*
 * Builds an ID3 COMM frame holding the constructor's text, with text encoding 0, language ENG and
 * an empty description. createFrames registers four fields in this order: encoding, language,
 * description, text. writeTo writes the encoded header, then one terminator for a non-empty text
 * and another for a non-empty description, and then lets the superclass write the rest.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class CommentFrame extends Id3Frame implements FrameSpec, TextFrame {
    public CommentFrame(String str) {
        // These field names must match the ones registered in createFrames, because getText and
        // writeTo look fields up by name.
        setField((byte) 0, "TextEncoding");
        setField("ENG", "Language");
        setField("", "Description");
        setField(str, "Text");
    }

    @Override
    public final String getId() {
        return "COMM";
    }

    @Override
    public final String getText() {
        return ((TextField) getField("Text")).getValue();
    }

    @Override
    public final void createFrames() {
        ArrayList arrayList = this.frames;
        arrayList.add(new TextEncodingField("TextEncoding", this));
        arrayList.add(new LanguageField(this));
        arrayList.add(new EncodingField("Description", this));
        arrayList.add(new TextField("Text", this));
    }

    @Override
    public final void writeTo(ByteArrayOutputStream byteArrayOutputStream) {
        appendBytes(Id3Encoder.encodeHeader(this.header, getBodySize()));
        if (!((FieldValue) getField("Text")).isEmpty()) {
            appendBytes(Id3Encoder.encodeTerminator(this.header));
        }
        if (!((FieldValue) getField("Description")).isEmpty()) {
            appendBytes(Id3Encoder.encodeTerminator(this.header));
        }
        super.writeTo(byteArrayOutputStream);
    }
}
