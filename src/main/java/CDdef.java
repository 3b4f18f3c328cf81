/**
   This is the new D11 label interface to SWORD generic cr data.
   This includes support for DIX0 files.
*/
public class CDdef 
{
}
