package com.stripe.cots.content

/**
 * Registers of one call of [TtpContentProvider] as its opcode program runs: the call's arguments and
 * the values handed to and taken from each step. What each opcode does is named only by the provider's
 * encoded table, which is blank in this source, so no opcode is known: execute refuses.
 */
internal class InterpreterFrame(vararg val arguments: Any?) {
    var argCount: Int = 0
    var intRegister: Int = 0
    var longRegister: Long = 0
    var objectRegister: Any? = null
    var longResult: Long = 0
    var objectResult: Any? = null

    fun execute(opcode: Int): Int =
        throw IllegalStateException("Opcode $opcode is unknown: the provider's table is blank")
}
