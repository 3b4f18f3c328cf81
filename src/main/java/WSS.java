/**
 * Operation codes numbered 0 to 13 in order. They are consecutive values rather than bits, so they
 * do not combine with |: WSS_AND | WSS_ANDNOT gives 3, which is WSS_OR.
 */
class WSS {
    public static final int WSS_LOAD        = 0;
    public static final int WSS_AND         = 1;
    public static final int WSS_ANDNOT      = 2;
    public static final int WSS_OR          = 3;
    public static final int WSS_ADJ         = 4;
    public static final int WSS_EXACT       = 5;
    public static final int WSS_ANDP        = 6;
    public static final int WSS_ANDNOTP     = 7;
    public static final int WSS_ORP         = 8;
    public static final int WSS_COMP        = 9;
    public static final int WSS_MERGE       = 10;
    public static final int WSS_SORT        = 11;
    public static final int WSS_LOOKUP      = 12;
    public static final int WSS_WILDCARD    = 13;
}
