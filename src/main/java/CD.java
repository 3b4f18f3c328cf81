/** 
  <b>C</b>hron<b>D</b>ic.<br>
  support for DIX0 files.
*/
class CD {


	/** set if it was on last kept rec truly in location.
	    valid iff locknown==0;
	*/
	public static final byte DRI_IN_LOC = (byte)0200;
	/** unknown if lastDec is truly in location (dpRandom/Update broke locality)*/
	public static final byte DRI_UNDEF = (byte)0100;
	/** set if current cached rec is reached by update version */
	public static final byte DRI_UPDATE = (byte)040;

	/** Was the previous lookup in the primary DP ?  (dec) */
	public static final int R_PRIMARY = 0;
	/** Was the previous lookup in the update DP ?  (dec) */
	public static final  int R_UPDATE = 1;
	/** If it is unknown, assume both primary and update? (dec) */
	public static final int R_BOTH = 2;

        /** fetch the R_PRIMARY or R_UPDATE bit */
	public static final int RDIMSK(int r) {
		return ((r) & 1);
	}

	/** true if RDI represents an update bit */
	public static final int RDI_MASK = 1;

	/** convert from the currently known RDI locations to the NT dri. */
	public static final byte RDI_TO_DRI(int r) {
		return (byte) (RDIMSK(r)==RDI_MASK? DRI_UPDATE: 0);
	}

	/** chdvrri/itsDec argument to chdvall to indicate no rec */
	public static final int NO_DRIMATCH = 0x40000000;
	/** chdvrri/itsDec argument to chdvall to indicate no aaval */
	public static final int NO_AAVALMATCH = 0x20000000;
	/** chdvrri/itsDec argument to chdvall to indicate end of aavals */
	public static final int NO_AAVALEOF = 0x10000000;

	/** onAa is no aaval has been reached either */
	public static final int NO_AAVAL = 	(int)0x80000000;
	public static final int NO_DICTIONARY = 0x60000000;

	public static final byte DREND = (byte)0;


	/**
	   last byte in AA/DR buffers is always 0 for stopping loops.
	   ACTUALLY, ONLY DR's ARE 0-stopped, BUT nonetheless...
        */
	public static final int REC_LAST = DP.REC_SIZE-1;

	public static final int NUMDATA_SIZE = 4;

	public static final float EPSILON  = (float) 0.00000001;

	public static final char AAVAL_PRECH = '{';
	public static final char AAVAL_ENDCH = '}';

        /* The rdtuv values follow */
	/** CPY NOTE: these codes must be one for validrd in chd.h */
	public static final int CPY = 1;
	public static final int SYS = 2;
	/** If you use it, you get what you deserve. */
	public static final int DPC = 3;

	/** Specialized builtin hierarchic indices */
	public static final int PAP = 4;
	public static final int PAQ = 5;
	public static final int PAR = 6;
	public static final int DTP = 7;
	public static final int STP = 8;
	public static final int DLP = 9;
	public static final int DDP = 10;
	public static final int DDQ = 11;
	public static final int DDR = 12;
	public static final int FTP = 13;
	public static final int FTQ = 14;
	public static final int FTR = 15;
	public static final int HOP = 16;
	public static final int RCP = 17;
	public static final int RCR = 18;
	public static final int RCQ = 19;
	public static final int CRP = 20;
	public static final int CRR = 21;
	public static final int CRQ = 22;
	public static final int IDP = 23;
	public static final int STR = 25;

	/* up-copies with update in dix */
	public static final int STU = 0x80;
	public static final int DDU = 0x81;
	public static final int DDV = 0x82;
	public static final int DDW = 0x83;
	public static final int DLU = 0x84;
	public static final int PAU = 0x85;
	public static final int PAV = 0x86;
	public static final int PAW = 0x87;
	public static final int DTU = 0x88;
	public static final int DTV = 0x89;
	public static final int DTW = 0x8a;
	public static final int FTU = 0x8b;
	public static final int HOU = 0x8c;
	public static final int HOV = 0x8d;
	public static final int HOW = 0x8e;
	public static final int RCU = 0x8f;   /* up primary rc keys */
	public static final int RCV = 0x90;   /* up alternate rc keys */
	public static final int RCW = 0x91;   /* up rc duplicate lists */
	public static final int CRU = 0x92;
	public static final int CRV = 0x93;
	public static final int CRW = 0x94;
	public static final int HUU = 0x95;
	public static final int HUV = 0x96;
	public static final int HUW = 0x97;
	public static final int IDU = 0x98;
	public static final int IUU = 0x99;
	public static final int IUV = 0x9a;
	public static final  int IUW = 0x9b;

	public static final int FILE_LD16(PTR p) { return p.GET_UINT16(); }

	public static final void FILE_ST16(PTR p, int d) {p.SET_UINT16(d);}

	/* mode 0 selects the primary file, anything else the update file */
	public static final int Ddr(int mode) {
	    return mode == 0 ? DDR : DDW;
	}
	public static final int Dlp(int mode) {
	    return mode == 0 ? DLP : DLU;
	}
	public static final int Ddp(int mode) {
	    return mode == 0 ? DDP : DDU;
	}
	public static final int Ddq(int mode) {
	    return mode == 0 ? DDQ : DDV;
	}
	public static final int DRI_TO_RDI(byte r) {
	    return (r & DRI_UPDATE) != 0 ? R_UPDATE : R_PRIMARY;
	}
}
