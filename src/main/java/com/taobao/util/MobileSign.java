/*
 * Computes MD5 over the bytes of a string. getSign makes a fresh instance for each call, and
 * getMD5ofStr runs reset, update and finish in that order. update pushes input through the 64-byte
 * buffer into transform, and finish adds padding and the bit length before writing state into
 * digest. The fields hold running state, so one instance must not hash two strings at once; the
 * private constructor keeps callers on getSign.
 */
package com.taobao.util;

// MD5 digest, returned as an upper-case hex string
public class MobileSign {
	static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'} ;
	
	/**
	 * finish takes between 1 and 64 bytes of this, so its 64 bytes always suffice.
	 */
	static final byte[] PADDING = {
		(byte) 0x80,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,       
	    (byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0       
	}; 

	/**
	 * The four chaining words, stored in longs; only their low 32 bits count, because rounds cast
	 * to int and encodeLongs writes four bytes per word.
	 */
	private long[] state = new long[4];   
	/**
	 * Message length in bits, low word first, hashed as the final eight bytes.
	 */
	private long[] count = new long[2];        
	/**
	 * Holds input bytes that do not yet form a full block between update calls.
	 */
	private byte[] buffer = new byte[64];       
	public String digestHexStr;
	private byte[] digest = new byte[16];  
	
	/**
	 * getBytes() uses the platform default charset, so a non-ASCII string can hash differently on
	 * devices with different defaults. The result is 32 hex characters, also left in digestHexStr.
	 */
	public String getMD5ofStr(String inbuf){
		reset();
		// The length passed is the byte count, so a character that encodes to several bytes is
		// hashed whole.
		byte[] inbytes = inbuf.getBytes();
		update(inbytes, inbytes.length);
		finish();
		digestHexStr = "";
		for(int i=0; i<16; i++){
			digestHexStr = new StringBuffer().append(digestHexStr).append(byteToHex(digest[i])).toString();
		}
		return digestHexStr;
	}
	
	private MobileSign() {
		reset();
	}

	/**
	 * Loads the standard MD5 starting words and zeroes the length. buffer is not cleared, because
	 * update refills it from index 0.
	 */
	private void reset() {
	    count[0] = 0L;
	    count[1] = 0L;
	    state[0] = 0x67452301L;
	    state[1] = 0xefcdab89L;
	    state[2] = 0x98badcfeL;
	    state[3] = 0x10325476L;
	}
	
	private long funcF(long x, long y, long z){
		return (x&y)|((~x)&z);
	}
	
	private long funcG(long x, long y, long z){
		return (x&z)|(y&(~z));
	}
	
	private long funcH(long x, long y, long z){
	    return (x^y^z);
	}
	
	private long funcI(long x, long y, long z){
		return (y^(x|(~z)));
	}
	
	/**
	 * Adds the mixing function, the message word and the constant, rotates left by s within 32
	 * bits, then adds b; the other round methods differ only in the function.
	 */
	private long roundF(long a, long b, long c, long d, long x, long s, long t){
		a += funcF(b, c, d) + x + t;
		return ((int)a << (int)s | (int)a >>> (int)(32-s)) + b;
	}
	
	private long roundG(long a, long b, long c, long d, long x, long s, long t){
		a += funcG(b, c, d) + x + t;
		return ((int)a << (int)s | (int)a >>> (int)(32-s)) + b;
	}
	
	private long roundH(long a, long b, long c, long d, long x, long s, long t){
		a += funcH(b, c, d) + x + t;
		return ((int)a << (int)s | (int)a >>> (int)(32-s)) + b;
	}
	
	private long roundI(long a, long b, long c, long d, long x, long s, long t){
		a += funcI(b, c, d) + x + t;
		return ((int)a << (int)s | (int)a >>> (int)(32-s)) + b;
	}
	
	/**
	 * index is the number of bytes already buffered. With an empty buffer and 100 input bytes,
	 * partLen is 64: those 64 bytes fill the buffer and are transformed, no further full block
	 * exists, and the last 36 bytes are buffered at offset 0.
	 */
	private void update(byte[] b,  int inputlen){
		int i, index, partLen;
		byte[] block = new byte[64];
		index = (int)(count[0] >>> 3) & 0x3F;
		// The bit count is raised before copying, so index above reflects earlier calls only.
		if((count[0] += inputlen << 3) < (inputlen << 3))
			count[1]++;
		count[1] += inputlen >>> 29;
		partLen = 64 - index;

		if(inputlen >= partLen){
			copyBytes(buffer, b, index, 0, partLen);
			transform(buffer);

			for(i = partLen; i+63 < inputlen; i+=64){
				copyBytes(block, b, 0, i, 64);
				transform(block);
			}

			index = 0;
		}else {
			i = 0;
		}
		copyBytes(buffer, b, index, i, inputlen-i);
	}
	
	private void finish(){
		byte[] bits = new byte[8];
		// The length is encoded first, because the update calls below also raise count.
		encodeLongs(bits, count, 8);
		int index = (int)(count[0] >>> 3) & 0x3f;
		// Pads so the 8 length bytes end a block: 3 buffered bytes give padlen 53, while 60
		// buffered bytes give padlen 60, so 120 plus 8 fills two blocks.
		int padlen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padlen);
		update(bits, 8);
		encodeLongs(digest, state, 16);
	}
	
	private void copyBytes(byte[] dst, byte[] src, int dstoffset, int srcoffset, int len){
		for (int i = 0; i < len; ++i){
			dst[dstoffset + i] = src[srcoffset + i];
		}
	}
	
	/**
	 * Decodes one 64-byte block into sixteen little-endian words, runs the 64 steps, and adds the
	 * result into state.
	 */
	private void transform(byte[] buf){
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];
		long[] x = new long[16];
		decodeBytes(x, buf, 64);

		a = roundF(a, b, c, d, x[ 0], 7, 0xd76aa478L); /* 1 */
		d = roundF(d, a, b, c, x[ 1], 12, 0xe8c7b756L); /* 2 */
		c = roundF(c, d, a, b, x[ 2], 17, 0x242070dbL); /* 3 */
		b = roundF(b, c, d, a, x[ 3], 22, 0xc1bdceeeL); /* 4 */
		a = roundF(a, b, c, d, x[ 4], 7, 0xf57c0fafL); /* 5 */
		d = roundF(d, a, b, c, x[ 5], 12, 0x4787c62aL); /* 6 */
		c = roundF(c, d, a, b, x[ 6], 17, 0xa8304613L); /* 7 */
		b = roundF(b, c, d, a, x[ 7], 22, 0xfd469501L); /* 8 */
		a = roundF(a, b, c, d, x[ 8], 7, 0x698098d8L); /* 9 */
		d = roundF(d, a, b, c, x[ 9], 12, 0x8b44f7afL); /* 10 */
		c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1L); /* 11 */
		b = roundF(b, c, d, a, x[11], 22, 0x895cd7beL); /* 12 */
		a = roundF(a, b, c, d, x[12], 7, 0x6b901122L); /* 13 */
		d = roundF(d, a, b, c, x[13], 12, 0xfd987193L); /* 14 */
		c = roundF(c, d, a, b, x[14], 17, 0xa679438eL); /* 15 */
		b = roundF(b, c, d, a, x[15], 22, 0x49b40821L); /* 16 */
		a = roundG(a, b, c, d, x[ 1], 5, 0xf61e2562L); /* 17 */
		d = roundG(d, a, b, c, x[ 6], 9, 0xc040b340L); /* 18 */
		c = roundG(c, d, a, b, x[11], 14, 0x265e5a51L); /* 19 */
		b = roundG(b, c, d, a, x[ 0], 20, 0xe9b6c7aaL); /* 20 */
		a = roundG(a, b, c, d, x[ 5], 5, 0xd62f105dL); /* 21 */
		d = roundG(d, a, b, c, x[10], 9, 0x02441453L); /* 22 */
		c = roundG(c, d, a, b, x[15], 14, 0xd8a1e681L); /* 23 */
		b = roundG(b, c, d, a, x[ 4], 20, 0xe7d3fbc8L); /* 24 */
		a = roundG(a, b, c, d, x[ 9], 5, 0x21e1cde6L); /* 25 */
		d = roundG(d, a, b, c, x[14], 9, 0xc33707d6L); /* 26 */
		c = roundG(c, d, a, b, x[ 3], 14, 0xf4d50d87L); /* 27 */
		b = roundG(b, c, d, a, x[ 8], 20, 0x455a14edL); /* 28 */
		a = roundG(a, b, c, d, x[13], 5, 0xa9e3e905L); /* 29 */
		d = roundG(d, a, b, c, x[ 2], 9, 0xfcefa3f8L); /* 30 */
		c = roundG(c, d, a, b, x[ 7], 14, 0x676f02d9L); /* 31 */
		b = roundG(b, c, d, a, x[12], 20, 0x8d2a4c8aL); /* 32 */
		a = roundH(a, b, c, d, x[ 5], 4, 0xfffa3942L); /* 33 */
		d = roundH(d, a, b, c, x[ 8], 11, 0x8771f681L); /* 34 */
		c = roundH(c, d, a, b, x[11], 16, 0x6d9d6122L); /* 35 */
		b = roundH(b, c, d, a, x[14], 23, 0xfde5380cL); /* 36 */
		a = roundH(a, b, c, d, x[ 1], 4, 0xa4beea44L); /* 37 */
		d = roundH(d, a, b, c, x[ 4], 11, 0x4bdecfa9L); /* 38 */
		c = roundH(c, d, a, b, x[ 7], 16, 0xf6bb4b60L); /* 39 */
		b = roundH(b, c, d, a, x[10], 23, 0xbebfbc70L); /* 40 */
		a = roundH(a, b, c, d, x[13], 4, 0x289b7ec6L); /* 41 */
		d = roundH(d, a, b, c, x[ 0], 11, 0xeaa127faL); /* 42 */
		c = roundH(c, d, a, b, x[ 3], 16, 0xd4ef3085L); /* 43 */
		b = roundH(b, c, d, a, x[ 6], 23, 0x04881d05L); /* 44 */
		a = roundH(a, b, c, d, x[ 9], 4, 0xd9d4d039L); /* 45 */
		d = roundH(d, a, b, c, x[12], 11, 0xe6db99e5L); /* 46 */
		c = roundH(c, d, a, b, x[15], 16, 0x1fa27cf8L); /* 47 */
		b = roundH(b, c, d, a, x[ 2], 23, 0xc4ac5665L); /* 48 */
		a = roundI(a, b, c, d, x[ 0], 6, 0xf4292244L); /* 49 */
		d = roundI(d, a, b, c, x[ 7], 10, 0x432aff97L); /* 50 */
		c = roundI(c, d, a, b, x[14], 15, 0xab9423a7L); /* 51 */
		b = roundI(b, c, d, a, x[ 5], 21, 0xfc93a039L); /* 52 */
		a = roundI(a, b, c, d, x[12], 6, 0x655b59c3L); /* 53 */
		d = roundI(d, a, b, c, x[ 3], 10, 0x8f0ccc92L); /* 54 */
		c = roundI(c, d, a, b, x[10], 15, 0xffeff47dL); /* 55 */
		b = roundI(b, c, d, a, x[ 1], 21, 0x85845dd1L); /* 56 */
		a = roundI(a, b, c, d, x[ 8], 6, 0x6fa87e4fL); /* 57 */
		d = roundI(d, a, b, c, x[15], 10, 0xfe2ce6e0L); /* 58 */
		c = roundI(c, d, a, b, x[ 6], 15, 0xa3014314L); /* 59 */
		b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1L); /* 60 */
		a = roundI(a, b, c, d, x[ 4], 6, 0xf7537e82L); /* 61 */
		d = roundI(d, a, b, c, x[11], 10, 0xbd3af235L); /* 62 */
		c = roundI(c, d, a, b, x[ 2], 15, 0x2ad7d2bbL); /* 63 */
		b = roundI(b, c, d, a, x[ 9], 21, 0xeb86d391L); /* 64 */

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;	
	}
	
	private void encodeLongs(byte[] output, long[] input, int len){
		int i, j;
		for(i=0, j=0; j<len; i++, j+=4){
			output[j]   = (byte)(input[i] & 0xffL);
			output[j+1] = (byte)((input[i] >>>  8) & 0xffL);
			output[j+2] = (byte)((input[i] >>> 16) & 0xffL);
			output[j+3] = (byte)((input[i] >>> 24) & 0xffL);
		}
	}

	/**
	 * toUnsigned stops negative bytes from sign-extending into the upper bits of the packed word.
	 */
	private void decodeBytes(long[] output, byte[] input, int len) {
		int i, j;
		for (i = 0, j = 0; j < len; i++, j += 4) {
			output[i] = toUnsigned(input[j]) | (toUnsigned(input[j + 1]) << 8)
					| (toUnsigned(input[j + 2]) << 16) | (toUnsigned(input[j + 3]) << 24);
		}
	}
	
	private long toUnsigned(byte b) {
		return (b >= 0) ? b : b & 255; 
	} 
	
	/**
	 * The byte is sign-extended before >>>, so the mask is needed: (byte)0xA5 yields nibbles A and
	 * 5, giving "A5".
	 */
	private String byteToHex(byte b){
		char[] HEX_DIGITS = { '0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] ob = new char[2];
		ob[0] = HEX_DIGITS[(b >>> 4) & 0X0F];
		ob[1] = HEX_DIGITS[b & 0X0F];
		return new String(ob);
	}

	public static String getSign(String buffer){
		return new MobileSign().getMD5ofStr(buffer);
	}
}
