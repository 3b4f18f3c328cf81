/**
 * Holds OPNODE constants: bit masks tested against op_flags and op_nodeId, byte markers OPNIL and
 * OPROOT, and two int codes.
 */
class OP
{
  public static final int OP_ANCHOR = 0x01;
  public static final int OP_APPROX = 0x02;
  public static final int OP_LAST   = 0x04;
  public static final int OP_PRELOAD = 0x80;

  public static final byte OPNIL   = (byte)0xff;
  public static final byte OPROOT  = (byte)0x00;
  public static final int OP_LOOKUP = 0;
  public static final int OP_DEFINED = -1;
}
