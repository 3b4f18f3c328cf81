/** An internal Structure used to connect the WordSearch A page of WS_TEXT and WS_WORD records together*/
class TEXTWORD {
    /** offset of raw keyword, in sgml terms*/
    int offset;
    /** length of raw keyword*/
    int length;
    /** raw keyword bytes*/
    byte[] fragment;

    /**
    * Realize data from passed in 'ptr' as specified....
    * @param ptr Input data to create TEXTWORD from
    * @param offset Offset into this data to start data retrieval
    */
    public TEXTWORD(PTR ptr, int offset) {
        // Layout: the offset is at position offset, the length at offset+1, and the fragment bytes
        // start at offset+2.
        this.offset = ptr.getAsInt(offset);
        length = ptr.getAsInt(offset + 1);
        int available = ptr.dataLength() - (offset + 2);
        // A negative length becomes 0, and the length is capped at the data remaining. For
        // example, dataLength 10, offset 5 and stored length 7 give available 3, so length becomes
        // 3.
        if (length < 0) {
            length = 0;
        }
        if (length > available) {
            length = Math.max(0, available);
        }
        fragment = new byte[length];
        ptr.copyFrom(fragment,0,offset + 2,fragment.length);
    }

    /**
    * Marker initializer: when atEnd, only the offset is read (if the data reaches that far).
    */
    public TEXTWORD(PTR ptr, int offset, boolean atEnd) {
        // When atEnd is false, nothing is read and every field keeps its default (offset 0,
        // fragment null).
        if (atEnd) {
            if (ptr.dataLength() > offset) {
                this.offset = ptr.getAsInt(offset);
            }
            DEBUG.std("TEXTWORD: @end = " + this.offset);
        }
    }
}
