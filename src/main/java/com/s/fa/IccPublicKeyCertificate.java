/*
 * Concrete certificate whose trailer after the format byte is 10 bytes, so the modulus starts at
 * offset 21 of the recovered data. It rebuilds the modulus from those bytes plus the remainder. It
 * then builds the hash input from the recovered data without its first byte and last 21 bytes,
 * followed by the remainder, key exponent and optional static data. Its two assessments cover the
 * format byte and the trailer with the PAN.
 */
package com.s.fa;

import com.s.assessment.Assessment;
import com.s.checks.FlagFourCheck;
import com.s.checks.PrefixComparison;
import com.s.ft.ConfigProvider;

/**
 * The ICC Public Key
 */
public final class IccPublicKeyCertificate extends IccCertificate {
	
	/**
	 * Constructor
	 * 
	 * @throws CardDataException
	 */
	public IccPublicKeyCertificate(byte[] certificateData,
			byte[] exponentData, byte[] remainderData, byte[] panData,
			final int certificateLength, byte[] staticData,
			final ConfigProvider config)  {

		// the field parsed after the format byte has a fixed length of 10
		super(certificateData,
				exponentData, remainderData, panData,
				 staticData, certificateLength,
				 10, config);


	}

	@Override
	protected final void parseModulus() {

		  com.s.logging.Logger activeLogger =
		            this.logger;

		modulus = new byte[modulusLength];
		int gap=0;
		// 42 is the 21 bytes before the modulus plus the 20-byte hash and the final byte, so
		// exponentLength-42 is the room for the modulus inside the certificate; gap is positive
		// only when the modulus is shorter than that room.
		if(modulusLength<=exponentLength-42)
		{
			gap=exponentLength-42-modulusLength;
		}
		try {

			// Example: a 128-byte certificate leaves 86 bytes, so a 100-byte modulus with a
			// 14-byte remainder takes 86 bytes from offset 21 and appends the 14 remainder bytes.
			if (gap==0&&exponent!=null) {
				System.arraycopy(recoveredData, 21, modulus, 0,
						modulusLength-exponent.length);
				System.arraycopy(exponent, 0, modulus,
						modulusLength-exponent.length, exponent.length);

			} else {
				// A shorter modulus, or a null remainder, is read wholly from offset 21 and the
				// remainder is not used.
				System.arraycopy(recoveredData, 21, modulus, 0,
						modulusLength);
			}
		} catch (Exception e) {
            com.s.logging.Logger errorLogger = this.logger;
			throw new com.sdk.error.CardDataException(
					"Incorrect ICC Public Key Modulus Information");
		}

	}



	@Override
	protected final byte[] buildHashInput() {


		// For a 128-byte certificate, a 14-byte remainder and a 3-byte key exponent this gives
		// 106+14+3 = 123 bytes, plus the static data length when present.
		int length=(recoveredData.length+exponent.length+keyExponent.length-22);

			if(this.checkValue!=null)
			{
				length+=this.checkValue.length;
			}

			byte[] unrecoveredData = new byte[length];
			// initialize
			int offset = 0;
			// copy the recovered data without its last 21 bytes
			System.arraycopy(recoveredData, 1, unrecoveredData, offset,
					recoveredData.length-22);
			offset += recoveredData.length-22;
			System.arraycopy(exponent, 0, unrecoveredData, offset,
					exponent.length);

		   com.s.logging.Logger activeLogger =
		                    this.logger;
			com.sdk.bytes.ByteSlice.wrap(exponent).dump();
			offset += exponent.length;
			System.arraycopy(keyExponent, 0, unrecoveredData, offset,
					keyExponent.length);

			com.sdk.bytes.ByteSlice.wrap(keyExponent).dump();
			offset += keyExponent.length;

			com.sdk.bytes.ByteSlice.wrap(unrecoveredData).dump();
			if(this.checkValue!=null)
			{
				System.arraycopy(this.checkValue, 0, unrecoveredData, offset,
						this.checkValue.length);
			}

			com.sdk.bytes.ByteSlice.wrap(unrecoveredData).dump();


		return unrecoveredData;
	}

	@Override
	protected final Assessment createHashCheck() {
		
			// Assessment over the 10-byte trailer and the PAN.
			return new PrefixComparison(this.trailer,this.applicationPan);
		
	}



	@Override
	protected final Assessment createFormatCheck() {
		return new FlagFourCheck(
				this.format[0]);
	}

	
}
