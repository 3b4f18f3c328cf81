/**
 * Each flag is a distinct bit so they combine. A loaded node takes a copy of all its group's
 * flags.
 */
class LRU_CONSTANT
{
/* LRU_GRP and LRU_NODE flags. Generally,
 * if a flag is in LRU_NODE, then the
 * same flag is in LRU_GRP */
 
    public static int  LRU_LOCK   = 0x01;      /* Locked, cannot free */
    public static int  LRU_RDONLY = 0x02;      /* Read Only mode */
    /**
     * A buffer with this flag belongs to no group, and lruPolicy takes it first.
     */
    public static int  LRU_FREE   = 0x04;      /* only for LRU_NODE */
    public static int  LRU_DIRTY  = 0x08;      /* only for LRU_NODE */
    public static int  LRU_CREATE = 0x10;      /* only for LRU_GRP */
    public static int  LRU_EXCL   = 0x20;      /* only for LRU_GRP */
    public static int  LRU_SERIAL = 0x40;      /* only for LRU_GRP */
    public static int  LRU_TEMP   = 0x80;      /* only for LRU_GRP */
    public static int  LRU_FGROW  = 0x100;     /* only for LRU_GRP */
    public static int  LRU_BURST  = 0x200;     /* only for LRU_GRP */      
    public static int  LRU_PREREAD= 0x400;     /* only for LRU_GRP */
    public static int  LRU_LGUNIQUE= 0x800;    /* only for LRU_GRP */
    public static int  LRU_COMPRESS= 0x1000;

/* Returns from lruXXXX. Errors are
 * negative. */

    public static int  LRU_ERR_GENERAL	=	-1;
    public static int  LRU_ERR_LOCKED	=	-2;
    public static int  LRU_ERR_IO	     =	-3;
    public static int  LRU_ERR_NOTINIT	=	-4;
    public static int  LRU_ERR_NOTOPEN	=	-5;
    /**
     * LRU_READ and LRU_WRITE are ioclass values for lruIO, not returns.
     */
    public static int  LRU_READ         =   1;
    public static int  LRU_WRITE        =   2;
}
