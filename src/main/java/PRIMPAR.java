/**
 * Holds four Varray buffers, created empty with the object, and a loaded flag that starts false.
 */
class PRIMPAR
{
  boolean pp_loaded = false;
  Varray pp_parIdxIdx = new Varray();
  Varray pp_parIdx = new Varray();
  Varray pp_parList = new Varray();
  Varray pp_text = new Varray();
}
