/**
 * Database identity and volume details, filled from the end of a control buffer by
 * DPCTRL.unpackdpc.
 */
class DB_INFO
{
  boolean primaryDatabase;    // Primary (true) or sub (false)
  int     numberOfVolumes;        // Number of volumes
  int volumeSequence;
  String  databaseId;
  boolean encryptedDatabase;
}
