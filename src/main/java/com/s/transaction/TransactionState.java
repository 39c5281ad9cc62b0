package com.s.transaction;

import com.s.context.TransactionContext;
import com.s.core.FlowState;
import com.s.devices.TlvNode;
import com.s.ids.Identifier;
import com.s.process.ProcessKey;

/** The state of a transaction's step handlers: who the card commands go through, the selection, the reply. */
public class TransactionState extends TransactionContext implements FlowState {

    /** The part the card commands are sent from. */
    public static final class Transceiver {
        private final ProcessKey current;

        public Transceiver(ProcessKey current) {
            this.current = current;
        }

        public ProcessKey current() {
            return current;
        }
    }

    /** The selected kernel: where its messages go and the key of its message builder. */
    public static final class Selection {
        private final ProcessKey context;
        private final Identifier kernelKey;

        public Selection(ProcessKey context, Identifier kernelKey) {
            this.context = context;
            this.kernelKey = kernelKey;
        }

        public ProcessKey getContext() {
            return context;
        }

        public Identifier getKernelKey() {
            return kernelKey;
        }
    }

    public final Transceiver transceiver;
    public final Selection selection;
    /** The reply the handlers give back as their result. */
    public TlvNode response;
    public int retryCount;

    public TransactionState(Routes routes, Transceiver transceiver, Selection selection) {
        super(routes);
        this.transceiver = transceiver;
        this.selection = selection;
    }
}
