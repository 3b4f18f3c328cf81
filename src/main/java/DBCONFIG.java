class DBCONFIG  {
    int sentenceIdx;
    int sentenceType;
    int numFmt;       	//numeric format
    
    String[] dictFormat;	//mapping file spec
    
}
