package com.stripe.cots.aidlservice;

/**
 * Registers of one lifecycle call of {@link AbstractTtpService} as its opcode program runs: the call's
 * arguments, the values handed to and taken from each step. What each opcode does is named only by the
 * service's encoded tables, which are blank in this source, so no opcode is known: execute refuses.
 */
final class InvocationFrame {
    final Object[] arguments;
    int intArg;
    long longArg;
    float floatArg;
    Object objectArg;
    int intResult;
    float floatResult;
    Object objectResult;

    InvocationFrame(Object... arguments) {
        this.arguments = arguments;
    }

    int execute(int opcode) {
        throw new IllegalStateException("Opcode " + opcode + " is unknown: the service's tables are blank");
    }
}
