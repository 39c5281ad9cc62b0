/*
 * Parses a recovered public key certificate from fixed byte positions, takes the key exponent from
 * a separate array and the 20-byte hash result from just before the final byte, then runs a
 * CheckChain over the parsed fields and throws CardDataException if it evaluates to false.
 * Subclasses supply the modulus layout, the hash input and two of the assessments. The constructor
 * calls parseModulus first, then buildHashInput, createFormatCheck and createHashCheck while
 * building the chain, so these hooks can only rely on fields assigned before them. getStartTime is
 * a separate static helper that caches the process start time behind a call counter.
 */
package com.s.fa;

import com.s.assessment.Assessment;
import com.s.checks.ExpiryCheck;
import com.s.checks.ExpiryDateCheck;
import com.s.checks.FlagOneCheck;
import com.s.checks.FlagMinus68Check;
import com.sdk.checks.HashCheck;
import com.sdk.checks.HeaderCheck;
import com.s.checks.SdkFlagOneCheck;
import com.s.ft.ConfigProvider;
import com.sdk.validation.CheckChain;

/**
 * The ICC Public Key
 */
public abstract class IccCertificate implements PublicKeyCertificate {

	/**
	 * Call counter and cached value for getStartTime; both are static, shared by every instance
	 * and never reset.
	 */
	public static int startTimeCalls;
	public static int cachedStartTime;
	protected byte[] modulus;
	protected byte[] keyExponent;
	private final ConfigProvider config;
	// Lengths
	private int schemeA = 1;
	/**
	 * Header and format take one byte each at offsets 0 and 1; the trailer after them is lengthMod
	 * bytes long.
	 */
	private int formatLength = 1;
	protected final int modulusLength;

	private byte[] expiryDate;
	private byte[] header;
	protected final byte[] format;
	protected final byte[] trailer;
	private byte[] exponentLengthField;
	
	private int keyExponentLength;
	private byte[] keyAlgorithm;
	private byte[] modulusLengthField;
	private byte[] hashResult;
	private byte[] serialNumber;
	private byte[] hashAlgorithm;
	protected final byte[] exponent;
	protected final int exponentLength;
	protected final byte[] applicationPan;
	protected final byte[] recoveredData;
	protected final byte[] checkValue;
    protected com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            getClass().getSimpleName(),
            "3.0.6");



	/**
	 * Constructor
	 * 
	 * @throws CardDataException
	 */
	protected IccCertificate(byte[] certificateData,
			byte[] exponentData, byte[] remainderData, byte[] panData,
			byte[] staticData, final int certificateLength,
			final int lengthMod, final ConfigProvider config)  {
		try {

			// The remainder, certificate length, PAN and static data are stored before parsing
			// because the subclass hooks called later in this constructor read them.
			this.exponent = remainderData;
			this.exponentLength = certificateLength;
            this.recoveredData = certificateData;
			this.applicationPan = panData;
			this.checkValue = staticData;

			this.config = config;
			// Parse header
			header = new byte[schemeA];
			System.arraycopy(certificateData, 0,
					header, 0, schemeA);

			// Parse format
			format = new byte[formatLength];
			System
					.arraycopy(
							certificateData, header.length,
							format, 0, formatLength);

			// Parse trailer
			trailer = new byte[lengthMod];
			System
					.arraycopy(certificateData,
							format.length
									+ header.length,
							trailer, 0, lengthMod);

			// Parse expiryDate
			expiryDate = new byte[2];
			// With L the trailer length, the fixed fields sit at expiry 2+L, serial 4+L, hash
			// algorithm 7+L, key algorithm 8+L, modulus length 9+L and exponent length 10+L; with
			// L=10 that is 12, 14, 17, 18, 19 and 20, so the modulus bytes start at 21.
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length,
							expiryDate, 0, 2);
			// Parse serialNumber
			serialNumber = new byte[3];
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length
									+ expiryDate.length,
							serialNumber, 0, 3);
			// Parse hashAlgorithm
			hashAlgorithm = new byte[1];
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length
									+ expiryDate.length
									+ serialNumber.length,
							hashAlgorithm, 0, 1);

			// Parse keyAlgorithm
			keyAlgorithm = new byte[1];
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length
									+ expiryDate.length
									+ serialNumber.length
									+ hashAlgorithm.length,
							keyAlgorithm, 0, 1);

			// Parse modulusLengthField
			modulusLengthField = new byte[1];
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length
									+ expiryDate.length
									+ serialNumber.length
									+ hashAlgorithm.length
									+ keyAlgorithm.length,
							modulusLengthField, 0, 1);
			// Masking reads the length byte as unsigned, so 0x80 gives 128 rather than -128.
			this.modulusLength = modulusLengthField[0] & 0xFF;

			// Parse exponentLengthField
			exponentLengthField = new byte[1];
			System
					.arraycopy(
							certificateData,
							format.length
									+ header.length
									+ trailer.length
									+ expiryDate.length
									+ serialNumber.length
									+ hashAlgorithm.length
									+ keyAlgorithm.length
									+ modulusLengthField.length,
							exponentLengthField, 0, 1);
			keyExponentLength = exponentLengthField[0] & 0xFF;


			keyExponent = new byte[keyExponentLength];

			// exponentData must hold at least keyExponentLength bytes or this copy throws; a
			// length byte of 0 gives an empty key exponent.
			System
					.arraycopy(
							exponentData,
							0,
							keyExponent,
							0,
							keyExponentLength);

			// Parse hashResult
			hashResult = new byte[20];
			// The hash result is the 20 bytes ending one before the last: for a 128-byte
			// certificate, offsets 107 to 126, with byte 127 left for its own check below.
			System.arraycopy(certificateData,
					(certificateData.length - 20 - 1), hashResult, 0, 20);


				// Runs before any assessment is created, so a modulus layout error stops
				// construction before the checks.
				parseModulus();


			// Check
			// Initialize
			Boolean okIndicator = false;

			// All nine assessments are added first and the chain is evaluated once; only a result
			// equal to false raises the exception.
			CheckChain appMinVerCheck = new CheckChain();
			appMinVerCheck.add(new HashCheck(this.buildHashInput(),
					hashResult, config));
			appMinVerCheck.add(this.createFormatCheck());
			appMinVerCheck.add(new HeaderCheck(header[0]));
			// The last certificate byte is assessed on its own and lies outside the hash result
			// range.
			appMinVerCheck.add(new FlagMinus68Check(certificateData[certificateData.length - 1]));
			appMinVerCheck.add(createHashCheck());
			appMinVerCheck.add(new ExpiryCheck(expiryDate));
			appMinVerCheck.add(new ExpiryDateCheck(expiryDate));
			appMinVerCheck.add(new SdkFlagOneCheck(hashAlgorithm[0]));
			appMinVerCheck.add(new FlagOneCheck(keyAlgorithm[0]));
			if (okIndicator.equals(appMinVerCheck.evaluate())) {
				throw new com.sdk.error.CardDataException(
						"Assessment on Public Key Certificate failed");
			}

			

		} catch (Exception e) {
			// Every failure, including the assessment failure thrown above and bounds errors from
			// short input, leaves the constructor as CardDataException, so no partly parsed object
			// is returned.
			throw new com.sdk.error.CardDataException(e);
		}
	}

	/**
	 * The getters hand out the internal arrays themselves, so a caller that changes one changes
	 * this certificate.
	 */
	@Override
	public final byte[] getSerialNumber() {

		return serialNumber;

	}

	@Override
	public final byte[] getModulus() {
		return modulus;
	}

	@Override
	public final byte[] getKeyExponent() {
		return keyExponent;
	}

	@Override
	public final int getModulusLength() {
		return modulusLength;
	}

	/**
	 * Called from the base constructor, so implementations run before any subclass constructor
	 * body.
	 */
	abstract protected Assessment createHashCheck();

	abstract protected Assessment createFormatCheck();

	/**
	 * Must fill modulus with modulusLength bytes; runs right after the fixed fields are parsed.
	 */
	abstract protected void parseModulus();

	protected abstract byte[] buildHashInput();

	    /**
	     * Refreshes cachedStartTime only when the call count is a multiple of 8183068, which
	     * includes the first call at count 0, and otherwise returns the cached value; the long
	     * start time is narrowed to int.
	     */
	    public static int  getStartTime() {
	        int val = startTimeCalls;
	        
	           if ((val % 8183068) == 0) {
	             cachedStartTime = (int) android.os.Process.getStartElapsedRealtime();
	          }
	                startTimeCalls++;
	            
	        return cachedStartTime;
	    }

	
}
