/*
 * Extends the base dynamic data parse with five fixed-length records read right after the base
 * fields. The base constructor runs first and leaves offset just past its last field and minLength
 * at its own minimum. This constructor adds the 14 record bytes to minLength, rejects shorter
 * input, then slices records of 4, 4, 2, 2 and 2 bytes in order, advancing the inherited offset
 * after each. nextUid is a separate static helper that caches the process uid behind a call
 * counter.
 */
package com.sdk.dynamicdata;

import com.sdk.bytes.ByteSlice;
import com.sdk.dispatch.DispatchNoise;

/**
 * 
 * A class representing the ICC Dynamic Data Template
 */
public final class ExtendedIccDynamicData extends IccDynamicData implements ExtendedData {

	/**
	 * Call counter and cached value for nextUid, static and shared across all instances.
	 */
	public static int cachedUid;
	public static int uidCalls;

	// ICC Dynamic Data
	private byte[] recordA;
	private byte[] recordB;
	private byte[] recordC;
	private byte[] recordD;
	private byte[] recordE;
	// Lengths
	private final int fieldLenA = 4;
	private final int fieldLenB = 4;
	private final int fieldLenC = 2;
	private final int fieldLenD = 2;
	private final int fieldLenE = 2;
	/**
	 * Constructor - parses ICC dynamic data template in byte array to
	 * individual elements
	 * 
	 * @throws CardDataException
	 */
	public ExtendedIccDynamicData(byte[] data) {
		// Must run first: it sets the offset and minLength that the lines below extend.
		super(data);
		// Parse Dynamic Data Length
		minLength += fieldLenA + fieldLenB + fieldLenC + fieldLenD + fieldLenE;
		// Check
		if (data.length < minLength) {
			  com.s.logging.Logger activeLogger = logger;
			throw new com.sdk.error.CardDataException(
					"ICC Dynamic Data is having less then minimum length");
		}

		// With a first byte of 8 the base fields end at offset 38 and minLength grows from 38 to
		// 52, so the records occupy 38-41, 42-45, 46-47, 48-49 and 50-51.
		ByteSlice reader = ByteSlice.wrap(data);

			// Each record uses the same invoke call with the reader and a start and end offset,
			// and the slice is copied out with toArray before the reader is released.
			this.recordA = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                    		offset, offset
	                                    + fieldLenA },
	                    DispatchNoise.next())).toArray());
			offset += fieldLenA;
			
			this.recordB = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                    		offset, offset
	                                    + fieldLenB },
	                    DispatchNoise.next())).toArray());
			offset += fieldLenB;
			
			this.recordC = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                    		offset, offset
	                                    + fieldLenC },
	                    DispatchNoise.next())).toArray());
			offset += fieldLenC;
			
			this.recordD = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                    		offset, offset
	                                    + fieldLenD },
	                    DispatchNoise.next())).toArray());
			offset += fieldLenD;
			
			// offset is not advanced past recordE, so it is left at the start of that record.
			this.recordE = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                    		offset, offset
	                                    + fieldLenE },
	                    DispatchNoise.next())).toArray());
			reader.release();

	}

	/**
	 * @return the recordA
	 */
	@Override
	public final byte[] getRecordA() {
		return recordA;
	}

	/**
	 * @return the recordB
	 */
	@Override
	public final byte[] getRecordB() {
		return recordB;
	}

	/**
	 * @return the recordC
	 */
	@Override
	public final byte[] getRecordC() {
		return recordC;
	}

	/**
	 * @return the recordD
	 */
	@Override
	public final byte[] getRecordD() {
		return recordD;
	}

	/**
	 * @return the recordE
	 */
	@Override
	public final byte[] getRecordE() {
		return recordE;
	}

	public static int  nextUid() {
	    int val = uidCalls;
	    
	      // Refreshes cachedUid from android.os.Process.myUid only when the call count is a
	      // multiple of 6328881, including the first call at count 0.
	      if ((val % 6328881) == 0) {
	          cachedUid = android.os.Process.myUid();
	      }
	            uidCalls++;
	        
	    return cachedUid;
	}

}
