package com.sdk.dynamicdata;

/** The parts of the ICC Dynamic Data recovered from the Signed Dynamic Application Data. */
public interface DataBuilder {

    /** The ICC Dynamic Number. */
    byte[] getDataPart1();

    /** The Cryptogram Information Data. */
    byte getCryptogramInfoData();

    /** The Application Cryptogram. */
    byte[] getDataPart2();

    /** The Transaction Data Hash Code. */
    byte[] getDataPart3();
}
