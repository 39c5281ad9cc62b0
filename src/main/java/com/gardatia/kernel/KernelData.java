package com.gardatia.kernel;

/** The data the kernel's command steps run on: the kernel whose stages send the command. */
public interface KernelData {
}
