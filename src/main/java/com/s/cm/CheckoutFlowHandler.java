/*
 * Drives the checkout part of a flow by starting a chain of two steps. The first is the
 * feature-data step, which runs its own session; the second is connectStep, which reads the three
 * processing settings and calls context.complete. Both steps are created once in the constructor
 * and reused on every execute.
 */
package com.s.cm;

import android.os.SystemClock;

import com.gardatia.transaction.FlowContext;
import com.gardatia.transaction.FlowStep;
import com.gardatia.transaction.StepChain;
import com.s.r.Chain;
import com.s.r.Link;

public final class CheckoutFlowHandler implements FlowStep {
    private final FlowStep connectStep;
    private final CheckoutFlowHandler$FeatureDataStep buildStep;
    private final CheckoutFlowHandler$SecondaryStep billingStep;
    @Override
    public void handle(Chain chain, Object context) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) context);
    }

    @Override
    public void execute(FlowContext context) {
        // buildStep is added first, so the feature-data session comes before connectStep calls
        // context.complete.
        context.start(new StepChain().add((Link) this.buildStep).add((Link) this.connectStep));
    }

    public CheckoutFlowHandler() {
        this.buildStep = new CheckoutFlowHandler$FeatureDataStep();
        // connectStep is an anonymous FlowStep; it sends handle through the same default dispatch
        // and finishes by calling context.complete.
        this.connectStep = new FlowStep() {
            public static int calls;
            public static int lastTime;
            @Override
            public void handle(Chain chain, Object context) {
                FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) context);
            }

            @Override
            public void execute(FlowContext context) {
                Object[] settings = new Object[]{context.getProcessing().primarySetting, context.getProcessing().secondarySetting, context.getProcessing().tertiarySetting};
                context.complete();
            }

            // Refreshes the cached uptime only once every 5665930 calls
            public static int nextTime() {
                if (calls++ % 5665930 != 0) return lastTime;
                lastTime = (int) SystemClock.uptimeMillis();
                return lastTime;
            }
        };
        this.billingStep = new CheckoutFlowHandler$SecondaryStep();
    }
}
