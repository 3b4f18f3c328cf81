/**
 * Reads size bit fields, high bits first, from ptr.mem starting at ptr.offset, advancing
 * ptr.offset as bytes are used. Each field is stored at the values index named by its entry, and
 * the widths come from the current entry and then each entry from incGet, from 0 to 16 as the mask
 * table allows. sumSize is the width minus the unread bits held in sum, so 0 or below means the
 * field is ready: width 5 after one byte gives -3 and the field (sum >> 3) & 0x1F.
 */
class Unpack {
    static int[] mask = 
        { 0x00000, // bit 0
          0x00001, // bit 1
          0x00003, // bit 2
          0x00007, // bit 3
          0x0000F, // bit 4
          0x0001F, // bit 5
          0x0003F, // bit 6
          0x0007F, // bit 7
          0x000FF, // bit 8
          0x001FF, // bit 9
          0x003FF, // bit 10
          0x007FF, // bit 11
          0x00FFF, // bit 12
          0x01FFF, // bit 13
          0x03FFF, // bit 14
          0x07FFF, // bit 15
          0x0FFFF };// bit 16
    public final static void unpack(int[] values, LOCDEFP lp, int size, PTR ptr) {
        int sum;
        int sumSize;
        int fieldSize;

        LOCDEFP l = new LOCDEFP(lp);
        sum = (int) (((int) ptr.mem[ptr.offset++]) & 0x000000FF);
        fieldSize = l.ldp[l.offset].length;
        sumSize = fieldSize - 8;
        while (size > 0) {
            if (sumSize <= 0) {
                values[l.ldp[l.offset].aaidx] = (sum >> -sumSize) & mask[fieldSize];
                if (--size == 0)
                    return;
                fieldSize = l.incGet().length;
                sumSize += fieldSize;
            }
            if (sumSize > 0) {
                sum = (sum << 8) + (((int) ptr.mem[ptr.offset++]) & 0x000000FF);
                sumSize -= 8;
            }
        }
    }
}
