/*
 * Ends a magstripe-mode transaction with an error result reporting that mode as unsupported. It
 * builds an exception with that message, wraps it in an ExceptionRethrower, asks the message's
 * registered builder for an error result from the fallback content and hands that result to
 * environment.complete. With no registered builder it throws a SecurityException.
 */
package com.s.transaction3;

import com.s.api.TerminalBuilderFactory;
import com.s.gw.Hub;
import com.s.core.StepContext;
import com.s.flow.Flow;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.reader.ReaderContext;
import com.s.registry.BuilderRegistry;
import com.sdk.message.ExceptionRethrower;
import com.s.result.StepResult;
import com.s.step.FlowStep;

public final class MagstripeStep extends FlowStep {
    public MagstripeStep(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute(StepResult result, StepContext context, Flow flow) {
        try {
            ReaderContext readerContext = (MagstripeContext) context;
            Identifier builderId = readerContext.message.builderKey();
            if (BuilderRegistry.builders.containsKey(builderId)) {
                TerminalBuilderFactory factory = (TerminalBuilderFactory) BuilderRegistry.builders.get(builderId);
                Exception error;
                try {
                    // If reflective construction fails, its cause, or the failure itself,
                    // propagates instead of the error result.
                    error = (Exception) Exception.class.getDeclaredConstructor(String.class).newInstance("Magstripe Mode transactions are not supported");
                } catch (Throwable reflectionError) {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                ExceptionRethrower outcome = new ExceptionRethrower(error);
                // fallbackContent is used here, whereas the read-record steps build from content.
                StepResult built = factory.buildError(readerContext.message.fallbackContent(), outcome);
                environment.complete(built);
                return;
            }
            Throwable failure;
            try {
                failure = (Throwable) SecurityException.class.getDeclaredConstructor(String.class).newInstance("Security Incident : Failed to build ProcessMessageBuilder.");
            } catch (Throwable reflectionError) {
                Throwable cause = reflectionError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw reflectionError;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lets checked throwables leave execute undeclared, with T inferred as RuntimeException.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
