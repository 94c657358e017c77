/*
 * Holds an unsigned 16-bit value that every setter and arithmetic method masks, so results wrap
 * modulo 65536. It offers bit tests, signed and padded text forms, and value-based equality that
 * makes it usable as a map key.
 */
package baseTypes;

/** Wrapper for int with leading bits cut to 16 */

public class Word16 {

	private int val;

	public Word16() {
		val = 0;
	}

	public Word16(int val) {
		setValue(val);
	}

	public Word16(Word16 other) {
		setValue(other.getValue());
	}

	public int getValue() {
		return val;
	}

	public void setValue(int newVal) {
		// Keeps only the low 16 bits: -1 becomes 0xFFFF and 0x12345 becomes 0x2345.
		this.val = newVal & 0xffff;
	}

	public boolean greater(int other) {
		return val > other;
	}

	public boolean bit(int i) {
		// Mask for bit i counted from the least significant bit; i=3 gives 8.
		int f = (int) Math.pow(2, i);
		return (val & f) != 0;
	}

	public Word16 add(Word16 other) {
		return new Word16(val + other.getValue());
	}

	public Word16 add(int b) {
		return new Word16(val + b);
	}

	public Word16 and(Word16 other) {
		return new Word16(val & other.getValue());
	}

	public Word16 and(int b) {
		return new Word16(val & b);
	}

	public String toHexString() {
		// Pads to four uppercase digits, so 0x2A gives 002A.
		String s = Integer.toHexString(val).toUpperCase();
		switch (s.length()) {
		case 1:
			s = "000" + s;
			break;
		case 2:
			s = "00" + s;
			break;
		case 3:
			s = "0" + s;
			break;
		case 4:
			return s;
		default:
			return s.substring(0, 4);
		}
		return s;
	}

	public String toDecString() {
		String s = "";
		// Reads the value as two's complement: 0xFFFF gives -1 and 0x8000 gives -32768.
		if (val > 32767)
			s = Integer.toString(val - (int) Math.pow(2, 16));
		else
			s = Integer.toString(val);
		return s;
	}

	public String toISO8859_1String() {
		// Low byte first, then high byte.
		String s = "";
		s = s + (char) (val & 0xff);
		s = s + (char) ((val & 0xff00) >> 8);
		return s;
	}

	public String toBinString() {
		return Integer.toBinaryString(val);
	}

	public static Word16 fromHexString(String s) {
		return new Word16(Integer.valueOf(s, 16));
	}

	public void inc() {
		setValue(val + 1);
	}

	public void dec() {
		setValue(val - 1);
	}

	public String toUnicodeString() {
		return "" + (char) val;
	}

	public void setValue(Word16 other) {
		setValue(other.getValue());
	}

	public boolean isZero() {
		return val == 0;
	}

	public boolean equals(Object obj) {
		boolean res = false;
		// Requires an exact class match, so subclass instances never compare equal.
		if (obj != null && obj.getClass().equals(Word16.class)) {
			res = ((Word16) obj).getValue() == getValue();
		}
		return res;
	}

	public int hashCode() {
		return getValue();
	}

	public String toString() {
		return toHexString();
	}

}
