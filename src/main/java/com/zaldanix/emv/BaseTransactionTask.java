/*
 * Builds and emits the kernel's process message for a transaction task. The final run method first
 * looks up the processing builder registered for the transaction's process kernel. It then marks
 * the shared reader status as try-again with code B and passes the incoming event to the reader
 * listener. Next it assembles outcome TLVs from the reader settings into a process message,
 * reports the transaction result to the task listener, and emits the message. Subclasses supply
 * only construction. Every failure, checked or not, leaves run undeclared through rethrow.
 */
package com.zaldanix.emv;

import com.s.builders.BaseBuilder;
import com.s.controller.OutcomeBuilder;
import com.s.controller.ReaderConfig;
import com.s.kernel.KernelId;
import com.s.listener.TaskListener;
import com.s.logging.Tracer;
import com.s.message.Message;
import com.s.outcome.Event;
import com.s.outcome.StatusCode;
import com.s.hq.TransactionType2;
import com.s.processing.ProcessingBuilder;
import com.s.gw.Hub;
import com.s.tasks.Task;
import com.s.transaction.TransactionContext;

public abstract class BaseTransactionTask extends Task {
    private final Tracer tracker = Tracer.create("ContactlessReaderSdk::core",
            getClass().getSimpleName(), "3.0.6");
    protected TransactionContext transaction;

    public BaseTransactionTask(Hub hub, TaskListener listener, TransactionContext transaction) {
        super(hub, listener);
        this.transaction = transaction;
    }

    @Override
    public final void run(Event event) {
        try {
            KernelId kernelId = transaction.kernels.processKernel();
            // With no builder registered for the process kernel, a SecurityException is built by
            // reflection and thrown, so run stops before touching reader status or listeners.
            if (!BaseBuilder.registry.containsKey(kernelId)) {
                Throwable failure;
                try {
                    Object[] args = {"Security Incident : Failed to build ProcessMessageBuilder."};
                    failure = (Throwable) SecurityException.class.getDeclaredConstructor(String.class).newInstance(args);
                } catch (Throwable e) {
                    // A failure inside the reflective constructor arrives wrapped, so its cause is
                    // thrown instead of the wrapper when one exists.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                throw failure;
            }
            ProcessingBuilder builder = (ProcessingBuilder) BaseBuilder.registry.get(kernelId);
            KernelId kernel = transaction.kernels.kernel();
            ReaderConfig config = readerConfig;
            // Status type and code are set before the listener sees the event and before outcome
            // assembly, so both observe the try-again state.
            config.status.setType(TransactionType2.TRY_AGAIN);
            config.status.setCode(StatusCode.B);
            config.listener.onEvent(event);
            OutcomeBuilder outcomeBuilder = config.outcomeBuilder;
            // The outcome builder is pointed at the same status object just updated, so the
            // assembled outcome carries those values.
            outcomeBuilder.currentStatus = config.status;
            Message message = builder.buildProcess(kernel, outcomeBuilder.assemble(config.settings).toTlvMap(), false);
            // The result goes to the task listener before the message is emitted, so the listener
            // is told even if emitting fails.
            taskListener.onResult(transaction.outcome.result());
            output.emit(message);
        } catch (Throwable thrown) {
            // rethrow only returns a type so this throw statement compiles; in fact it throws the
            // caught throwable itself, unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates without a throws clause.
        throw (T) thrown;
    }
}
