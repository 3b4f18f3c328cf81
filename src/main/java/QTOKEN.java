/**
 * Holds a token's int type, String value and separate valueLen, which is not derived from value
 * here.
 */
class QTOKEN
{
  int type;
  String value;
  int valueLen;
}
