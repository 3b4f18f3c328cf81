/**
 * Holds a switch name, a title and the group file names with their count, which always equals the
 * array length. Constructors take an array whose first name also becomes the switch name, a switch
 * name with one group name, or one name used as both; the title stays null.
 */
class DBINFO {
    public static final String DEFAULT_NAME = "";
    
    String title;
    String switchName;
    int nGroupNames;
    String groupFileNames[];
    
    public DBINFO() {
        
    }
    
    public DBINFO(String switchName, String[] groupNames) {
        this.switchName = switchName;
        this.groupFileNames = groupNames;
        this.nGroupNames = groupNames.length;
        this.title = null;
    }  
    
    public DBINFO(String[] groupNames) {
        this(groupNames[0], groupNames);
    }

    public DBINFO(String switchName, String groupName) {
        String groupNames[] = new String[1];
        groupNames[0] = groupName;
        
        this.switchName = switchName;
        this.groupFileNames = groupNames;
        this.nGroupNames = groupFileNames.length;	//1
        this.title = null;
    }
        
    
    public DBINFO(String dictName) {
        this(dictName, dictName);
    }
} //class DBINFO
