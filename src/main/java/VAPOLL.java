/**
 * Abstract hook: subclasses implement func, which takes two ints and returns nothing.
 */
abstract class VAPOLL {
    abstract void func(int type, int count);
}
