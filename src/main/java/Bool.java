/**
 * Public class with no fields, methods or constructors of its own.
 */
public class Bool  
{
}
