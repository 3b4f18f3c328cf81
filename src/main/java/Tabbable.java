/*** Tabbable ***/
/**
 * Objects which provide this interface take part in a tab order.<p>
 *
 * <pre>setNextComponent ( other )</pre>
 *
 * where <i>other</i> is the object instance which immediately follows the
 * current object in the tab order.<p>
 *
 * <pre>setPreviousComponent ( other )</pre>
 *
 * where <i>other</i> is the object instance which immediately precedes the
 * current object in the tab order.<p>
 */
public interface Tabbable
    {

    /**
     * This message is sent to objects which provide this interface when a tab event is
     * received in order to give focus and do any other preparation required by the object.
     */
    public void requestFocus ( );

    /**
     * This message is sent to objects which provide this interface when the current tab
     * order is changed.  The object instance passed will immediately follow this object
     * instance in the tab order.
     */
    public void setNextComponent ( Tabbable other );

    /**
     * This message is sent to objects which provide this interface when the current tab
     * order is changed.  The object instance passed will precede this object instance
     * in the tab order.
     */
    public void setPreviousComponent ( Tabbable other );

    /**
     * This message might be sent to objects which provide this interface when the current tab
     * order is changed.  It is a choice of the object whether or not to act on it.
     */
    public void selectAll ( );

    }
