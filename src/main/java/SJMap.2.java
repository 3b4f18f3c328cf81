public class SJMap {

	private char ch;

	private static char[] sjMap1;
	private static char[] sjMap2;

	private static boolean initSJMap1 = false;

	public static int SJSize(byte b) {
		int i = b & 255;
		if (i <= 128) { // 0x80
			return 1;
		}
		if ((i >= 129 && i <= 159) || (i >= 224 && i <= 239)) { // 0x81 && 0x9f
			// || 0xe0 && 0xef
			return 2;
		} else {
			return 1;
		}
	}

	private static void doSJMap1() {
		if (initSJMap1) {
			return;
		}
		// Sized 224 so index 223 is the last valid entry. Unset slots stay 0.
		sjMap1 = new char[224];
		if (sjMap1 == null) {
			return;
		}
		initSJMap1 = true;
		sjMap1[126] = 8254;
		// Entries 161 to 223 map to c + 65216, so 161 gives 65377.
		sjMap1[161] = 65377;
		sjMap1[162] = 65378;
		sjMap1[163] = 65379;
		sjMap1[164] = 65380;
		sjMap1[165] = 65381;
		sjMap1[166] = 65382;
		sjMap1[167] = 65383;
		sjMap1[168] = 65384;
		sjMap1[169] = 65385;
		sjMap1[170] = 65386;
		sjMap1[171] = 65387;
		sjMap1[172] = 65388;
		sjMap1[173] = 65389;
		sjMap1[174] = 65390;
		sjMap1[175] = 65391;
		sjMap1[176] = 65392;
		sjMap1[177] = 65393;
		sjMap1[178] = 65394;
		sjMap1[179] = 65395;
		sjMap1[180] = 65396;
		sjMap1[181] = 65397;
		sjMap1[182] = 65398;
		sjMap1[183] = 65399;
		sjMap1[184] = 65400;
		sjMap1[185] = 65401;
		sjMap1[186] = 65402;
		sjMap1[187] = 65403;
		sjMap1[188] = 65404;
		sjMap1[189] = 65405;
		sjMap1[190] = 65406;
		sjMap1[191] = 65407;
		sjMap1[192] = 65408;
		sjMap1[193] = 65409;
		sjMap1[194] = 65410;
		sjMap1[195] = 65411;
		sjMap1[196] = 65412;
		sjMap1[197] = 65413;
		sjMap1[198] = 65414;
		sjMap1[199] = 65415;
		sjMap1[200] = 65416;
		sjMap1[201] = 65417;
		sjMap1[202] = 65418;
		sjMap1[203] = 65419;
		sjMap1[204] = 65420;
		sjMap1[205] = 65421;
		sjMap1[206] = 65422;
		sjMap1[207] = 65423;
		sjMap1[208] = 65424;
		sjMap1[209] = 65425;
		sjMap1[210] = 65426;
		sjMap1[211] = 65427;
		sjMap1[212] = 65428;
		sjMap1[213] = 65429;
		sjMap1[214] = 65430;
		sjMap1[215] = 65431;
		sjMap1[216] = 65432;
		sjMap1[217] = 65433;
		sjMap1[218] = 65434;
		sjMap1[219] = 65435;
		sjMap1[220] = 65436;
		sjMap1[221] = 65437;
		sjMap1[222] = 65438;
		sjMap1[223] = 65439;
	}


	public char SJToUnicode() {
		return SJToUnicode(ch);
	}

	public static char SJToUnicode(byte byte1, byte byte2) {
		// The char cast drops the sign extension from a negative lead byte, and masking byte2
		// keeps it out of the high byte. For example, bytes 0x81 and 0x40 give 0x8140.
		char c = (char) (byte1 << 8 | byte2 & 255);
		return SJToUnicode(c);
	}

	public static char SJToUnicode(char c) {
		// characters passed through unchanged
		if (c < '~' || c == 128 || c == 160
				|| (c >= 240 && c <= 255)) {
			return c;
		}
		doSJMap1();
		// single-byte table: overline and half-width katakana
		if (c == 126 || (c >= 161 && c <= 223)) {
			return sjMap1[c];
		}
		doSJMap2();
		// double-byte table starting at 0x8140
		if (c >= 33088 && c <= 60068) {
			// Code 0x8140 (33088) lands at index 0.
			return sjMap2[c - 33088];
		}
		// Codes in neither table, such as 127 or a lone lead byte 129, yield 0.
		return 0;
	}

}
