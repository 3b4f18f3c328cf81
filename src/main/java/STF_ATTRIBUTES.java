class STF_ATTRIBUTES
{
   /**
    * Attribute values; the last entry holds the remaining attributes as bits
    */
   int[] values = new int[17];

   public void resetAttributes(DPCTRL dc, int offset)
   {
      // Attributes below A_HEADL are always reset; the others only when parResets allows.
      for(int i=offset; i<DP.MAX_ATTRS; i++)
	 if (i < DP.A_HEADL || dc.parResets[i])
	    if (i < 16)
	       values[i] = 0;
	    else {
	       // Attribute i is bit 31-i, e.g. 16 gives bit 15 and 17 gives bit 14.
	       int mask = 1<<(16-i+16-1);
	       values[16] &= ~mask;
	    }
   }

}
