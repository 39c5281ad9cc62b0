/*
 * Holds the per-reader data that the state handlers share: both config objects, reader settings,
 * two parameter sets, the outcome, the read records and an online flag.
 */
package com.s.ex;

import com.s.devices.TlvNode;
import com.s.outcome.Outcome;

import java.util.Collections;
import java.util.List;

public final class ProcessingContext extends com.s.session.SessionContext
{
    public com.s.config.DeviceConfig deviceConfig;

    public KernelConfig kernelConfig;

    com.s.config.ReaderSettings settings;

    public com.s.params.Parameters firstParameters;

    public com.s.params.Parameters secondParameters;

    /**
     * Stays null until a handler sets it; online likewise starts false.
     */
    public Outcome outcome;

    public List<TlvNode> records;

    public boolean  online;

    public ProcessingContext(com.s.setup.ReaderSetup setup,
                             com.s.config.DeviceConfig deviceConfig,
                             KernelConfig kernelConfig,
                             com.s.config.ReaderSettings settings)
    {
        super(setup);
        this.deviceConfig = deviceConfig;
        this.kernelConfig = kernelConfig;
        this.settings = settings;
        // Collections.emptyList returns an immutable list, so code must assign a new list to
        // records rather than add to this one.
        records = Collections.emptyList();
    }
}
