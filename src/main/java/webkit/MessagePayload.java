/*
 * Holds a web message payload tagged as a string (type 0) or an array buffer (type 1); only the
 * string form stores data. getText returns that string for type 0 and throws IllegalStateException
 * for any other type.
 */
package webkit;

import java.util.Objects;

// Web message payload: either a string (type 0) or an array buffer (type 1).
public final class MessagePayload {
    public final String mData;
    public final int mType;
    
    public MessagePayload(String data) {
        mType = 0;
        mData = data;
    }
    
    /**
     * Sets type 1 and a null mData; a null array throws NullPointerException.
     */
    public MessagePayload(byte[] data) {
        mType = 1;
        mData = null;
        Objects.requireNonNull(data);
    }
    
    public final String getText() {
        int type = mType;
        if (type != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Wrong data accessor type detected. ");
            // The branch runs only for a nonzero type, so type 1 reads "ArrayBuffer expected, but
            // got String".
            sb.append((type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String") + " expected, but got " + "String");
            throw new IllegalStateException(sb.toString());
        }
        return mData;
    }
}
