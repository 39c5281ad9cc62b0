package com.gardatia.bits;

/** The state a certificate's recovery starts from; it holds nothing yet. */
public final class OperationState {
}
