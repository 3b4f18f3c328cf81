/**
 * Represents one token in a stream: its code, repeat count, attribute values, data buffer, offsets
 * and a hypertext link, alongside constants for token codes, flag bits, attribute slot indices and
 * status codes. The constructor allocates the attribute set and link, then calls clear(), so a
 * fresh token starts in the same state as a reused one. The static accessors read or write one
 * named slot of an int attribute array, using the slot-index constants. STF_ISWORD classifies a
 * token code by a single bit, and the other code ranges are laid out so that this test separates
 * words from every other kind of code.
 */
class STF_TOKEN
{

   /**
    * Token code, drawn from the code constants below; clear() resets it to 0, which is also the
    * value of STF_NEW_DOC.
    */
   int token;
   /**
    * Reset to 0 by clear() together with the other counters and lengths.
    */
   int repeatCount;
   byte dri;
   STF_ATTRIBUTES aa;
   int tokenCount;
   int rawDataLength;
   int dataLength;
   /**
    * The buffer and its capacity are left alone by clear(), so a reused token keeps its allocated
    * data array.
    */
   byte data[];
   int maxDataLength;
   /**
    * Like hyperText, this is not touched by clear(), so it carries over when the token is reused
    * unless a caller resets it.
    */
   int sgmlOffset;
   RS_HL hyperText;
   /**
    * The first four bits here are the top four bits of a 16-bit flag word (0x8000 down to 0x1000),
    * and the next four are its bottom four bits; STF_NUM_FLAGS gives the word's width of 16.
    */
   public static final int STF_INVISIBLE = 0x8000;
   public static final int STF_LITERAL = 0x4000;
   public static final int STF_BUTTON = 0x2000;
   public static final int STF_TITLE = 0x1000;
   public static final int STF_NOBREAK = 8;
   public static final int STF_HIT = 4;
   public static final int STF_NOINDEX = 2;
   public static final int STF_DELETE = 1;
   public static final int STF_NUM_FLAGS = 16;
   /**
    * Option bits, each a distinct power of two from 1 to 2048, so they can be ORed together and
    * tested with a mask.
    */
   public static final int STF_BACKUP = 1;
   public static final int STF_EOD = 2;
   public static final int STF_EOP = 4;
   public static final int STF_REPEAT = 8;
   public static final int STF_INPAR = 16;
   public static final int STF_STARTPAR = 32;
   public static final int STF_BUFFERED = 64;
   public static final int STF_COPYRAW = 128;
   public static final int STF_FIXUP = 256;
   public static final int STF_DECRYPT = 512;
   public static final int STF_HILITE_ALL = 1024;
   public static final int STF_HILITE_HITS = 2048;
   /**
    * Mask combining both highlight bits: 1024 | 2048 = 3072, so a test against it is true when
    * either STF_HILITE_ALL or STF_HILITE_HITS is set.
    */
   public static final int STF_HILITE = 3072;
   /**
    * Codes 0 to 15 fill the first block of the one-byte code space; 8 to 15 have the same values
    * as STF_ATTRIBUTE8 to STF_ATTRIBUTE15 further down.
    */
   public static final int STF_NEW_DOC = 0;
   public static final int STF_REPEAT_TOKEN = 1;
   public static final int STF_NEW_DOC_INSERT = 2;
   public static final int STF_NEW_PAR = 3;
   public static final int STF_EXPANDED = 4;
   public static final int STF_NEW_PAR_INSERT = 5;
   public static final int STF_UNUSED2 = 6;
   public static final int STF_TITLE_LEVEL = 7;
   public static final int STF_AAIDX8 = 8;
   public static final int STF_AAIDX9 = 9;
   public static final int STF_AAIDX10 = 10;
   public static final int STF_AAIDX11 = 11;
   public static final int STF_AAIDX12 = 12;
   public static final int STF_AAIDX13 = 13;
   public static final int STF_AAIDX14 = 14;
   public static final int STF_AAIDX15 = 15;
   /**
    * Word codes follow 16 + 16 * word + dri, covering 16 to 207 for word 0 to 11 and dri 0 to 15;
    * for example STF_WORD3_DRI5 = 16 + 48 + 5 = 69.
    */
   public static final int STF_WORD0_DRI0 = 16;
   public static final int STF_WORD0_DRI1 = 17;
   public static final int STF_WORD0_DRI2 = 18;
   public static final int STF_WORD0_DRI3 = 19;
   public static final int STF_WORD0_DRI4 = 20;
   public static final int STF_WORD0_DRI5 = 21;
   public static final int STF_WORD0_DRI6 = 22;
   public static final int STF_WORD0_DRI7 = 23;
   public static final int STF_WORD0_DRI8 = 24;
   public static final int STF_WORD0_DRI9 = 25;
   public static final int STF_WORD0_DRI10 = 26;
   public static final int STF_WORD0_DRI11 = 27;
   public static final int STF_WORD0_DRI12 = 28;
   public static final int STF_WORD0_DRI13 = 29;
   public static final int STF_WORD0_DRI14 = 30;
   public static final int STF_WORD0_DRI15 = 31;
   public static final int STF_WORD1_DRI0 = 32;
   public static final int STF_WORD1_DRI1 = 33;
   public static final int STF_WORD1_DRI2 = 34;
   public static final int STF_WORD1_DRI3 = 35;
   public static final int STF_WORD1_DRI4 = 36;
   public static final int STF_WORD1_DRI5 = 37;
   public static final int STF_WORD1_DRI6 = 38;
   public static final int STF_WORD1_DRI7 = 39;
   public static final int STF_WORD1_DRI8 = 40;
   public static final int STF_WORD1_DRI9 = 41;
   public static final int STF_WORD1_DRI10 = 42;
   public static final int STF_WORD1_DRI11 = 43;
   public static final int STF_WORD1_DRI12 = 44;
   public static final int STF_WORD1_DRI13 = 45;
   public static final int STF_WORD1_DRI14 = 46;
   public static final int STF_WORD1_DRI15 = 47;
   public static final int STF_WORD2_DRI0 = 48;
   public static final int STF_WORD2_DRI1 = 49;
   public static final int STF_WORD2_DRI2 = 50;
   public static final int STF_WORD2_DRI3 = 51;
   public static final int STF_WORD2_DRI4 = 52;
   public static final int STF_WORD2_DRI5 = 53;
   public static final int STF_WORD2_DRI6 = 54;
   public static final int STF_WORD2_DRI7 = 55;
   public static final int STF_WORD2_DRI8 = 56;
   public static final int STF_WORD2_DRI9 = 57;
   public static final int STF_WORD2_DRI10 = 58;
   public static final int STF_WORD2_DRI11 = 59;
   public static final int STF_WORD2_DRI12 = 60;
   public static final int STF_WORD2_DRI13 = 61;
   public static final int STF_WORD2_DRI14 = 62;
   public static final int STF_WORD2_DRI15 = 63;
   public static final int STF_WORD3_DRI0 = 64;
   public static final int STF_WORD3_DRI1 = 65;
   public static final int STF_WORD3_DRI2 = 66;
   public static final int STF_WORD3_DRI3 = 67;
   public static final int STF_WORD3_DRI4 = 68;
   public static final int STF_WORD3_DRI5 = 69;
   public static final int STF_WORD3_DRI6 = 70;
   public static final int STF_WORD3_DRI7 = 71;
   public static final int STF_WORD3_DRI8 = 72;
   public static final int STF_WORD3_DRI9 = 73;
   public static final int STF_WORD3_DRI10 = 74;
   public static final int STF_WORD3_DRI11 = 75;
   public static final int STF_WORD3_DRI12 = 76;
   public static final int STF_WORD3_DRI13 = 77;
   public static final int STF_WORD3_DRI14 = 78;
   public static final int STF_WORD3_DRI15 = 79;
   public static final int STF_WORD4_DRI0 = 80;
   public static final int STF_WORD4_DRI1 = 81;
   public static final int STF_WORD4_DRI2 = 82;
   public static final int STF_WORD4_DRI3 = 83;
   public static final int STF_WORD4_DRI4 = 84;
   public static final int STF_WORD4_DRI5 = 85;
   public static final int STF_WORD4_DRI6 = 86;
   public static final int STF_WORD4_DRI7 = 87;
   public static final int STF_WORD4_DRI8 = 88;
   public static final int STF_WORD4_DRI9 = 89;
   public static final int STF_WORD4_DRI10 = 90;
   public static final int STF_WORD4_DRI11 = 91;
   public static final int STF_WORD4_DRI12 = 92;
   public static final int STF_WORD4_DRI13 = 93;
   public static final int STF_WORD4_DRI14 = 94;
   public static final int STF_WORD4_DRI15 = 95;
   public static final int STF_WORD5_DRI0 = 96;
   public static final int STF_WORD5_DRI1 = 97;
   public static final int STF_WORD5_DRI2 = 98;
   public static final int STF_WORD5_DRI3 = 99;
   public static final int STF_WORD5_DRI4 = 100;
   public static final int STF_WORD5_DRI5 = 101;
   public static final int STF_WORD5_DRI6 = 102;
   public static final int STF_WORD5_DRI7 = 103;
   public static final int STF_WORD5_DRI8 = 104;
   public static final int STF_WORD5_DRI9 = 105;
   public static final int STF_WORD5_DRI10 = 106;
   public static final int STF_WORD5_DRI11 = 107;
   public static final int STF_WORD5_DRI12 = 108;
   public static final int STF_WORD5_DRI13 = 109;
   public static final int STF_WORD5_DRI14 = 110;
   public static final int STF_WORD5_DRI15 = 111;
   public static final int STF_WORD6_DRI0 = 112;
   public static final int STF_WORD6_DRI1 = 113;
   public static final int STF_WORD6_DRI2 = 114;
   public static final int STF_WORD6_DRI3 = 115;
   public static final int STF_WORD6_DRI4 = 116;
   public static final int STF_WORD6_DRI5 = 117;
   public static final int STF_WORD6_DRI6 = 118;
   public static final int STF_WORD6_DRI7 = 119;
   public static final int STF_WORD6_DRI8 = 120;
   public static final int STF_WORD6_DRI9 = 121;
   public static final int STF_WORD6_DRI10 = 122;
   public static final int STF_WORD6_DRI11 = 123;
   public static final int STF_WORD6_DRI12 = 124;
   public static final int STF_WORD6_DRI13 = 125;
   public static final int STF_WORD6_DRI14 = 126;
   public static final int STF_WORD6_DRI15 = 127;
   public static final int STF_WORD7_DRI0 = 128;
   public static final int STF_WORD7_DRI1 = 129;
   public static final int STF_WORD7_DRI2 = 130;
   public static final int STF_WORD7_DRI3 = 131;
   public static final int STF_WORD7_DRI4 = 132;
   public static final int STF_WORD7_DRI5 = 133;
   public static final int STF_WORD7_DRI6 = 134;
   public static final int STF_WORD7_DRI7 = 135;
   public static final int STF_WORD7_DRI8 = 136;
   public static final int STF_WORD7_DRI9 = 137;
   public static final int STF_WORD7_DRI10 = 138;
   public static final int STF_WORD7_DRI11 = 139;
   public static final int STF_WORD7_DRI12 = 140;
   public static final int STF_WORD7_DRI13 = 141;
   public static final int STF_WORD7_DRI14 = 142;
   public static final int STF_WORD7_DRI15 = 143;
   public static final int STF_WORD8_DRI0 = 144;
   public static final int STF_WORD8_DRI1 = 145;
   public static final int STF_WORD8_DRI2 = 146;
   public static final int STF_WORD8_DRI3 = 147;
   public static final int STF_WORD8_DRI4 = 148;
   public static final int STF_WORD8_DRI5 = 149;
   public static final int STF_WORD8_DRI6 = 150;
   public static final int STF_WORD8_DRI7 = 151;
   public static final int STF_WORD8_DRI8 = 152;
   public static final int STF_WORD8_DRI9 = 153;
   public static final int STF_WORD8_DRI10 = 154;
   public static final int STF_WORD8_DRI11 = 155;
   public static final int STF_WORD8_DRI12 = 156;
   public static final int STF_WORD8_DRI13 = 157;
   public static final int STF_WORD8_DRI14 = 158;
   public static final int STF_WORD8_DRI15 = 159;
   public static final int STF_WORD9_DRI0 = 160;
   public static final int STF_WORD9_DRI1 = 161;
   public static final int STF_WORD9_DRI2 = 162;
   public static final int STF_WORD9_DRI3 = 163;
   public static final int STF_WORD9_DRI4 = 164;
   public static final int STF_WORD9_DRI5 = 165;
   public static final int STF_WORD9_DRI6 = 166;
   public static final int STF_WORD9_DRI7 = 167;
   public static final int STF_WORD9_DRI8 = 168;
   public static final int STF_WORD9_DRI9 = 169;
   public static final int STF_WORD9_DRI10 = 170;
   public static final int STF_WORD9_DRI11 = 171;
   public static final int STF_WORD9_DRI12 = 172;
   public static final int STF_WORD9_DRI13 = 173;
   public static final int STF_WORD9_DRI14 = 174;
   public static final int STF_WORD9_DRI15 = 175;
   public static final int STF_WORD10_DRI0 = 176;
   public static final int STF_WORD10_DRI1 = 177;
   public static final int STF_WORD10_DRI2 = 178;
   public static final int STF_WORD10_DRI3 = 179;
   public static final int STF_WORD10_DRI4 = 180;
   public static final int STF_WORD10_DRI5 = 181;
   public static final int STF_WORD10_DRI6 = 182;
   public static final int STF_WORD10_DRI7 = 183;
   public static final int STF_WORD10_DRI8 = 184;
   public static final int STF_WORD10_DRI9 = 185;
   public static final int STF_WORD10_DRI10 = 186;
   public static final int STF_WORD10_DRI11 = 187;
   public static final int STF_WORD10_DRI12 = 188;
   public static final int STF_WORD10_DRI13 = 189;
   public static final int STF_WORD10_DRI14 = 190;
   public static final int STF_WORD10_DRI15 = 191;
   public static final int STF_WORD11_DRI0 = 192;
   public static final int STF_WORD11_DRI1 = 193;
   public static final int STF_WORD11_DRI2 = 194;
   public static final int STF_WORD11_DRI3 = 195;
   public static final int STF_WORD11_DRI4 = 196;
   public static final int STF_WORD11_DRI5 = 197;
   public static final int STF_WORD11_DRI6 = 198;
   public static final int STF_WORD11_DRI7 = 199;
   public static final int STF_WORD11_DRI8 = 200;
   public static final int STF_WORD11_DRI9 = 201;
   public static final int STF_WORD11_DRI10 = 202;
   public static final int STF_WORD11_DRI11 = 203;
   public static final int STF_WORD11_DRI12 = 204;
   public static final int STF_WORD11_DRI13 = 205;
   public static final int STF_WORD11_DRI14 = 206;
   public static final int STF_WORD11_DRI15 = 207;
   /**
    * Flag-on codes are 208 + n and flag-off codes are 224 + n for n from 0 to 15, so the two
    * differ by 16 for the same flag; STF_ON_FLAG3 = 211 pairs with STF_OFF_FLAG3 = 227.
    */
   public static final int STF_ON_FLAG0 = 208;
   public static final int STF_ON_FLAG1 = 209;
   public static final int STF_ON_FLAG2 = 210;
   public static final int STF_ON_FLAG3 = 211;
   public static final int STF_ON_FLAG4 = 212;
   public static final int STF_ON_FLAG5 = 213;
   public static final int STF_ON_FLAG6 = 214;
   public static final int STF_ON_FLAG7 = 215;
   public static final int STF_ON_FLAG8 = 216;
   public static final int STF_ON_FLAG9 = 217;
   public static final int STF_ON_FLAG10 = 218;
   public static final int STF_ON_FLAG11 = 219;
   public static final int STF_ON_FLAG12 = 220;
   public static final int STF_ON_FLAG13 = 221;
   public static final int STF_ON_FLAG14 = 222;
   public static final int STF_ON_FLAG15 = 223;
   public static final int STF_OFF_FLAG0 = 224;
   public static final int STF_OFF_FLAG1 = 225;
   public static final int STF_OFF_FLAG2 = 226;
   public static final int STF_OFF_FLAG3 = 227;
   public static final int STF_OFF_FLAG4 = 228;
   public static final int STF_OFF_FLAG5 = 229;
   public static final int STF_OFF_FLAG6 = 230;
   public static final int STF_OFF_FLAG7 = 231;
   public static final int STF_OFF_FLAG8 = 232;
   public static final int STF_OFF_FLAG9 = 233;
   public static final int STF_OFF_FLAG10 = 234;
   public static final int STF_OFF_FLAG11 = 235;
   public static final int STF_OFF_FLAG12 = 236;
   public static final int STF_OFF_FLAG13 = 237;
   public static final int STF_OFF_FLAG14 = 238;
   public static final int STF_OFF_FLAG15 = 239;
   /**
    * Punctuation and spacing codes fill 240 to 254, and STF_INC_ATTRIBUTE takes 255, which
    * completes a code space of 0 to 255 that fits in one unsigned byte.
    */
   public static final int STF_PUNCT0 = 240;
   public static final int STF_PUNCT1 = 241;
   public static final int STF_PUNCT2 = 242;
   public static final int STF_PUNCT3 = 243;
   public static final int STF_PUNCT4 = 244;
   public static final int STF_PUNCT5 = 245;
   public static final int STF_SPACE = 246;
   public static final int STF_PERIOD = 247;
   public static final int STF_PERIODSP = 248;
   public static final int STF_PERIOD2SP = 249;
   public static final int STF_COMMA = 250;
   public static final int STF_COMMASP = 251;
   public static final int STF_NOSPACE = 252;
   public static final int STF_TAB = 253;
   public static final int STF_NEWLINE = 254;
   public static final int STF_INC_ATTRIBUTE = 255;
   /**
    * Each extended code is 1024 plus the STF_EXP_ constant of the same name: STF_GOTO = 1024 + 1 =
    * 1025, STF_FORMAT_PAR = 1024 + 14 = 1038, and STF_EOF = 1024 + 255 = 1279. Changing one side
    * of a pair without the other breaks that correspondence.
    */
   public static final int STF_GOTO = 1025;
   public static final int STF_TEXT_HTL = 1026;
   public static final int STF_TEXT_HTL_UPDATE = 1027;
   public static final int STF_TEXT_HTL_UNRESOLVED = 1028;
   public static final int STF_IMAGE_HTL = 1029;
   public static final int STF_VIDEO_HTL = 1030;
   public static final int STF_AUDIO_HTL = 1031;
   public static final int STF_ADDITIONAL_DRI = 1033;
   public static final int STF_PAR_DESCRIPTOR = 1034;
   public static final int STF_IMAGE_HTL_UNRESOLVED = 1035;
   public static final int STF_VIDEO_HTL_UNRESOLVED = 1036;
   public static final int STF_AUDIO_HTL_UNRESOLVED = 1037;
   public static final int STF_FORMAT_PAR = 1038;
   public static final int STF_EOF = 1279;
   public static final int STF_INS_PAR = 1278;
   public static final int STF_INS_DOC = 1277;
   public static final int STF_DEL_PAR = 1276;
   public static final int STF_DEL_DOC = 1275;
   /**
    * STF_WORDVAL is bit 13 (8192), which STF_ISWORD tests; STF_WORDVALH = 8193 also has that bit
    * set. STF_PUNCT = 4096 and STF_NUMDATA = 4097 do not, so they are not classed as words.
    */
   public static final int STF_WORDVAL = 8192;
   public static final int STF_WORDVALH = 8193;
   public static final int STF_PUNCT = 4096;
   public static final int STF_NUMDATA = 4097;
   /**
    * Extended-code numbers in the range 1 to 255; see STF_GOTO and the codes after it for the
    * 1024-offset forms.
    */
   public static final int STF_EXP_GOTO = 1;
   public static final int STF_EXP_TEXT_HTL = 2;
   public static final int STF_EXP_TEXT_HTL_UPDATE = 3;
   public static final int STF_EXP_TEXT_HTL_UNRESOLVED = 4;
   public static final int STF_EXP_IMAGE_HTL = 5;
   public static final int STF_EXP_VIDEO_HTL = 6;
   public static final int STF_EXP_AUDIO_HTL = 7;
   public static final int STF_EXP_ADDITIONAL_DRI = 9;
   public static final int STF_EXP_PAR_DESCRIPTOR = 10;
   public static final int STF_EXP_IMAGE_HT_UNRSLV = 11;
   public static final int STF_EXP_VIDEO_HT_UNRSLV = 12;
   public static final int STF_EXP_AUDIO_HT_UNRSLV = 13;
   public static final int STF_EXP_FORMAT_PAR = 14;
   public static final int STF_EXP_EOF = 255;
   public static final int STF_EXP_INS_PAR = 254;
   public static final int STF_EXP_INS_DOC = 253;
   public static final int STF_EXP_DEL_PAR = 252;
   public static final int STF_EXP_DEL_DOC = 251;
   /**
    * Slot indices into an attribute int array, used by the STF_DOC, STF_PAR, STF_WRD and similar
    * accessors. STF_FLAGS = 16 is the highest index, so a full array needs at least 17 elements.
    */
   public static final int STF_DOCUMENT = 0;
   public static final int STF_DOCUMENT_HI = 1;
   public static final int STF_DOCUMENT_PRIME = 2;
   public static final int STF_PARAGRAPH = 3;
   public static final int STF_PARAGRAPH_HI = 4;
   public static final int STF_PARAGRAPH_PRIME = 5;
   public static final int STF_WORD = 6;
   public static final int STF_TITLE_LEVELS = 7;
   public static final int STF_ATTRIBUTE8 = 8;
   public static final int STF_ATTRIBUTE9 = 9;
   public static final int STF_ATTRIBUTE10 = 10;
   public static final int STF_ATTRIBUTE11 = 11;
   public static final int STF_ATTRIBUTE12 = 12;
   public static final int STF_ATTRIBUTE13 = 13;
   public static final int STF_ATTRIBUTE14 = 14;
   public static final int STF_ATTRIBUTE15 = 15;
   public static final int STF_FLAGS = 16;
   /**
    * Status results are negative, so they can never equal a token code, since every code constant
    * is zero or positive.
    */
   public static final int STF_NOMORE = -1;
   public static final int STF_OK = -2;
   public static final int STF_TRUNCATED = -3;
   public static final int STF_ERROR = -4;
   /**
    * Independent option bits (1 and 2) that may be combined.
    */
   public static final int STF_EXPAND_REP = 1;
   public static final int STF_IS_RAW = 2;
   /**
    * Request kinds numbered 0 to 4. Bit 1 marks the X variants (1 and 3) and bit 2 marks the R
    * variants (2 and 3), and STF_UNGET_TOKEN = 4 falls outside both patterns.
    */
   public static final int STF_NEXT_TOKEN = 0;
   public static final int STF_NEXT_XTOKEN = 1;
   public static final int STF_NEXT_RTOKEN = 2;
   public static final int STF_NEXT_XRTOKEN = 3;
   public static final int STF_UNGET_TOKEN = 4;

   /**
    * Like every static accessor below, this indexes the array directly, with no bounds check of
    * its own. A null array raises NullPointerException, and an array shorter than the slot index +
    * 1 raises ArrayIndexOutOfBoundsException.
    */
   public static final int STF_PAR(int aa[])
   {
      return aa[STF_PARAGRAPH];
   }

   /**
    * Overwrites slot 6 (STF_WORD) in place, and the change is visible to anyone else holding the
    * same array.
    */
   public static final void SET_STF_WRD(int aa[], int value)
   {
      aa[STF_WORD] = value;
   }

   public static final int STF_DOC(int aa[])
   {
      return aa[STF_DOCUMENT];
   }

   /**
    * Reads slot 16, the last slot, so this is the accessor that requires an array of at least 17
    * elements.
    */
   public static final int STF_FLAG(int aa[])
   {
      return aa[STF_FLAGS];
   }

   /**
    * Writes slot 5; the plain paragraph value in slot 3 is a separate slot, set with SET_STF_PAR.
    */
   public static final void SET_STF_PARP(int aa[], int value)
   {
      aa[STF_PARAGRAPH_PRIME] = value;
   }

   public static final int STF_DOCP(int aa[])
   {
      return aa[STF_DOCUMENT_PRIME];
   }

   public static final void SET_STF_PAR(int aa[], int value)
   {
      aa[STF_PARAGRAPH] = value;
   }

   /**
    * Slot 7 (STF_TITLE_LEVELS) has the same value as the code constant STF_TITLE_LEVEL, but here 7
    * is used as an array index, not as a token code.
    */
   public static final int STF_TITLELEVEL(int aa[])
   {
      return aa[STF_TITLE_LEVELS];
   }

   public static final void SET_STF_FLAG(int aa[], int value)
   {
      aa[STF_FLAGS] = value;
   }

   /**
    * aa must be allocated before clear() runs, because clear() dereferences aa.values; calling
    * clear() first would throw NullPointerException.
    */
   public STF_TOKEN()
   {
      aa = new STF_ATTRIBUTES();
      hyperText = new RS_HL();
      // Resetting here gives a new token the same starting state that clear() later gives a reused
      // token.
      clear();
   }

   public static final void SET_STF_DOC(int aa[], int value)
   {
      aa[STF_DOCUMENT] = value;
   }

   public static final void SET_STF_TITLELEVEL(int aa[], int value)
   {
      aa[STF_TITLE_LEVELS] = value;
   }

   public static final void SET_STF_DOCP(int aa[], int value)
   {
      aa[STF_DOCUMENT_PRIME] = value;
   }

   /**
    * True only when bit 8192 is set: STF_ISWORD(8193) is true, while STF_ISWORD(4097) and
    * STF_ISWORD(1279) are false because 4097 & 8192 and 1279 & 8192 are both 0. Every code from 0
    * to 255, including the STF_WORDn_DRIm codes, also fails this test.
    */
   public static final boolean STF_ISWORD(int token)
   {
      if((token & STF_WORDVAL) == 0)
         return false;
      return true;
   }

   /**
    * Resets the counters and lengths and asks General.memset to set aa.values to 0 over its full
    * length. The data buffer, maxDataLength, sgmlOffset and hyperText are not changed, so their
    * allocations and values survive reuse.
    */
   public void clear()
   {
      token = 0;
      repeatCount = 0;
      dri = 0;
      tokenCount = 0;
      rawDataLength = 0;
      dataLength = 0;
      // Because the full array length is passed, slot 16 (STF_FLAGS) is covered along with the
      // others, whatever the array's size.
      General.memset(aa.values, 0, aa.values.length);
   }

   public static final int STF_PARP(int aa[])
   {
      return aa[STF_PARAGRAPH_PRIME];
   }

   /**
    * Reads slot 6, the counterpart of SET_STF_WRD.
    */
   public static final int STF_WRD(int aa[])
   {
      return aa[STF_WORD];
   }
}
