/**
 * Checked exception with no fields or methods of its own.
 */
class VaException extends Exception {}
