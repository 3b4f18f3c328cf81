/** Token reader for the pre-parsed sgml stream of the current document. */
class TOKENCTRL {
    /** state flags */
    int tk_flags;
    /** input data: a byte[] when packed (flag 0x40), otherwise a Varray */
    Object tk_handle;
    /** raw output buffer */
    PTR tk_rawBuffer;
    /**
     * Bytes copied into tk_rawBuffer so far, and its capacity. Copies in getINT and getText stop
     * once the length reaches the maximum.
     */
    int tk_rawLength, tk_rawMaxLength;
    /** current input index */
    int tk_index;
    /** current encryption index */
    int tk_encryIndex;
    /** encryption key */
    PTR tk_key;
    /** wordsearch list */
    RS_LIST tk_wsList;
    /** word search control */
    HITCTRL tk_hitCtrl;
    /** circular undo array index */
    int tk_undoIndex;
    /** number of items in array */
    int tk_undoCount;
    /** circular undo array */
    STF_UNDO[] tk_undo;

    /** get an INT8 */
    public int GetINT8() {
        return getINT(1);
    }

    /** get an INT16 */
    public int GetINT16() {
        return getINT(2);
    }

    /** get an INT24 */
    public int GetINT24() {
        return getINT(3);
    }

    /** get an INT32 */
    public int GetINT32() {
        return getINT(4);
    }

    /** get an n byte little-endian INT, copying the bytes to the raw buffer when collecting raw data */
    public int getINT(int n) {
        // Assembles the value little-endian: bytes 0x34 then 0x12 with n=2 give 0x1234. With n=4
        // and a top byte of 0x80 or more, the int comes out negative.
        int value = 0;
        PTR addr;
        // Flag 0x40 means tk_handle is a plain byte array; otherwise n bytes are fetched through
        // the Varray.
        if ((tk_flags & 0x40) != 0) {
            addr = new PTR((byte[]) tk_handle, tk_index);
        } else {
            addr = ((Varray) tk_handle).vaLoad(tk_index, n);
        }
        // A null address returns 0 without advancing tk_index, so the same position is read again
        // on the next call.
        if (addr != null) {
            for (int i = 0; i < n; i++) {
                byte data = addr.getInc();
                // While flag 0x80 is set (a mode 2 read), every input byte is mirrored into the
                // raw buffer until it is full.
                if ((tk_flags & 0x80) != 0) {
                    if (tk_rawLength < tk_rawMaxLength) {
                        tk_rawBuffer.put(data, tk_rawLength++);
                    }
                }
                if (i != 0) {
                    value |= ((data & 0xff) << i * 8);
                } else {
                    value = data & 0xff;
                }
            }
            tk_index += n;
            return value;
        }
        return value;
    }

    /**
    * Decrypt unless the data is packed (0x40), in which case only when flag 0x200 is set.
    * @param f Flags to test
    */
    public boolean DECRYPT(int f) {
        // Unpacked data (0x40 clear) is always decrypted. Packed data is decrypted only when flag
        // 0x200 is also set.
        return ((f & 0x40) == 0) || ((f & 0x200) != 0);
    }

    /**
    * set the encryIndex only of the DB is for encryption.  The "seed" value is usually the SGML
    *  offset value used to encrypt the data.
    *	@param seed Typically this is the seed value used to encrypt this data (usually the sgml offset)
    */
    public void checkEncry(int seed) {
        // The database key comes through tk_ftr, so the constructor must have set tk_ftr before
        // this runs.
        PTR key = tk_ftr.rsh.dbh.encryKey;
        if (DECRYPT(tk_flags) && key != null) {
            tk_key = key;
            // Only the low 15 bits of the seed are used: seed 0x18005 gives index 0x0005. An index
            // of -1 switches off decryption in getText.
            tk_encryIndex = seed & 0x7fff;
        } else {
            tk_encryIndex = -1;
        }
    }

    /**
    * Set the WS LIST for hit highlighting.. if "wsList" is non-zero then we set Hit Control
    * to include it.. otherwise we free any hit control pointers...
    */
    public void setWsList(RS_LIST wsList) {
        // Without a word list, both fields are cleared, and getText then skips hit checking.
        if (wsList == null) {
            tk_hitCtrl = null;
            tk_wsList = null;
        } else {
            tk_wsList = wsList;
            // A fresh HITCTRL is built on each call; getText passes it every text token it reads.
            tk_hitCtrl = new HITCTRL(tk_ftr, this);
        }
    }

    /**
    * Store the current hit control positions in the most recent undo entry.
    */
    public void stfSetHitCtrl() {
        // Flag 1 means the undo ring holds entries. The most recent entry sits just before
        // tk_undoIndex, because stfGetToken advances the index after saving.
        if ((tk_flags & 1) != 0 && tk_undo != null) {
            int index = tk_undoIndex;
            if (--index < 0) {
                // Wraps from slot 0 to the last slot of the ring.
                index = tk_ftr.rsh.config.maxUndo - 1;
            }
            STF_UNDO undo = tk_undo[index];
            if (tk_hitCtrl != null && undo != null) {
                undo.sv_locIdx = tk_hitCtrl.hc_locIndex;
                undo.sv_rawIdx = tk_hitCtrl.hc_rawIndex;
                undo.sv_hold = tk_hitCtrl.hc_holdCount;
            }
        }
    }

    /**
    * Read the next token in the pre parsed sgml stream.  May optionally keep an undo buffer
    */
    public int stfGetToken(STF_TOKEN token, int mode) {
        // Returns -2 for a token read, -3 when its text reached token.maxDataLength, -1 at a
        // document or paragraph end or when no undo is possible, and -4 for an unknown code or a
        // bad undo slot. Mode bit 1 expands repeats, bit 2 collects raw bytes, and mode 4 steps
        // back.
        STF_UNDO undo = null;
        STF_ATTRIBUTES aa = token.aa;
        DPDATA dpData;
        int maxUndo = tk_ftr.rsh.config.maxUndo;
        int ch, eodStatus, length;
        int inc, status;
        // mode 4 steps back one token using the undo buffer
        if (mode == 4) {
            if ((tk_flags & 1) != 0 && tk_undo != null) {
                // Moves back one slot in the circular ring, the reverse of the advance made when
                // the entry was saved.
                if (--tk_undoIndex < 0) tk_undoIndex = maxUndo - 1;
                undo = tk_undo[tk_undoIndex];
                if (undo == null) return (-4);
                aa = undo.sv_aa;
                tk_encryIndex = undo.sv_encryIndex;
                tk_flags = undo.sv_flags;
                if (tk_hitCtrl != null) {
                    tk_hitCtrl.hc_locIndex = undo.sv_locIdx;
                    tk_hitCtrl.hc_rawIndex = undo.sv_rawIdx;
                    tk_hitCtrl.hc_holdCount = undo.sv_hold;
                }
                token.tokenCount--;
                token.token = undo.sv_token;
                // Stepping back over a repeated token only raises repeatCount again, because a
                // repeat never advanced the input.
                if ((tk_flags & 8) != 0) {
                    token.repeatCount++;
                } else {
                    tk_index = undo.sv_index;
                }
                // Once the last entry is undone, flag 1 is cleared, so the next forward read
                // restarts the ring at slot 0.
                if (--tk_undoCount == 0) tk_flags &= ~1;

                status = -2;
            } else {
                status = -1;
            }
            return (status);
        }
        // End flags 2 and 4 persist, so every later call returns -1 until the flags are cleared.
        if ((tk_flags & 6) != 0) return (-1);

        // While repeating, each call hands back the same token without reading input. For example,
        // repeatCount 2 gives two more such calls, and the third clears flag 8 and reads on.
        if ((tk_flags & 8) != 0) {
            if (token.repeatCount != 0) {
                token.tokenCount++;
                token.repeatCount--;
                return -2;
            }
            tk_flags &= ~8;
        }

        if ((tk_flags & 1) == 0) {
            tk_undoIndex = 0;
            tk_undoCount = 0;
        }
        // The position, flags and hit state are saved before reading, so mode 4 can restore them.
        // Once maxUndo entries exist, the oldest is overwritten.
        if (tk_undo != null) {
            undo = tk_undo[tk_undoIndex];
            if (undo == null) {
                return -4;
            }
            if (++tk_undoIndex == maxUndo) tk_undoIndex = 0;
            if (tk_undoCount < maxUndo) tk_undoCount++;
            undo.sv_index = tk_index;
            undo.sv_encryIndex = tk_encryIndex;
            undo.sv_flags = tk_flags;
            undo.sv_token = token.token;
            if (tk_hitCtrl != null) {
                undo.sv_locIdx = tk_hitCtrl.hc_locIndex;
                undo.sv_rawIdx = tk_hitCtrl.hc_rawIndex;
                undo.sv_hold = tk_hitCtrl.hc_holdCount;
            }
            undo.sv_aa = aa;
            tk_flags |= 1;
        }

        // Raw collection is turned on for this call only and switched off again before return.
        if ((mode & 2) != 0) {
            tk_rawBuffer = new PTR(token.data, token.maxDataLength);
            tk_rawMaxLength = token.maxDataLength;
            tk_rawLength = 0;
            tk_flags |= 0x80;
        }

        eodStatus = 0;
        length = 0;
        token.hyperText.clear();

        // 0x04 prefixes a two byte token code
        ch = GetINT8();
        if (ch == 0x04) {
            // Bytes 0x04 0x02 form token code 0x0402.
            ch = (ch << 8) | GetINT8();
        }
        token.token = ch;
        switch (ch) {
            // Document boundary: bumps the document counter in the attributes, resets the
            // attributes, and reads a 4-byte sgml offset. eodStatus 6 marks both end bits.
            case 0x00:
                eodStatus = 6;
                inc = STF_TOKEN.STF_DOC(aa.values) + 1;
                STF_TOKEN.SET_STF_DOC(aa.values, inc);
                aa.resetAttributes(tk_ftr.dp, 2);
                token.sgmlOffset = GetINT32();
                break;
            case 0x01: {
                // In mode 1, the undo index is stepped back so that the recursive read reuses this
                // slot, and the repeat marker itself takes no slot. The recursive read already
                // delivers the first copy, so a count of 3 leaves 2 for later calls. Outside mode
                // 1, the marker is returned with its count.
                int repeatCount = GetINT8();
                if ((mode & 1) != 0) {
                    if (--tk_undoIndex < 0) tk_undoIndex = maxUndo - 1;
                    status = stfGetToken(token, mode);
                    tk_flags |= 8;
                    undo.sv_token = token.token;
                    undo.sv_encryIndex = tk_encryIndex;
                    undo.sv_flags |= 8;
                    token.repeatCount = repeatCount - 1;
                    return (status);
                }
                token.repeatCount = repeatCount;
                break;
            }
            case 0x03:
                // Paragraph boundary: the 3-byte offset also seeds decryption for the paragraph
                // text that follows.
                eodStatus = 4;
                inc = STF_TOKEN.STF_PAR(aa.values) + 1;
                STF_TOKEN.SET_STF_PAR(aa.values, inc);
                aa.resetAttributes(tk_ftr.dp, 5);
                token.sgmlOffset = GetINT24();
                checkEncry(token.sgmlOffset);
                /* Copy DPMAP into Token's data field */
                if (aa.values[2] == 0) {
                    dpData = tk_ftr.dp.primary;
                } else {
                    dpData = tk_ftr.dp.update;
                }
                for (int i = 0; i < dpData.parDesLength; i++) {
                    token.data[i] = (byte) GetINT8();
                }
                if (dpData.nParDesAttrs != 0) {
                    Unpack.unpack(aa.values, dpData.parDes, dpData.nParDesAttrs, new PTR(token.data));
                }
                break;
            case 0x06:
                break;
            case 0xf0:
                // Free text of up to 32767 bytes, ended by a NUL.
                token.token = 4096;
                length = getText(token, 32767);
                break;
            case 0xf8:
                // The single-byte codes 0xf6 to 0xfe stand for fixed short texts. Each is stored
                // NUL-terminated, and the length excludes the terminator.
                token.data[0] = '.';
                token.data[1] = (byte) ' ';
                token.data[2] = 0;
                length = 2;
                token.token = 4096;
                break;
            case 0xfb:
                token.data[0] = ',';
                token.data[1] = (byte) ' ';
                token.data[2] = 0;
                length = 2;
                token.token = 4096;
                break;
            case 0xfa:
                token.data[0] = ',';
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            case 0xfd:
                token.data[0] = 9;
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            case 0xff:
                // The next byte names an attribute counter to increment. An index outside
                // aa.values ends raw collection and returns -4.
                ch = GetINT8();
                if (ch < 0 || ch >= aa.values.length) {
                    tk_flags &= ~0x80;
                    return (-4);
                }
                aa.values[ch]++;
                token.hyperText.Word(ch);
                break;
            case 0xfc:
                token.data[0] = 2;
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            case 0xfe:
                token.data[0] = (byte) '\n';
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            case 0xf9:
                token.data[0] = '.';
                token.data[1] = (byte) ' ';
                token.data[2] = (byte) ' ';
                token.data[3] = 0;
                length = 3;
                token.token = 4096;
                break;
            case 0xf7:
                token.data[0] = '.';
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            case 0xf6:
                token.data[0] = (byte) ' ';
                token.data[1] = 0;
                length = 1;
                token.token = 4096;
                break;
            // Hyper Text Tokens.
            case 0x0402:
                // Type 2 link: a 3-byte document, a 3-byte paragraph and a 2-byte word number.
                token.hyperText.hl_type = 2;
                token.hyperText.Doc(GetINT24());
                token.hyperText.Par(GetINT24());
                token.hyperText.Word(GetINT16());
                break;
            case 0x0404:
            case 0x040b:
            case 0x040c:
            case 0x040d:
                // Type 5 link: keeps the token code, then reads a 3-byte block index and a 2-byte
                // sequence.
                token.hyperText.hl_type = 5;
                token.hyperText.TokenId(ch);
                token.hyperText.DirBlkIdx(GetINT24());
                token.hyperText.DirBlkSeq(GetINT16());
                break;
            case 0x0405:
            case 0x0406:
            case 0x0407:
                // Type 4 link: the external index is fixed at 0, and only a 3-byte sequence is
                // read.
                token.hyperText.hl_type = 4;
                token.hyperText.XSubType(ch);
                token.hyperText.XtrnIdx(0);
                token.hyperText.XtrnSeq(GetINT24());
                break;
            // Regions or 16 bit data.
            default:
                if (ch >= (int) 0x07 && ch <= (int) 0x0f) {
                    // Codes 0x07 to 0x0f load a 16-bit value into the attribute slot with that
                    // same number.
                    aa.values[ch] = GetINT16();
                } else if (ch >= (int) 0x10 && ch <= (int) 0x01f) {
                    // Codes 0x10 to 0x1f are region text with region number ch-16: 0x13 is region
                    // 3, NUL-terminated up to 32767 bytes.
                    token.token = 8192;
                    aa.values[6]++;
                    token.dri = (byte) (ch - 16);
                    length = getText(token, 32767);
                } else if (ch >= (int) 0x20 && ch <= (int) 0xcf) {
                    // For 0x20 to 0xcf, the low nibble is the region and the high nibble minus one
                    // is the byte count: 0x45 is region 5 with 3 bytes. A nonzero region whose
                    // regionType is above 1 instead carries a 4-byte value, returned as token 4097
                    // with length 0.
                    if (((token.dri = (byte) (ch & 0x0f)) != 0) && (tk_ftr.getRegion(token.dri).regionType > 1)) {
                        int data = GetINT32();
                        FtrException.assert_((((ch >> 4) & 0x0f) - 1) == 4);
                        token.token = 4097;
                        PTR p = new PTR(token.data);
                        p.SET_INT32(data);
                        length = 0;
                    } else {
                        token.token = 8192;
                        aa.values[6]++;
                        length = getText(token, ((ch >> 4) & 0x0f) - 1);
                    }
                } else if ((ch >= (int) 0xd0) && (ch <= (int) 0xdf)) {
                    // Codes 0xd0 to 0xdf set one bit of attribute 16, counting down: 0xd0 sets bit
                    // 15 and 0xdf sets bit 0. Codes 0xe0 to 0xef clear the same bits.
                    ch = 15 - (ch - 0xd0);
                    aa.values[16] |= (1 << ch);
                } else if ((ch >= (int) 0xe0) && (ch <= (int) 0xef)) {
                    ch = 15 - (ch - 0xe0);
                    aa.values[16] &= ~(1 << ch);
                } else if (ch >= (int) 0xf1 && ch <= (int) 0xf5) {
                    // Codes 0xf1 to 0xf5 are text of 1 to 5 bytes.
                    token.token = 4096;
                    length = getText(token, ch - 0xf0);
                } else {
                    tk_flags &= ~0x80;
                    return (-4);
                }
        }

        tk_flags &= ~0x20;
        // At a boundary with flag 0x10 set, the end bits are merged into tk_flags, so this call
        // and later ones return -1. Without 0x10, only 0x30 is set and reading continues.
        if (eodStatus != 0) {
            if ((tk_flags & 0x10) != 0) {
                tk_flags |= eodStatus;
            } else {
                tk_flags |= 0x30;
            }
        }
        token.tokenCount++;
        if ((tk_flags & 0x80) != 0) {
            tk_flags &= ~0x80;
            token.rawDataLength = tk_rawLength;
            // Clamps the reported raw length to the token's buffer size.
            if (token.rawDataLength >= token.maxDataLength) {
                token.rawDataLength = token.maxDataLength;
            }
        }
        if ((tk_flags & 6) != 0) {
            status = -1;
        } else {
            token.dataLength = length;
            if (length >= token.maxDataLength) {
                status = -3;
            } else {
                status = -2;
            }
        }
        return (status);
    }

    /**	get one text token */
    public int getText(STF_TOKEN token, int length) {
        // Reads up to length bytes, stopping early at a NUL. Only bytes below maxDataLength are
        // stored, and a NUL terminator is added when it fits. For example, with length 3 and input
        // 'a','b',0, the method returns 2 while dLen becomes 3.
        int i = 0, dLen = 0;
        PTR dst = new PTR(token.data);
        for (; i < length; i++) {
            PTR pch;
            byte ch;
            pch = (tk_flags & 0x40) != 0 ? new PTR((byte[]) tk_handle, tk_index++) : (((Varray) tk_handle).vaAddr(tk_index++));
            ch = pch.get();
            if (ch == '\0') {
                dLen = 1;
                break;
            }
            if (i < token.maxDataLength) {
                dst.put(ch, i);
            }
        }
        if (i < token.maxDataLength) {
            dst.put((byte) 0, i);
        }
        if (tk_encryIndex >= 0 && DECRYPT(tk_flags)) { /* do decrypt */
            // Decrypts the text plus its terminator. The returned index is kept, so the next text
            // token continues from where this one stopped.
            tk_encryIndex = ENCRY.xlate(tk_key, tk_encryIndex, dst, i + 1);
        }
        dLen += i;
        if ((tk_flags & 0x80) != 0) {
            // The raw copy includes the NUL that was read but is cut to the space left in the raw
            // buffer.
            if (tk_rawLength + dLen > (int) tk_rawMaxLength) {
                dLen = (int) tk_rawMaxLength - tk_rawLength;
            }
            tk_rawBuffer.copyTo(tk_rawLength, dst.getByteArray(), 0, dLen);
            tk_rawLength += dLen;
        }
        if (tk_hitCtrl != null) {
            tk_hitCtrl.symbolHit(token);
        }
        return (i);
    }

    /** Ftr instance for this document*/
    FTR tk_ftr;

    /**
    * Initialize the stuff Tokenizer for parsing feld document info in sgml
    */
    public TOKENCTRL(FTR ftr) {
        // Without a word list, no hit control is created.
        this(ftr, null);
    }

    /**
    * Initialize the stuff Tokenizer for parsing feld document info in sgml
    */
    public TOKENCTRL(FTR ftr, RS_LIST wsList) {
        // clear runs first, and then tk_ftr is set, because the undo ring size and setWsList both
        // depend on it. Every ring slot gets its own STF_UNDO.
        clear();
        tk_ftr = ftr;
        tk_undo = new STF_UNDO[tk_ftr.rsh.config.maxUndo];
        for (int i = 0; i < tk_ftr.rsh.config.maxUndo; i++) {
            tk_undo[i] = new STF_UNDO();
        }
        setWsList(wsList);
    }

    /**
    * Clear out the TOKENCONTROL data... to process next document
    */
    public void clear() {
        // tk_ftr and the undo ring survive, so the object can read another document once tk_handle
        // has been set again.
        tk_flags = 0;
        tk_handle = null;
        tk_rawBuffer = null;
        tk_rawLength = 0;
        tk_rawMaxLength = 0;
        tk_index = 0;
        tk_encryIndex = 0;
        tk_key = null;
        tk_wsList = null;
        tk_hitCtrl = null;
        tk_undoIndex = 0;
        tk_undoCount = 0;
    }
}
