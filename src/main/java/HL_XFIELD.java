/**
 * Holds two int values, main and prime, and has no methods.
 */
class HL_XFIELD {
    int main;
    int prime;
}
