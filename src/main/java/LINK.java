/**
 * Array-list cell: ll_next indexes the next cell; ll_data holds the payload.
 */
class LINK { 
    short ll_next;

    Object ll_data;

    public void LL_SETDATA(Object data) {
	ll_data = data;
    }
}
