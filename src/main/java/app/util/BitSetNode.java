/*
 * Growable bit set stored as a linked chain of 64-bit blocks, where each block handles indices 0
 * to 63 and hands higher indices, less 64, to next. Insert and remove shift bits within a block
 * and carry the crossing bit over the link, so positions stay contiguous across blocks. Reads and
 * writes past the last block add new blocks through ensureNext.
 */
package app.util;

public final class BitSetNode {
	public long bits;
    // Following 64-bit block; the mode 0 constructor stores an empty string here
    public Object next;
    public final int mode;
	
	public BitSetNode(int i) {
		mode = 0;
		next= "";
        bits=(Long.MIN_VALUE);
	}

	public BitSetNode() {
        bits=0l;
        mode = 1;    
	}

	public final void clearBit(int i) {
        if (i < 64) {
            bits &= ~(1L << i);
        } else if (next != null) {
            ((BitSetNode) next).clearBit(i - 64);
        }
    }

	/**
	 * Counts set bits below position i, adding whole blocks for the range already passed. For
	 * example, bits 0b1011 with i=2 are masked with 0b11, giving 2.
	 */
	public final int countBitsBefore(int i) {
        if (next == null) {
            if (i >= 64) {
                return Long.bitCount(bits);
            }
            long j = bits;
            long j2 = (1L << i) - 1;
            return Long.bitCount(j & j2);
        } else if (i < 64) {
            long j3 = bits;
            long j4 = (1L << i) - 1;
            return Long.bitCount(j3 & j4);
        } else {
            return ((BitSetNode) next).countBitsBefore(i - 64) + Long.bitCount(this.bits);
        }
    }
	
	public final void ensureNext() {
        if (next == null) {
            next=(new BitSetNode());
        }
	}
    
	/**
	 * Reading past the last block appends an empty one, so even a query can grow the chain.
	 */
	public final boolean getBit(int i) {
    	if (i >= 64) {
            ensureNext();
            return ((BitSetNode) next).getBit(i - 64);
        }
        return (bits & (1L << i)) != 0;
        
        
    }
    

    // Shifts the bits from i upwards by one and carries the top bit into the next block
    public final void insertBit(int i, boolean value) {
        if (i >= 64) {
            ensureNext();
            ((BitSetNode) next).insertBit(i - 64, value);
            return;
        }
        // Bit 63 is saved first because the shift pushes it out of this block; it becomes bit 0 of
        // the next block.
        boolean z = (Long.MIN_VALUE & bits) != 0;
        long j = (1L << i) - 1;
        // Bits below i stay put and bits from i upward move left by one; for example, bits 0b101
        // with i=1 become 0b1001 before bit 1 is written.
        bits = ((bits & ~j) << 1) | (bits & j);
        if (value) {
            setBit(i); 
        } else {
            clearBit(i);
        }
        // An existing next block must shift even when no bit carries, so that its contents move up
        // one position.
        if (z || next != null) {
            ensureNext();
            ((BitSetNode) next).insertBit(0, z);
        }
    }

    // Removes bit i, shifting the higher bits down and pulling one in from the next block
    public final boolean removeBit(int i) {
	    if (i >= 64) {
	    	ensureNext();
	        return ((BitSetNode) next).removeBit(i - 64);
	    }
	    long j = 1L << i;
	    long j2 = bits;
	    boolean z = (j & j2) != 0;
	    long j3 = j2 & (~j);
	    bits = j3;
	    long j4 = j - 1;
	    // The upper part, with bit i already cleared, rotates right by one, so it moves down and
	    // bit 63 comes in as zero.
	    bits = (j3 & j4) | Long.rotateRight(j3 & (~j4), 1);
	    BitSetNode bitSetNode = (BitSetNode) next;
	    if (bitSetNode != null) {
	        // Bit 0 of the next block is pulled into position 63 and then removed there, repeating
	        // the shift down the chain.
	        if (bitSetNode.getBit(0)) {
	            setBit(63);
	        }
	        ((BitSetNode) next).removeBit(0);
	    }
	    return z;
	}
    

    public final void setBit(int i) {
        if (i >= 64) {
        	ensureNext();
            ((BitSetNode) next).setBit(i - 64);
        } else {
            bits = (bits | (1L << i));
        }
    }

	public final void clearAll() {
        bits=0L;
        if (next != null) {
            ((BitSetNode) next).clearAll();;
        }
	}
	
	@Override
	public final String toString() {
		switch (mode) {
		
		case 1:
			 
            if (next == null) {
                return Long.toBinaryString(bits);
            }
            // Higher blocks print first, separated by "xx".
            return next.toString() + "xx" + Long.toBinaryString(bits);
		default:
			return super.toString();
		}
    }
    
	
}
