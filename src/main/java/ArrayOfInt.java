/**
 * Holds an int array in data; the constructor stores the given reference as is, without copying.
 */
class ArrayOfInt {
	int data[];

	public ArrayOfInt(int data[]) {
		this.data = data;
	}
}
