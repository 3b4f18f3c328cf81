/**
 * Empty public class with no fields, methods or constructors declared.
 */
public class RSdef {}
