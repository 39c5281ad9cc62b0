/*
 * Executes integer opcodes against five typed arrays of eight slots that all share one top index,
 * so an int push also moves the position used for objects. Callers set objectValue or immediate
 * before a call and read objectResult or intResult after it. The constructor arguments sit in
 * object slots 5 and 6, and opcode 5 writes slot 7.
 */
package com.stripe.cots.aidlservice.simulated;

/**
 * Small stack machine: each opcode pushes, pops or combines values on the typed stacks.
 */
public class StackInterpreter {
    private final int[] intStack = new int[8];
    private final long[] longStack = new long[8];
    private final float[] floatStack = new float[8];
    private final double[] doubleStack = new double[8];
    private final Object[] objectStack = new Object[8];
    /**
     * Next free slot: a push writes here and then increments, and a pop decrements first.
     */
    private int stackTop;
    /**
     * Set by opcode 3 to the first dropped slot; opcodes 4 and 19 read forward from it, and while
     * it is still -1 they throw ArrayIndexOutOfBoundsException.
     */
    private int readIndex;

    public Object objectValue;

    public double operand;

    public float floatValue;

    public int immediate;

    public long longValue;

    public Object objectResult;

    public double doubleResult;

    public float floatResult;

    public int intResult;

    public long longResult;

    public StackInterpreter(
            Object first,
            Object second) {
        objectStack[5] = first;
        objectStack[6] = second;
        stackTop = 0;
        readIndex = -1;
    }


    /**
     * Runs one opcode; returns 0 when it was handled, otherwise the opcode itself.
     */
    public int execute(int opcode) {
        switch (opcode) {
            case 1:
            {
                objectStack[stackTop++] = objectValue;
                break;
            }
            case 2:
            {
                objectStack[stackTop++] = objectStack[5];
                break;
            }
            case 3:
            {
                // Example: stackTop 4 and immediate 2 set both stackTop and readIndex to 2, so
                // slots 2 and 3 can then be read in push order.
                stackTop -= immediate;
                readIndex = stackTop;
                break;
            }
            case 4:
            {
                objectResult = objectStack[readIndex];
                // Nulling the slot drops the stack's reference once the value has been taken.
                objectStack[readIndex++] = null;
                break;
            }
            case 5:
            {
                // Net effect: the top object stays in place and a copy goes to slot 7, because the
                // pop and the restore cancel out.
                int index = stackTop - 1;
                --stackTop;
                Object value = objectStack[index];
                objectStack[index] = null;
                objectStack[7] = value;
                stackTop = index + 1;
                objectStack[index] = value;
                break;
            }
            case 6:
            {
                // The net result is one pushed zero, since 2 % 2 = 0.
                intStack[stackTop++] = 2;
                intStack[stackTop++] = 2;
                --stackTop;
                intStack[stackTop - 1] %= intStack[stackTop];
                break;
            }
            case 7:
            {
                objectStack[--stackTop] = null;
                break;
            }
            case 8:
            {
                break;
            }
            case 9:
            {
                // Unlike opcode 7, this leaves stackTop unchanged, so the emptied slot still
                // counts as occupied.
                objectResult = objectStack[stackTop - 1];
                objectStack[stackTop - 1] = null;
                break;
            }
            case 10:
            {
                intStack[stackTop++] = immediate;
                break;
            }
            case 11:
            {
                intStack[stackTop++] = 53;
                break;
            }
            case 12:
            {
                intStack[stackTop - 1] = -intStack[stackTop - 1];
                break;
            }
            case 13:
            {
                // Pushes the bitwise OR of the second int and the negated top, keeping both; with
                // 1 under 4 it pushes 1 | -4 = -3.
                intStack[stackTop + 1] = intStack[stackTop - 1];
                intStack[stackTop] = intStack[stackTop - 2];
                intStack[stackTop + 1] = -intStack[stackTop + 1];
                intStack[stackTop] |= intStack[++stackTop];
                break;
            }
            case 14:
            {
                intStack[stackTop++] = 1;
                break;
            }
            case 15:
            {
                // Shifts the second int left by the top, writes the result both on top and four
                // slots down, and moves the middle two up; 10, 20, 3, 2 becomes 12, 10, 20, 12.
                int index = stackTop - 1;
                --stackTop;
                intStack[stackTop - 1] = intStack[stackTop - 1] << intStack[index];
                stackTop = index + 1;
                intStack[index] = intStack[stackTop - 2];
                intStack[stackTop - 2] = intStack[stackTop - 3];
                intStack[stackTop - 3] = intStack[stackTop - 4];
                intStack[stackTop - 4] = intStack[index];
                break;
            }
            case 16:
            {
                // Replaces three ints with third - (second ^ -top); 10, 3, 1 gives 10 - (3 ^ -1) =
                // 10 - (-4) = 14.
                intStack[stackTop - 1] = -intStack[stackTop - 1];
                --stackTop;
                intStack[stackTop - 1] ^= intStack[stackTop];
                --stackTop;
                intStack[stackTop - 1] -= intStack[stackTop];
                break;
            }
            case 17:
            {
                intStack[stackTop] = intStack[stackTop - 1];
                stackTop++;
                break;
            }
            case 18:
            {
                intStack[stackTop++] = 128;
                break;
            }
            case 19:
            {
                intResult = intStack[readIndex++];
                break;
            }
            case 20:
            {
                --stackTop;
                // Pops the divisor; a zero divisor throws ArithmeticException.
                intStack[stackTop - 1] %= intStack[stackTop];
                break;
            }
            case 21:
            {
                intStack[stackTop++] = 2;
                break;
            }
            case 22:
            {
                // Pops the top and yields 1 only when it is zero.
                intResult = intStack[--stackTop] == 0 ? 1 : 0;
                break;
            }
            default:
                return opcode;
        }
        return 0;
    }
}
