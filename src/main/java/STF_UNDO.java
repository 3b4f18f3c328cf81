/**
 * Holds saved flags, indices, a hold value, a token code and an allocated attribute set.
 */
class STF_UNDO
{

   int sv_flags;
   int sv_index;
   int sv_encryIndex;
   int sv_locIdx;
   int sv_rawIdx;
   int sv_hold;
   int sv_token;
   STF_ATTRIBUTES sv_aa;
   public static final int byteSize = 54;

   STF_UNDO()
   {
      sv_aa = new STF_ATTRIBUTES();
   }
}
