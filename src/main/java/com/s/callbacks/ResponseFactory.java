package com.s.callbacks;

import com.s.devices.TlvMap;
import com.s.ids.Identifier;
import com.s.responses.Response;

public interface ResponseFactory
{
    Response createResponse(Identifier param, TlvMap param2);

    Response createErrorResponse(Identifier param, Exception param2);

    Response createAlternateResponse(Identifier param, TlvMap param2);

    Response createFallbackResponse(Identifier param, TlvMap param2);
}
