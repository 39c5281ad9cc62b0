package com.lorlatec.tags;

import java.util.Collections;
import java.util.List;

/** The export tags. Which data objects they are is given nowhere, so the list is empty. */
public final class ExportTags {

    public static final List<ExportTag> ALL = Collections.emptyList();

    private ExportTags() {
    }
}
