/**
 * Plain holder of three int fields, each zero until set.
 */
class XHL {
    int xl_subType;
    int xl_index;
    int xl_sequence;    
}
