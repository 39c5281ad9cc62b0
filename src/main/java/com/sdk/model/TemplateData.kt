package com.sdk.model

import com.sdk.common.Clearable

/** The content of an FCI proprietary template, as [com.sdk.parser.FciParser]'s child parser gives it. */
interface TemplateData : Clearable
