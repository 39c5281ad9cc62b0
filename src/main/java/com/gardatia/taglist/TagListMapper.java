package com.gardatia.taglist;

import com.gardatia.state.SelectionState;
import com.gardatia.tags.TagDataList;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepMapper;

/** Gives the tag checks the collected data objects, each check looking for its own. */
public final class TagListMapper implements StepMapper<SelectionState> {

    private final TagDataList tags;

    public TagListMapper(TagDataList tags) {
        this.tags = tags;
    }

    @Override
    public SelectionState map(StepContext context) {
        return new SelectionState(tags);
    }
}
