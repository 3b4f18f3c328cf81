/**
 Symbolic Data File Utilities.
*/

public class CDsym 
{
}
