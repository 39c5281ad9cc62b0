/*
 * Contract for code that sets up a Kernel, such as installing its stages.
 */
package com.gardatia.kernel;

import com.gardatia.engine.Kernel;

public interface KernelConfigurator {

  void configure(Kernel business);
}
