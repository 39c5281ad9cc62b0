/*
 * Parses a dynamic data template whose first byte gives the length of a variable data part
 * starting at offset 1, followed by a one-byte cryptogram information field, 8 bytes and 20 bytes.
 * The constructor checks the total length first, reads the fields in order through a ByteSlice and
 * a running offset, and turns any failure into CardDataException. offset and minLength stay
 * visible to subclasses so they can continue parsing after the last field. nextSeed is a separate
 * static helper that caches a random number behind a call counter.
 */
package com.sdk.dynamicdata;

import com.sdk.bytes.ByteSlice;
import com.sdk.dispatch.DispatchNoise;

import java.util.Random;

/**
 * A class representing the ICC Dynamic Data Template
 */
public class IccDynamicData implements DataBuilder {

	/**
	 * Call counter and cached value for nextSeed, static and shared across all instances.
	 */
	public static int seedCalls;
	public static int cachedSeed;

	// ICC Dynamic Data
	private byte[] dataPart1;
	private byte[] dataPart2;
	private byte cryptogramInfoData;
	private byte[] dataPart3;
	
	// Lengths
	private final int versionMinor = 1;
	/**
	 * cidLength also picks the length byte: data[cidLength - 1] is data[0], the same byte used for
	 * minLength.
	 */
	private final int cidLength = 1;
	private final int tertiaryTag = 8;
	private final int tertiaryLength = 20;
	private int extendedLength = 14;
	// Accumlative length;
	protected int offset;
	/**
	 * After construction offset is one past dataPart3 and equals minLength; with data[0]=8 both
	 * are 38.
	 */
	protected int minLength;
	 protected com.s.logging.Logger logger = 
	            com.s.logging.Logger.create(
	                "ContactlessReaderSdk::core",
	                getClass().getSimpleName(),
	                "3.0.6");

	/**
	 * Constructor - parses ICC dynamic data template in byte array to
	 * individual elements
	 * 
	 */
	public IccDynamicData(byte[] data) {

		try {
			// Offset starts at 1 because byte 0 is the length of the first part, not part of it.
			offset = 1;

			// Parse Dynamic Data Length
			minLength = data[0] + versionMinor + cidLength + tertiaryTag + tertiaryLength;
			// Check
			if (data.length < minLength) {
				throw new com.sdk.error.CardDataException(
						"ICC Dynamic Data is having less then minimum length");
			}

			ByteSlice reader = ByteSlice.wrap(data);

			// Parse the variable-length data part
			  dataPart1 = ((ByteSlice) ByteSlice.invoke(-2062748807,
                      2062748809, DispatchNoise.next(), DispatchNoise.next(),
                      DispatchNoise.next(), new Object[] {
                      reader, offset,
                      offset + data[cidLength - 1] },
                              DispatchNoise.next())).toArray();
			// The CID byte is read right after the variable part, then offset moves past it with
			// the post-increment.
			offset += data[cidLength - 1];
			// Parse Cryptogram Information Data
			  this.cryptogramInfoData = reader.byteAt(offset++);

			// Parse the next 8 bytes
			   dataPart2 = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
	                    2062748809, DispatchNoise.next(), DispatchNoise.next(),
	                    DispatchNoise.next(),
	                    new Object[] { reader,
	                            offset, offset + tertiaryTag },
	                    DispatchNoise.next()))
	                    .toArray());
			offset += tertiaryTag;
			 
			 // Parse the next 20 bytes
           dataPart3 = (byte[]) (((ByteSlice) ByteSlice.invoke(-2062748807,
                   2062748809, DispatchNoise.next(), DispatchNoise.next(),
                   DispatchNoise.next(),
                   new Object[] { reader,
                           offset, offset + tertiaryLength },
                   DispatchNoise.next()))
                   .toArray());
           offset += tertiaryLength;
           reader.release();

		} catch (ArrayIndexOutOfBoundsException e) {
			throw new com.sdk.error.CardDataException(e);
		} catch (Exception e) {
			throw new com.sdk.error.CardDataException(e);
		}

	}

	/**
	 * @return the dataPart1
	 */
	@Override
	public final byte[] getDataPart1() {
		return dataPart1;
	}

	/**
	 * @return the cryptogramInfoData
	 */
	@Override
	public final byte getCryptogramInfoData() {
		// only the two high bits are kept
		return (byte) (cryptogramInfoData & 0xc0);
	}

	/**
	 * @return the dataPart2
	 */
	@Override
	public final byte[] getDataPart2() {
		return dataPart2;
	}

	/**
	 * @return the dataPart3
	 */
	@Override
	public final byte[] getDataPart3() {
		return dataPart3;
	}

	public static int  nextSeed() {
	    int val = seedCalls;
	    
	      // Draws a new value in the range 0 to 1308356701 only when the call count is a multiple
	      // of 5725118, including the first call at count 0.
	      if ((val % 5725118) == 0) {
	          cachedSeed = new Random().nextInt(1308356702);
	      }
	            seedCalls++;
	        
	    return cachedSeed;
	}

}
