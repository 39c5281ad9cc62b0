package com.s.callbacks;

import com.s.devices.UiRequestData;
import com.s.ids.Identifier;
import com.s.responses.Response;

public interface PairFactory
{
    Response createPair(Identifier param, Identifier param2, UiRequestData param3);

    Response createSingle(Identifier param);
}
