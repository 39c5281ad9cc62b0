package com.shared.data

/** Clearable bytes, see [com.s.dt.HexableSource]. */
interface ClearableData : com.s.dt.HexableSource
